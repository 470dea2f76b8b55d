/*
 * Generic RecyclerView adapter that keeps a single selected position and hands all binding and
 * click handling to a BaseAdapterCallback. onBindViewHolder passes each model to onBindModel along
 * with whether it is the selected one. Clicks go to onClickedAt together with this adapter, so the
 * callback can call setSelectedItem. When fixed rows are requested, each row's height is set so
 * that numberOfRows rows fill the RecyclerView.
 */
package com.elsadex.instaxminiplay.ui.editscreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class BaseSelectableAdapter<T>(private val itemList: ArrayList<T>, private val layoutId: Int, private val recyclerView: RecyclerView, private var numberOfRows: Int = 0, private val hasFixedNoOfRows: Boolean = false, val callback: BaseAdapterCallback<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means nothing is selected, because no valid position ever equals it.
     */
    private var selectedItemPosition = -1
    private var rowHeightInPx = 0


    init {
        // The height is known only if the RecyclerView is already measured; otherwise
        // rowHeightInPx stays 0 and rows keep their layout height. For example, 600 px over 4 rows
        // gives 150 px rows.
        if (numberOfRows > 0 && hasFixedNoOfRows && recyclerView.measuredHeight > 0) {
            rowHeightInPx = (recyclerView.measuredHeight.toFloat() / numberOfRows).toInt()
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun isSelected(position: Int): Boolean {
        return position == selectedItemPosition
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        callback.onBindModel(holder.itemView, itemList[position], position, position == selectedItemPosition)
        // The listener captures the position at bind time, so it reports the position the row was
        // last bound to.
        holder.itemView.setOnClickListener { callback.onClickedAt(position, this, holder) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        if (rowHeightInPx > 0 && hasFixedNoOfRows) {
            // Inflating with the parent gives the root view RecyclerView.LayoutParams, which this
            // cast relies on.
            val lp = v.layoutParams as RecyclerView.LayoutParams
            lp.height = rowHeightInPx
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            v.layoutParams = lp
        }
        return BaseViewHolder(v)
    }

    fun setSelectedItem(position: Int) {
        this.selectedItemPosition = position
        // Rebinds every row, so both the previous and the new selection redraw.
        notifyDataSetChanged()
    }

    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface BaseAdapterCallback<T> {
        fun onBindModel(itemView: View, model: T, position: Int, isSelected: Boolean)
        fun onClickedAt(position: Int, adapter: BaseSelectableAdapter<T>, holder: RecyclerView.ViewHolder)
    }
}
