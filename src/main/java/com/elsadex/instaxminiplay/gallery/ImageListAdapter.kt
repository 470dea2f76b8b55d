/*
 * Lists ChekiDevice entries as image cells. Each bind shows formattedExpiryDate as text, loads the
 * picture from the file path held in modelName, and sets three markers from the entry's fields and
 * whether the file exists. Taps go through itemPosition to the optional ItemClickListener.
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
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.device.ChekiDevice
import java.io.File

class ImageListAdapter(
    private val items: ArrayList<ChekiDevice>,
    private val context: Context?,
    val listener: ItemClickListener?
) : RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        viewHolder: ImageListAdapter.ImageViewHolder,
        position: Int
    ) {
        viewHolder.itemPosition = position
        viewHolder.dateText.text = items[position].formattedExpiryDate
        // With a null context no image is requested, and capturedImage is left as it is.
        if (context != null) {
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(Uri.fromFile(File(items[position].modelName)))
            requestBuilder.apply(RequestOptions.skipMemoryCacheOf(true))
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            requestBuilder.into(viewHolder.capturedImage)
        }

        // The state icon is hidden only when signalStrength and batteryLevel are both exactly 1. A
        // null or any other value in either one shows it.
        if (items[position].signalStrength != null && items[position].signalStrength == 1 && items[position].batteryLevel != null && items[position].batteryLevel == 1) viewHolder.capturedImageState.visibility = View.GONE else viewHolder.capturedImageState.visibility = View.VISIBLE
        // The gift icon shows only when remaining equals 1.
        if (items[position].remaining != 1) viewHolder.giftIcon.visibility = View.GONE else viewHolder.giftIcon.visibility = View.VISIBLE
        // The deleted label shows when no file exists at modelName, while the image load above
        // still uses that path.
        if (File(items[position].modelName).exists() == true) viewHolder.deleted.visibility = View.GONE else viewHolder.deleted.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageListAdapter.ImageViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.image_list_unit_cell, parent, false)
        return ImageViewHolder(view)
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Set on each bind; the click listener reads it when the cell is tapped.
         */
        var itemPosition: Int = 0
        val dateText: TextView = view.findViewById(ViewIds.dateOfPic)
        val capturedImage: ImageView = view.findViewById(ViewIds.capturedImage)
        val capturedImageState: ImageView = view.findViewById(ViewIds.capturedImageState)
        val deleted: TextView = view.findViewById(ViewIds.deleted)
        val giftIcon = view.findViewById<ImageView>(ViewIds.giftIcon)

        init {
            itemView.setOnClickListener {
                listener?.onItemClick(itemPosition)
            }
        }
    }

    /**
     * Each position has its own view type, so holders are not shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
