/*
 * Shows photos supplied by the host activity in a four-column grid split into titled sections, and
 * reports a tapped photo back to the host. The host must implement MomentListCallback: onAttach
 * stores it, and onCreateView asks it for the grouped photos. onCreateView then flattens the
 * groups into one shared list and records where each section starts, and the inner adapter binds
 * thumbnails from that list. The callback is cleared on detach.
 */
package com.elsadex.instaxminiplay.ui.imagepicker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.gallery.GridSpacingItemDecoration
import jp.co.elsadex.imagepickerlibrary.ImagePickerUtil
import jp.co.elsadex.imagepickerlibrary.Photo
import jp.co.elsadex.imagepickerlibrary.SectionedGridRecyclerViewAdapter

/**
 * A fragment showing images grouped into sections, four per row.
 */

class MomentListFragment : Fragment() {
	/**
	 * Set in onAttach and null after onDetach; onCreateView dereferences it with !!, so the view
	 * may only be created while attached.
	 */
	private var callback: MomentListCallback? = null
	private var adapter: SectionedGridRecyclerViewAdapter? = null
	/**
	 * One flat list shared by reference with ImagesAdapter; the section start offsets index into
	 * it.
	 */
	private val images: ArrayList<Photo> = ArrayList<Photo>()
	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Attaching to a host without the callback throws at once, because selection and section
		// data come only from it.
		if (context !is MomentListCallback) {
			throw RuntimeException(context.toString() + "must implement MomentListCallback")
		}
		callback = context
	}

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.fragment_moment_list, container, false)
		val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)

		recyclerView?.layoutManager = GridLayoutManager(context, 4)
		/* grid item margin config */
		recyclerView?.addItemDecoration(GridSpacingItemDecoration(2, 4, 2, false))

		/* Section types RecyclerView */
		adapter = SectionedGridRecyclerViewAdapter(
				context!!,
				R.layout.section_text,
				R.id.section_text,
				recyclerView,
				ImagesAdapter(images, context!!, callback!!),
				ContextCompat.getColor(context!!, R.color.button_indication_selected_color)
		)
		recyclerView.adapter = adapter

		val lSections = ArrayList<SectionedGridRecyclerViewAdapter.Section>()
		// Cleared before refilling, so a recreated view does not append a second copy of every
		// photo.
		images.clear()

		if (callback != null) {
			for(entry in callback?.getSections()!!) {
				// A section starts at the list size before its photos are appended; groups of 3
				// and 5 photos give starts 0 and 3. Sections follow HashMap iteration order, which
				// need not match the order the groups were put in.
				lSections.add(SectionedGridRecyclerViewAdapter.Section(this.images.size, entry.key))
				images.addAll(entry.value)
			}
		}

		// Passes the collected section headers, with their start offsets, to the adapter as an
		// array.
		adapter?.setSections(lSections.toTypedArray())
		return view
	}

	override fun onDetach() {
		super.onDetach()
		callback = null
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
	/**
	 * This adapter is used to display image list as 4 image per row
	 *
	 */
	private class ImagesAdapter internal constructor(
			val images: ArrayList<Photo>,
			private val context: Context,
			val callback: MomentListCallback
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		
		override fun getItemCount(): Int {
			// Both branches give images.size, so an empty list yields zero items.
			return if(images.size > 0) {
				images.size
			}else {
				0
			}
		}
		
		override fun onCreateViewHolder(
				parent: ViewGroup,
				viewType: Int
		): ImageViewHolder {
			val view: View = LayoutInflater.from(parent.context)
					.inflate(R.layout.item_image_list, parent, false)
			return ImageViewHolder(view)
		}
		
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			holder as ImageViewHolder
			val item = images[position]
			holder.bind(item, context)
			
			holder.itemView.setOnClickListener {
				// Reads the photo at the position captured when this row was bound.
				val pickedItem = images[position]
				callback.onImageSelected(pickedItem)
			}
		}
		
		class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			/**
			 * Looks up the thumbnail view on each bind and lets ImagePickerUtil load the photo
			 * into it.
			 */
			fun bind(value: Photo, context: Context) {
				val imgBorder = itemView.findViewById<ImageView>(R.id.imgThumbnail)
				ImagePickerUtil.sharedInstance.displayPhoto(context, value, imgBorder)
			}
		}
	}
	
	/**
	 * interface to propagate events to implementing classes
	 *
	 */
	interface MomentListCallback {
		/**
		 * This interface method will be used to return
		 * the selected image
		 *
		 * @param item selected image
		 */
		fun onImageSelected(item: Photo)
		
		/**
		 * This function will provide sections for thumbnails grouping
		 *
		 * @return images grouped by section title
		 */
		fun getSections(): HashMap<String, ArrayList<Photo>>
	}
	
	companion object {
		/**
		 * Creates the fragment with an empty arguments bundle; it takes no parameters.
		 */
		fun newInstance() =
				MomentListFragment().apply {
					arguments = Bundle().apply {
					}
				}
	}
}
