/*
 * A generic RecyclerView adapter that inflates one layout for every row. Binding and clicks are
 * delegated to an ItemCallback.
 */
package jp.co.elsadex.imagepickerlibrary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter<T>(private val items: ArrayList<T>, private val layoutResId: Int, val callback: ItemCallback<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // Reads the caller's list live, so the caller must notify the adapter after changing it.
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        callback.onBindItem(holder.itemView, items[position], position)
        // Replaced on every bind, so a click reports the position the row had when it was last
        // bound.
        holder.itemView.setOnClickListener { callback.onItemClick(position) }
    }

    interface ItemCallback<T> {
        fun onItemClick(position: Int)
        fun onBindItem(view: View, item: T, position: Int)
    }


    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
