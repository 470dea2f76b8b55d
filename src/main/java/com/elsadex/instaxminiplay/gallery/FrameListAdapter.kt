/*
 * Shows backup sessions as frame cells in a RecyclerView. onCreateViewHolder inflates a cell,
 * FrameViewHolder finds its views and forwards taps, and onBindViewHolder picks the image source
 * and badges for each position. The image comes from a file when the session url contains
 * "Frames". Otherwise it is the plus icon for the last position, or an app asset for any other
 * position. Badges depend on the shared WeldevikApplication.enabled flag and on each session's
 * index, isSynced and isActive. Taps reach the optional ItemClickListener as a position.
 */
package com.elsadex.instaxminiplay.gallery

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.device.BackupSession
import java.io.File

class FrameListAdapter(
    private val items: ArrayList<BackupSession>,
    private val context: Context,
    val listener: ItemClickListener?
) : RecyclerView.Adapter<FrameListAdapter.FrameViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(
        viewHolder: FrameListAdapter.FrameViewHolder,
        position: Int
    ) {
        // Stored so the click handler, set up once in FrameViewHolder, reports the position of the
        // item bound last.
        viewHolder.itemPosition = position
        viewHolder.dateText.text = items[position].name
        // url must be non-null here, because the !! throws otherwise. A url such as
        // "/files/Frames/a.png" takes the file branch whatever its position.
        val isUrl = items[position].url!!.contains("Frames")
        if (isUrl) {
            viewHolder.createFrame.visibility = View.GONE
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(Uri.fromFile(File(items[position].url)))
            requestBuilder.apply(RequestOptions.skipMemoryCacheOf(false))
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            requestBuilder.into(viewHolder.capturedImage)
        } else if (position == items.size - 1) {
            viewHolder.createFrame.visibility = View.VISIBLE
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(R.drawable.icon_flame_plus)
            requestBuilder.apply(RequestOptions.skipMemoryCacheOf(false))
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            requestBuilder.into(viewHolder.createFrame)
        } else {
            viewHolder.createFrame.visibility = View.GONE
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(Uri.parse("file:///android_asset/${items[position].url}"))
            requestBuilder.apply(RequestOptions.skipMemoryCacheOf(false))
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            requestBuilder.into(viewHolder.capturedImage)
        }
        // Approach for frame order indication
        if (WeldevikApplication.enabled) {
            // Index 0 means no order number, so the cell shows only the synced marker.
            if (items[position].index == 0) {
                viewHolder.frameOrderIndication.visibility = View.GONE
                if (items[position].isSynced) {
                    viewHolder.newFrameIndication.visibility = View.VISIBLE
                } else {
                    viewHolder.newFrameIndication.visibility = View.GONE
                }
            } else {
                // A non-zero index is shown as text, so 2 shows "2". The badge is disabled through
                // isEnabled when the session is not active, and the synced marker is hidden.
                viewHolder.frameOrderIndication.visibility = View.VISIBLE
                viewHolder.frameOrderIndication.text = items[position].index.toString()
                viewHolder.frameOrderIndication.isEnabled = items[position].isActive
                viewHolder.newFrameIndication.visibility = View.GONE
            }
        } else { // Approach not for frame order indication
            if(items[position].isSynced) {
                viewHolder.newFrameIndication.visibility = View.VISIBLE
            } else {
                viewHolder.newFrameIndication.visibility = View.GONE
            }
            viewHolder.frameOrderIndication.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FrameListAdapter.FrameViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.frame_list_unit_cell, parent, false)
        return FrameViewHolder(view)
    }

    inner class FrameViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemPosition: Int = 0
        val dateText: TextView = view.findViewById(ViewIds.dateOfPic)
        val capturedImage: ImageView = view.findViewById(ViewIds.capturedImage)
        val createFrame: ImageView = view.findViewById(ViewIds.createFrame)
        val frameOrderIndication: TextView = view.findViewById(ViewIds.FrameOrderIndication)
        val newFrameIndication = view.findViewById<ImageView>(ViewIds.newFrameIndication)

        init {
            itemView.setOnClickListener {
                listener?.onItemClick(itemPosition)
            }
        }
    }

    /**
     * The id equals the position, so it follows the slot, not the session in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
