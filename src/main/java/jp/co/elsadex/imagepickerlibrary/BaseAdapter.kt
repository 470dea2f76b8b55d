/*
 * A generic RecyclerView adapter over an ArrayList. It inflates the same layoutId for every row
 * and hands binding and clicks to BaseAdapterCallback. The list is held by reference, so the
 * caller changes it and then calls a notify method itself.
 */
package jp.co.elsadex.imagepickerlibrary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BaseAdapter<T>(val array: ArrayList<T>, val layoutId: Int, val callback: BaseAdapterCallback<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface BaseAdapterCallback<T> {
        fun onBindModel(itemView: View, model: T, position: Int)
        fun onClickedAt(position: Int)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        callback.onBindModel(holder.itemView, array[position], position)
        // The listener captures the position at bind time, so it matches the list only while rows
        // are rebound after each change.
        holder.itemView.setOnClickListener { callback.onClickedAt(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        return BaseViewHolder(view)
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
