/*
 * Shows image files as thumbnails in a RecyclerView and reports which one was tapped.
 * onCreateViewHolder inflates one item layout per holder. onBindViewHolder turns the file path at
 * that position into a file URI, loads it through Glide with memory and disk caching off, and sets
 * a click listener that passes the position to onItemClick.
 */
package com.elsadex.instaxminiplay.ui.editscreen.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiplay.databinding.PrintGalleryItemLayoutBinding
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import java.io.File

class PrintGalleryAdapter(
    private val context: Context?,
    private val imageModelList: ArrayList<PrintGalleryDataModel>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<PrintGalleryAdapter.ViewHolder>() {
    /**
     * Holds only the binding inflated most recently; each holder keeps its own view reference, so
     * binding never reads this field.
     */
    private lateinit var binding: PrintGalleryItemLayoutBinding

    /**
     * Initialise the  each list view element
     */
    inner class ViewHolder(binding: PrintGalleryItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val cardInnerImageview: ImageView = binding.capturedImage
    }

    /**
     * Returns the image list size
     */
    override fun getItemCount(): Int {
        return imageModelList.size
    }

    /**
     * Populate data to each item view element
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // With a null context no image loads, but the click listener is still attached.
        context?.let {
            val uri = Uri.fromFile(File((imageModelList[position].imagePath)))
            // Both caches are skipped, so a file rewritten at the same path is decoded again
            // instead of shown from a cache.
            Glide.with(context)
                .load(uri)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(holder.cardInnerImageview)
        }
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
    }

    /**
     * To inflate custom recycler view element
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        binding = PrintGalleryItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }
}
