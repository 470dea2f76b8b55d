/*
 * Shows SoundChekiDataModel entries as cells with a date, an image thumbnail and status icons, and
 * reports taps by position through AdapterCallback. The upload icon is hidden only when both the
 * audio and the image update status equal 1. A "deleted" label appears when the image file no
 * longer exists. Images load from the file path with caching off, and only when a context was
 * supplied.
 */
package com.elsadex.instaxminiplay.ui.editscreen.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiplay.databinding.ImageListUnitCellBinding
import com.elsadex.instaxminiplay.model.SoundChekiDataModel
import java.io.File
import java.util.ArrayList

class ImageListAdapter(private val imageModelList: ArrayList<SoundChekiDataModel>, val context: Context?, val callback: AdapterCallback?) :
        RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {

    /**
     * Holds only the binding from the latest onCreateViewHolder call; each ViewHolder keeps its
     * own views.
     */
    private lateinit var binding: ImageListUnitCellBinding

    override fun getItemCount(): Int {
        return imageModelList.size
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.index = position

        viewHolder.captureImageDate.text = imageModelList[position].getImageDateTimeToDisplay()

        // With a null context, image loading is skipped, but the text and status views are still
        // bound.
        context?.let {

            Glide.with(it).load(Uri.fromFile(File(imageModelList[position].imagePath)))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(viewHolder.capturedImage)
        }

        // Null or any value other than 1 in either status shows the icon; for example, audio 1
        // with image 0 leaves it visible.
        if (imageModelList[position].audioUpdateStatus != null && imageModelList[position].audioUpdateStatus == 1 &&
                imageModelList[position].imageUpdateStatus != null && imageModelList[position].imageUpdateStatus == 1) {
            viewHolder.uploadStatus.visibility = View.GONE
        } else {
            viewHolder.uploadStatus.visibility = View.VISIBLE
        }

        // This only ever hides the gift icon; nothing here makes it visible, so a type-1 entry
        // keeps the layout's visibility.
        if (imageModelList[position].soundchekiDLType == null || imageModelList[position].soundchekiDLType != 1) {
            viewHolder.giftIcon.visibility = View.GONE
        }

        // Checked on every bind; for a missing file, the Glide load above still runs for that
        // path.
        if (File(imageModelList[position].imagePath).exists()) {
            viewHolder.deletedStatus.visibility = View.GONE
        } else {
            viewHolder.deletedStatus.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding =
                ImageListUnitCellBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )

        return ViewHolder(binding)
    }

    /**
     * Using the position as the view type keeps each holder tied to a single position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(binding: ImageListUnitCellBinding) : RecyclerView.ViewHolder(binding.root) {
        val captureImageDate: TextView = binding.dateOfPic
        val uploadStatus: ImageView = binding.capturedImageState
        val deletedStatus: TextView = binding.deleted
        val giftIcon: ImageView = binding.giftIcon
        val capturedImage: ImageView = binding.capturedImage
        /**
         * Set in onBindViewHolder and read by the root click listener.
         */
        var index: Int = 0

        init {

            binding.root.setOnClickListener {
                callback?.onItemClickedAt(index)
            }
        }
    }

}
