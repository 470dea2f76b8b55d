/*
 * Binds FrameModel entries into cells that show a title, a frame image and an order or new-frame
 * badge, and reports taps by position through AdapterCallback. Titles that name a string resource
 * are shown translated. Frame paths containing "Frames" load from files with caching off; other
 * entries load from app assets, except the last position, which shows a plus icon instead.
 * WeldevikApplication.enabled decides whether numbered frames show their order number. Each
 * position gets its own view type, so holders are only reused for the same position.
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
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.databinding.FrameListUnitCellBinding
import com.elsadex.instaxminiplay.model.FrameModel
import java.io.File
import java.util.ArrayList

class FrameListAdapter(private val imageModelList: ArrayList<FrameModel>, val context: Context, val callback: AdapterCallback?) :
        RecyclerView.Adapter<FrameListAdapter.ViewHolder>() {

    /**
     * Holds only the binding from the latest onCreateViewHolder call; each ViewHolder keeps its
     * own views.
     */
    private lateinit var binding: FrameListUnitCellBinding

    override fun getItemCount(): Int {
        return imageModelList.size
    }

    /**
     * Lets the owner redraw one cell after changing its model, for example its frameNumber or
     * frameSelected.
     */
    fun reloadItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val resource = context.resources
        val frameModel = imageModelList[position]

        // Holds the model's title despite its name; it is used as a possible string resource name.
        val languageIndependentDate = frameModel.title

        // Titles may be string resource names; fall back to the raw title otherwise
        val languageIdentifier = resource.getIdentifier(
                languageIndependentDate, "string",
                context.packageName
        )

        // Stored so that the root click listener in the ViewHolder reports the position this
        // holder was last bound to.
        viewHolder.index = position

        // getIdentifier returns 0 when no string resource has that name, so a title such as
        // "my_frame" with no such resource is shown as written.
        viewHolder.captureImageDate.text = if (languageIdentifier != 0) {
            resource.getString(
                            languageIdentifier
                    )
        } else languageIndependentDate

        // frame must be non-null here because of the !!; a path containing "Frames" is treated as
        // a file on disk.
        if (frameModel.frame?.contains("Frames")!!) {
            viewHolder.createFrame.visibility = View.GONE
            // Memory and disk caches are both skipped, so a changed file at the same path is read
            // again on every bind.
            Glide.with(context).load(Uri.fromFile(frameModel.frame?.let { File(it) }))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(viewHolder.capturedImage)
        } else {
            // The last entry acts as the add-frame cell: the plus icon goes into createFrame, and
            // capturedImage gets no load in this branch.
            if (position == imageModelList.size - 1) {
                viewHolder.createFrame.visibility = View.VISIBLE

                Glide.with(context).load(R.drawable.icon_flame_plus)
                        .apply(RequestOptions.skipMemoryCacheOf(false))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(viewHolder.createFrame)
            } else {
                viewHolder.createFrame.visibility = View.GONE

                Glide.with(context).load(Uri.parse("file:///android_asset/" + frameModel.frame))
                        .apply(RequestOptions.skipMemoryCacheOf(false))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(viewHolder.capturedImage)
            }

        }

        // When enabled, frameNumber 0 gets the same new-frame marker logic as the disabled case.
        // Any other number, say 3, shows "3", follows frameSelected for its enabled state and
        // hides the new-frame marker.
        if (WeldevikApplication.enabled) {
            if (frameModel.frameNumber == 0) {
                viewHolder.frameOrderIndication.visibility = View.GONE
                viewHolder.newFrameIndication.visibility = if (frameModel.isNewFrame) View.VISIBLE else View.GONE
            } else {
                viewHolder.frameOrderIndication.visibility = View.VISIBLE
                viewHolder.frameOrderIndication.text = frameModel.frameNumber.toString()
                viewHolder.frameOrderIndication.isEnabled = frameModel.frameSelected
                viewHolder.newFrameIndication.visibility = View.GONE

            }
        } else {
            viewHolder.newFrameIndication.visibility = if (frameModel.isNewFrame) View.VISIBLE else View.GONE
            viewHolder.frameOrderIndication.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding =
                FrameListUnitCellBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )

        return ViewHolder(binding)
    }


    /**
     * The ID is simply the position, so IDs follow positions rather than items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Returning the position as the view type gives each position its own type, so RecyclerView
     * never rebinds a holder to a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(binding: FrameListUnitCellBinding) : RecyclerView.ViewHolder(binding.root) {
        val captureImageDate: TextView = binding.dateOfPic
        val capturedImage: ImageView = binding.capturedImage
        val createFrame: ImageView = binding.createFrame
        val frameOrderIndication: TextView = binding.FrameOrderIndication
        val newFrameIndication: ImageView = binding.newFrameIndication
        /**
         * Updated on every bind and read by the click listener below.
         */
        var index: Int = 0

        init {
            binding.root.setOnClickListener {
                callback?.onItemClickedAt(index)
            }
        }
    }


}
