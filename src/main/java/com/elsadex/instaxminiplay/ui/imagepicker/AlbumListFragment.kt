/*
 * Shows the device's photo library as one vertical list of headings, a moments row and albums, and
 * reports the tapped entry to the host activity. onCreate loads media grouped by bucket and by
 * date through ImagePickerUtil, then builds the flat sections list that backs the ItemAdapter.
 * onBindItem and onItemClick map each adapter position back to a heading, the moments row or an
 * album name. The host must implement AlbumListCallback, which onAttach checks and onDetach
 * clears.
 */
package com.elsadex.instaxminiplay.ui.imagepicker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import jp.co.elsadex.imagepickerlibrary.ImagePickerUtil
import jp.co.elsadex.imagepickerlibrary.ItemAdapter
import jp.co.elsadex.imagepickerlibrary.Photo

class AlbumListFragment: Fragment(), ItemAdapter.ItemCallback<String> {

    /**
     * Implemented by the host activity: onAlbumSelected receives one album's photo list, while
     * onMomentSelected receives the whole date-keyed map.
     */
    interface AlbumListCallback {
        fun onAlbumSelected(fileName :String,images: ArrayList<Photo>)
        fun onMomentSelected(moment: String,images: HashMap<String, ArrayList<Photo>>)
    }

    companion object AlbumListFactory {
        fun create(): AlbumListFragment {
            val fragment = AlbumListFragment()
            return fragment
        }
    }

    /**
     * Set only between onAttach and onDetach, so every use goes through a safe call.
     */
    private var callback: AlbumListCallback? = null
    private var adapter: ItemAdapter<String>? = null
    /**
     * Keyed by album name and assigned only inside onCreate's context block; onBindItem and
     * onItemClick read it to resolve a row's photos, and moments is passed whole to
     * onMomentSelected.
     */
    private lateinit var albums: HashMap<String, ArrayList<Photo>>
    private lateinit var moments: HashMap<String, ArrayList<Photo>>
    /**
     * Flat row model: index 0 and 2 are heading strings, index 1 is the moments row, and index 3
     * onward are album names.
     */
    private val sections: ArrayList<String> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host cannot receive selections.
        if (context is AlbumListCallback) {
            callback = context
        } else {
            throw RuntimeException(context.toString() + "must implement AlbumListFragmentCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            albums = ImagePickerUtil.sharedInstance.getMediaByBucket(it, false)
            moments = ImagePickerUtil.sharedInstance.getSortedMediaByDate(it, false)
            // Rebuilt from scratch here; when there is no date-grouped media it stays empty and
            // the list shows no rows at all.
            sections.clear()
            if(moments.size > 0) {
                sections.add(resources.getString(R.string.photos))
                sections.add(resources.getString(R.string.moments))
                sections.add(resources.getString(R.string.my_albums))
                val albumKeys = albums.keys.toList()
                val mutable = albumKeys.toMutableList()
                // albums with the most images first
                mutable.sortWith(compareBy { albums[it]?.size })
                // compareBy sorts ascending by photo count, so reversing gives descending order;
                // counts A=3, B=10, C=5 become rows B, C, A after the three fixed entries.
                mutable.reverse()
                sections.addAll(mutable)
            }
            // The fragment itself is the ItemCallback, so binding and clicks come back to
            // onBindItem and onItemClick.
            adapter = ItemAdapter<String>(sections,R.layout.item_album_list, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_album_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return view
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onBindItem(itemView: View, model: String, position: Int) {
        // Every row layout holds both containers; exactly one is made visible per position, so a
        // recycled view never shows both.
        val headContainer = itemView.findViewById<ConstraintLayout>(R.id.headingContainer)
        val itemContainer = itemView.findViewById<ConstraintLayout>(R.id.itemContainer)
        // positions 0 and 2 are section headings
        if(position == 0 || position == 2){
            headContainer.visibility = View.VISIBLE
            itemContainer.visibility = View.GONE
            val heading = itemView.findViewById<TextView>(R.id.txtHeading)
            heading.text = model
        }
        else{
            headContainer.visibility = View.GONE
            itemContainer.visibility = View.VISIBLE
            val thumbnail = itemView.findViewById<ImageView>(R.id.imgThumbnail)
            val title = itemView.findViewById<TextView>(R.id.txtTitle)
            val subTitle = itemView.findViewById<TextView>(R.id.txtSubTitle)
            title.text = model

            // The moments row has no count subtitle, and its thumbnail is the first photo under
            // the first key in moments' key order.
            if(position == 1){
                subTitle.visibility = View.GONE
                val momentKey = moments.keys.toList()
                val momentImages = moments[momentKey[0]]
                momentImages?.let {
                    if(it.size > 0){
                        val photo = it[0]
                        photo?.let {
                            ImagePickerUtil.sharedInstance.displayPhoto(context!!, photo, thumbnail)
                        }
                    }
                }
            } else{
                // Album rows look up their photos by the row's name, showing the photo count as
                // subtitle and the first photo as thumbnail.
                subTitle.visibility = View.VISIBLE
                val albumImages = albums[model]
                subTitle.text = albumImages?.size.toString()

                albumImages?.let {
                    val photo = it[0]
                    photo?.let {
                        ImagePickerUtil.sharedInstance.displayPhoto(context!!,photo, thumbnail)
                    }
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Heading rows ignore clicks.
        if(position == 0 || position == 2){

        }
        else if(position == 1){
            val model = sections[position]

            // The moments row passes the whole date-keyed map rather than a single group.
            callback?.onMomentSelected(model,moments)
        } else{
            val model = sections[position]
            val albumImages = albums[model]
            // An album row calls back only when its name maps to a photo list.
            albumImages?.let {
                callback?.onAlbumSelected(model,it)
            }
        }
    }
}
