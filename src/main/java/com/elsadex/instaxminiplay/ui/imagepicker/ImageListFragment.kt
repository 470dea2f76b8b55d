/*
 * Shows the photos of the currently chosen album in a four-column grid and reports the tapped
 * photo to the host activity. The host must implement ImageListCallback: the photo list is pulled
 * from getImages each time the view is created, and a tap is pushed back through onImageSelected.
 */
package com.elsadex.instaxminiplay.ui.imagepicker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.gallery.GridSpacingItemDecoration
import jp.co.elsadex.imagepickerlibrary.ImagePickerUtil
import jp.co.elsadex.imagepickerlibrary.ItemAdapter
import jp.co.elsadex.imagepickerlibrary.Photo

class ImageListFragment : Fragment(), ItemAdapter.ItemCallback<Photo> {

    interface ImageListCallback {
        fun onImageSelected(photo: Photo)
        fun getImages(): ArrayList<Photo>
    }

    companion object ImageListFactory {
        fun create(): ImageListFragment {
            val fragment = ImageListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private var callback: ImageListCallback? = null
    private var adapter: ItemAdapter<Photo>? = null
    /**
     * List handed to the adapter in onCreate; it is filled only in onCreateView, so it is empty
     * until the view exists.
     */
    private val images: ArrayList<Photo> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ImageListCallback) {
            callback = context
        } else {
            throw RuntimeException(context.toString() + "must implement ImageListFragmentCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ItemAdapter<Photo>(images,R.layout.item_image_list, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_image_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView?.let {
            it.layoutManager = GridLayoutManager(context, 4)
        }
        recyclerView?.let {
            val includeEdge = false
            it.addItemDecoration(GridSpacingItemDecoration(2, 4, 2, includeEdge))
        }
        recyclerView?.let {
            it.adapter = adapter
        }
        // Refilled on every view creation, so the grid shows whatever getImages returns at that
        // moment; clearing first keeps a second creation from duplicating photos.
        images.clear()
        callback?.let {
            images.addAll(it.getImages())
        }

        // Needed because the list changed after the adapter was attached to the RecyclerView.
        adapter?.notifyDataSetChanged()

        return view
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onBindItem(itemView: View, model: Photo, position: Int) {
        val thumbnail = itemView.findViewById<ImageView>(R.id.imgThumbnail)
        // Loading is skipped when the fragment has no context.
        context?.let {
            ImagePickerUtil.sharedInstance.displayPhoto(it,model,thumbnail)
        }
    }

    override fun onItemClick(position: Int) {
        callback?.let {
            // position indexes images directly, since the adapter was built from that same list.
            it.onImageSelected(images[position])
        }
    }
}
