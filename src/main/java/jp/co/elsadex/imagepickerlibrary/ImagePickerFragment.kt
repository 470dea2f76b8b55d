/*
 * Shows photos and videos in a picker with three modes: date sections from the ordered photos map,
 * a list of albums, or one album's photos. setDataSource copies the caller's maps, and gridPhotos
 * is then rebuilt as one flat list whose section offsets go to SectionedGridRecyclerViewAdapter,
 * which wraps GridCollectionAdapter. Selection is kept as photo paths in
 * ImagePickerUtil.sharedInstance.selectedAssets. The host activity must implement
 * ImagePickerFragmentListener, which is asked canResourceSelect before each add. The fragment must
 * be created with newInstance, because onCreate and onCreateView need the configuration argument.
 */
package jp.co.elsadex.imagepickerlibrary

import android.app.Fragment
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

private const val ARG_PARAM1 = "configuration"

class ImagePickerFragment : Fragment(), View.OnTouchListener {

    /**
     * Set in onAttach and cleared in onDetach; code that uses listener!! must run while the
     * fragment is attached.
     */
    private var listener: ImagePickerFragmentListener? = null
    private var collectionView: RecyclerView? = null
    private var listView: RecyclerView? = null
    private var floatingButton: CardView? = null
    private var listAdapter: AlbumListAdapter? = null
    private var collectionAdapter: GridCollectionAdapter? = null
    private var sectionedAdapter: SectionedGridRecyclerViewAdapter? = null
    /**
     * Holds one of the three LAYOUT_TYPE constants. Only the show methods change it, and
     * updateView reads it to decide which views are visible.
     */
    var layoutType = LAYOUT_TYPE_CALENDAR
        private set
    /**
     * Maps album name to photos. Album list rows and their clicks both turn a position into a key
     * through keys.toList(), so the two agree only while this map is not changed between bind and
     * click.
     */
    private var albums: HashMap<String, ArrayList<Photo>> = HashMap()
    /**
     * A LinkedHashMap keeps insertion order, so the calendar sections appear in the order the
     * caller supplied them.
     */
    private var photos: LinkedHashMap<String, ArrayList<Photo>> = LinkedHashMap()
    /**
     * Holds the flat list of photos that the grid shows; section header offsets are indices into
     * it.
     */
    private var gridPhotos = ArrayList<Photo>()
    /**
     * Becomes true once ACTION_MOVE arrives during drag selection. ACTION_UP uses it to tell a
     * release without movement from the end of a drag, then resets it.
     */
    private var moving: Boolean = false


    /**
     * Read from the arguments in onCreate. onCreateView and updateView dereference it with !!, so
     * it must be present.
     */
    private var configuration: ImagePickerConfiguration? = null

    /**
     * Switches to album detail and rebuilds the grid from data, giving each entry in data its own
     * section.
     */
    private fun showSelectedAlbum(data: HashMap<String, ArrayList<Photo>>) {
        layoutType = LAYOUT_TYPE_ALBUM_DETAIL
        val collectionList: ArrayList<SectionedGridRecyclerViewAdapter.Section> = ArrayList()
        // gridPhotos is the same list GridCollectionAdapter holds, so it is cleared and refilled
        // in place; assigning a new list would leave the grid showing the old one.
        gridPhotos.clear()
        // Each section starts at the current size of gridPhotos, taken before that album's photos
        // are appended. For example, groups of 3 and 2 photos give sections at 0 and 3 and a list
        // of 5.
        data.entries.forEach { entry ->
            collectionList.add(SectionedGridRecyclerViewAdapter.Section(gridPhotos.size, entry.key))
            gridPhotos.addAll(entry.value)
        }
        sectionedAdapter?.setSections(collectionList.toTypedArray())
        updateView()
        // Callers pass a map with one entry, so the first key is the album shown; an empty map
        // would throw here.
        listener?.onDisplayingAlbum((data.keys.toList()[0]))
    }

    /**
     * Sets which of the grid, the album list and the flip button is visible for the current
     * layoutType, then reports the type to the listener on every call.
     */
    private fun updateView() {
        when (layoutType) {
            LAYOUT_TYPE_CALENDAR -> {
                listView?.visibility = View.GONE
                floatingButton?.visibility = View.GONE
                collectionView?.visibility = View.VISIBLE
            }
            LAYOUT_TYPE_ALBUM_LIST -> {
                collectionView?.visibility = View.GONE
                listView?.visibility = View.VISIBLE
                floatingButton?.visibility = View.GONE
            }
            else -> {
                collectionView?.visibility = View.VISIBLE
                listView?.visibility = View.GONE
                // When showAlbumDetailsFlipControl is false, the button keeps its earlier
                // visibility, which the other two modes set to GONE.
                if (configuration!!.showAlbumDetailsFlipControl)
                    floatingButton?.visibility = View.VISIBLE
            }
        }
        listener?.onViewDisplayTypeChanged(layoutType)
    }

    /**
     * Clears the shared selection set and redraws the grid.
     */
    fun deSelectAll() {
        ImagePickerUtil.sharedInstance.selectedAssets.clear()
        collectionAdapter?.notifyDataSetChanged()
    }

    /**
     * Always rebuilds the grid from the calendar map photos, whatever layoutType is, and refreshes
     * the album list.
     */
    fun notifyDataSetChanged() {
        val collectionList: ArrayList<SectionedGridRecyclerViewAdapter.Section> = ArrayList()
        gridPhotos.clear()
        photos.entries.forEach { entry ->
            collectionList.add(SectionedGridRecyclerViewAdapter.Section(gridPhotos.size, entry.key))
            gridPhotos.addAll(entry.value)
        }
        sectionedAdapter?.setSections(collectionList.toTypedArray())
        listAdapter?.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ImagePickerFragmentListener; any other context throws
        // here, before the fragment can be used.
        if (context is ImagePickerFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is non-null, so the arguments must hold a configuration under ARG_CONFIG;
            // without arguments, configuration stays null.
            configuration = it.getSerializable(ARG_CONFIG) as ImagePickerConfiguration
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_image_picker, container, false)
        collectionView = v.findViewById(R.id.collectionView)
        listView = v.findViewById(R.id.listView)
        floatingButton = v.findViewById(R.id.fabHolder)

        val fabImage = v.findViewById<View>(R.id.fab) as ImageView

        // The flip button is styled from the configuration and returns to the album list when
        // tapped.
        fabImage.setImageResource(configuration!!.flipControlIndicator)
        floatingButton?.setCardBackgroundColor(configuration!!.flipControlColor)
        floatingButton?.setOnClickListener { showAlbumView() }

        listView?.layoutManager = LinearLayoutManager(activity)
        // Both adapters receive the application context, which they use for Glide loads.
        activity.applicationContext.let {
            // Maps the tapped row back to its album with the same keys.toList() order that
            // AlbumListAdapter used to bind it, then opens that album alone.
            listAdapter = AlbumListAdapter(albums, it, { position ->
                val key = albums.keys.toList()[position]
                val value = albums[key]
                val data = HashMap<String, ArrayList<Photo>>()
                data[key] = value!!
                showSelectedAlbum(data)
            }, configuration!!)
            listView?.adapter = this.listAdapter
        }

        // ItemOffsetDecoration adds spacing on every side of each cell. For example, with spacing
        // 8, two neighbouring cells are 16 pixels apart and edge cells sit 8 pixels from the
        // border.
        collectionView?.layoutManager = GridLayoutManager(activity, configuration!!.column)
        collectionView?.addItemDecoration(ItemOffsetDecoration(configuration!!.spacing))

        activity.applicationContext.let {
            // Passes gridPhotos itself, not a copy, so rebuilding it in place changes what the
            // grid shows.
            collectionAdapter = GridCollectionAdapter(gridPhotos, it, listener!!, configuration!!)
            // The sectioned adapter is what the RecyclerView sees, so RecyclerView positions
            // include headers and must be converted before indexing gridPhotos.
            sectionedAdapter =
                SectionedGridRecyclerViewAdapter(
                    activity!!,
                    R.layout.section_text,
                    R.id.section_text,
                    collectionView!!,
                    collectionAdapter!!,
                    configuration!!.textColor
                )
            collectionView?.adapter = sectionedAdapter
            v.setBackgroundColor(configuration!!.backgroundColor)

        }
        // onTouch returns false until a long press sets canStoke, so ordinary scrolling and taps
        // are left to the RecyclerView.
        collectionView?.setOnTouchListener(this)
        return v
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    // Drag selection over the grid, active after a long press on an item.
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Drag mode consumes every event until ACTION_UP.
        if (canStoke) {
            if (event!!.action == MotionEvent.ACTION_MOVE) {
                moving = true
                // Over the spacing, or outside any cell, there is no child view, and the event is
                // consumed without a change.
                val v = collectionView!!.findChildViewUnder(event.x, event.y) ?: return true
                val pos = collectionView!!.getChildAdapterPosition(v)
                // This maps the sectioned adapter position to an index in gridPhotos. A negative
                // result means a section header, which is never toggled.
                val position = sectionedAdapter!!.sectionedPositionToPosition(pos)
                // Comparing with previusPosition toggles each item once while the finger stays on
                // it. Because the long-pressed item is already recorded, the start of a drag does
                // not toggle it back.
                if (position >= 0 && position != previusPosition) {
                    previusPosition = position
                    val asset = gridPhotos[position]
                    // An unselected item is added only if the listener allows it; a selected item
                    // is always removed.
                    if (!ImagePickerUtil.sharedInstance.selectedAssets.contains(asset.path)) {
                        if (listener!!.canResourceSelect(asset)) {
                            ImagePickerUtil.sharedInstance.selectedAssets.add(asset.path)
                            listener!!.onResourceSelected(asset)
                        }
                    } else {
                        ImagePickerUtil.sharedInstance.selectedAssets.remove(asset.path)
                        listener!!.onResourceDeselected(asset)
                    }

                    // pos is the sectioned position, the one the RecyclerView knows, not the index
                    // into gridPhotos.
                    sectionedAdapter?.notifyItemChanged(pos)


                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // Lifting the finger ends drag mode.
                canStoke = false
                // This is a release after a long press with no movement. It toggles the item under
                // the finger unless that item is the one the long press already toggled.
                if (!moving) {
                    val v = collectionView!!.findChildViewUnder(event.x, event.y)!!
                    val pos = collectionView!!.getChildAdapterPosition(v)
                    val position = sectionedAdapter!!.sectionedPositionToPosition(pos)
                    if (position >= 0 && position != previusPosition) {
                        val asset = gridPhotos[position]
                        if (!ImagePickerUtil.sharedInstance.selectedAssets.contains(asset.path)) {
                            if (listener!!.canResourceSelect(asset)) {
                                ImagePickerUtil.sharedInstance.selectedAssets.add(asset.path)
                                listener!!.onResourceSelected(asset)
                            }
                        } else {
                            ImagePickerUtil.sharedInstance.selectedAssets.remove(asset.path)
                            listener!!.onResourceDeselected(asset)
                        }

                        sectionedAdapter?.notifyItemChanged(pos)

                    }
                }
                moving = false
            }
            return true
        }
        return false
    }


    /**
     * In album list or calendar mode, the selection is cleared first. In album detail mode,
     * earlier selections are kept and the album's photos are added.
     */
    fun selectAll() {
        if (layoutType == LAYOUT_TYPE_ALBUM_LIST || layoutType == LAYOUT_TYPE_CALENDAR)
            ImagePickerUtil.sharedInstance.selectedAssets.clear()

        // Walks gridPhotos in order and stops at the first photo the listener refuses. For
        // example, if the listener allows at most 3 and 5 photos are shown with none selected, the
        // first 3 are chosen. onResourceSelected is not called for these photos.
        for (photo in gridPhotos) {
            if (!ImagePickerUtil.sharedInstance.selectedAssets.contains(photo.path)) {
                if (listener!!.canResourceSelect(photo))
                    ImagePickerUtil.sharedInstance.selectedAssets.add(photo.path)
                else
                    break
            }
        }
        collectionAdapter?.notifyDataSetChanged()
    }

    /**
     * Copies the map entries into the fragment's own maps (the photo lists themselves are shared),
     * so a null map empties that source. It then rebuilds the grid and refreshes the current mode.
     */
    fun setDataSource(
        resourcesByCalender: LinkedHashMap<String, ArrayList<Photo>>?, resourcesByAlbum: HashMap<String, ArrayList<Photo>>?
    ) {
        photos.clear()
        resourcesByCalender?.let {
            photos.putAll(it)
        }

        albums.clear()
        resourcesByAlbum?.let {
            albums.putAll(it)
        }

        notifyDataSetChanged()
        updateView()
    }

    /**
     * An unknown album name falls back to the album list.
     */
    fun showAlbumDetailView(albumName: String) {
        if (albums[albumName] != null) {
            val data = HashMap<String, ArrayList<Photo>>()
            data[albumName] = albums[albumName]!!
            showSelectedAlbum(data)
        } else
            showAlbumView()
    }

    /**
     * Shows the album list, refreshed from albums.
     */
    fun showAlbumView() {
        layoutType = LAYOUT_TYPE_ALBUM_LIST
        listAdapter?.notifyDataSetChanged()
        updateView()
    }

    /**
     * Rebuilds the grid sections from photos in the same way as notifyDataSetChanged, then
     * switches to calendar mode.
     */
    fun showCalenderView() {
        layoutType = LAYOUT_TYPE_CALENDAR
        val collectionList: java.util.ArrayList<SectionedGridRecyclerViewAdapter.Section> = java.util.ArrayList()
        gridPhotos.clear()
        photos.entries.forEach { entry ->
            collectionList.add(SectionedGridRecyclerViewAdapter.Section(gridPhotos.size, entry.key))
            gridPhotos.addAll(entry.value)
        }
        sectionedAdapter?.setSections(collectionList.toTypedArray())
        updateView()
    }

    class ItemOffsetDecoration(val mItemOffset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each side gets the same offset, in pixels.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }

    /**
     * images is the fragment's gridPhotos, held by reference.
     */
    private class GridCollectionAdapter(val images: ArrayList<Photo>, private val context: Context, val listener: ImagePickerFragmentListener, private val configuration: ImagePickerConfiguration) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Used for double-tap detection: the time and position of the last click.
         */
        var lastClickTime: Long = 0
        var lastPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.image_picker_item_layout,
                    parent,
                    false
                ), configuration
            )
        }

        override fun getItemCount(): Int {
            return if (images.size > 0) images.size else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder)
            holder.bindItems(images[position], context)
            // A tap toggles selection the same way drag selection does, using the position
            // captured at bind time.
            holder.itemView.setOnClickListener {
                val asset = images[position]
                if (!ImagePickerUtil.sharedInstance.selectedAssets.contains(asset.path)) {
                    if (listener.canResourceSelect(asset)) {
                        ImagePickerUtil.sharedInstance.selectedAssets.add(asset.path)
                        listener.onResourceSelected(asset)
                    }
                } else {
                    ImagePickerUtil.sharedInstance.selectedAssets.remove(asset.path)
                    listener.onResourceDeselected(asset)
                }
                // A second click on the same position within 500 ms counts as a double tap. Both
                // clicks toggle first, so when both toggles succeed, the item ends in its starting
                // state before onResourceDoubleTap fires. abs lets a clock that moves backwards
                // still count.
                if (position == lastPosition && Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
                    listener.onResourceDoubleTap(images[position])
                }
                lastClickTime = System.currentTimeMillis()
                lastPosition = position
                notifyDataSetChanged()
            }
            // A long press sets the companion flag canStoke, which turns on drag selection in
            // onTouch. It toggles this item and records it in previusPosition.
            holder.itemView.setOnLongClickListener {
                canStoke = true
                val asset = images[position]
                if (!ImagePickerUtil.sharedInstance.selectedAssets.contains(asset.path)) {
                    if (listener.canResourceSelect(asset)) {
                        ImagePickerUtil.sharedInstance.selectedAssets.add(asset.path)
                        listener.onResourceSelected(asset)
                    }
                } else {
                    ImagePickerUtil.sharedInstance.selectedAssets.remove(asset.path)
                    listener.onResourceDeselected(asset)
                }
                previusPosition = position
                notifyDataSetChanged()
                // Returning false reports the long click as not consumed.
                return@setOnLongClickListener false
            }
        }

        class ViewHolder(itemView: View, val configuration: ImagePickerConfiguration) : RecyclerView.ViewHolder(itemView) {

            /**
             * Views are recycled, so every branch sets the indicator, border, background, alpha
             * and duration again for this item.
             */
            fun bindItems(
                value: Photo,
                context: Context
            ) {
                val imageView = itemView.findViewById<View>(R.id.imageView) as ImageView
                val imageViewStatus = itemView.findViewById<View>(R.id.imageViewStatus) as ImageView
                val backgroundView = itemView.findViewById<View>(R.id.backgroundView) as CardView
                val videoDuration = itemView.findViewById<View>(R.id.videoDuration) as TextView
                // Videos load their thumbnail, and photos load their path.
                if (value.isVideo) {
                    Glide.with(context).load(value.thumbnail).into(imageView)
                } else {
                    Glide.with(context).load(value.path).into(imageView)
                }
                imageViewStatus.setImageResource(configuration.selectionIndicator)
                backgroundView.radius = configuration.cornerRadius * 1.0f

                if (ImagePickerUtil.sharedInstance.selectedAssets.contains(value.path)) {
                    imageViewStatus.visibility = View.VISIBLE
                    // A selected cell is padded by borderWidth so the stroked gray background
                    // shows around the image as a border.
                    backgroundView.setPadding(configuration.borderWidth, configuration.borderWidth, configuration.borderWidth, configuration.borderWidth)

                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    gradientDrawable.cornerRadius = configuration.cornerRadius * 1.0f
                    gradientDrawable.setStroke(configuration.borderWidth, configuration.borderColor) //..you can also set the border width and color here...
                    gradientDrawable.setColor(Color.GRAY)
                    backgroundView.background = gradientDrawable

                    // When fading is off, alpha is not set here; the unselected branch always
                    // restores it to 1.0f.
                    if (configuration.fadeImageOnSelection)
                        imageView.alpha = .3f
                } else {
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    gradientDrawable.cornerRadius = configuration.cornerRadius * 1.0f
                    gradientDrawable.setStroke(0, Color.TRANSPARENT) //..you can also set the border width and color here...
                    gradientDrawable.setColor(Color.TRANSPARENT)
                    backgroundView.background = gradientDrawable
                    imageViewStatus.visibility = View.GONE
                    imageView.alpha = 1.0f
                }

                if (value.isVideo) {
                    videoDuration.visibility = View.VISIBLE
                    videoDuration.setTextColor(configuration.textColor)
                    videoDuration.text = value.duration
                } else {
                    videoDuration.visibility = View.GONE
                }
            }
        }
    }

    /**
     * images is the fragment's albums map, held by reference. Each bind rebuilds keys.toList() to
     * find the row's key.
     */
    private class AlbumListAdapter(private val images: HashMap<String, ArrayList<Photo>>, private val context: Context, val onSelect: (Int) -> Unit, private val configuration: ImagePickerConfiguration) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun bindAlbum(holder: ViewHolder, position: Int) {
            val key = images.keys.toList()[position]
            holder.bindItems(key, images.getValue(key), context)
            holder.itemView.setOnClickListener {
                onSelect(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.image_picker_album_item_layout,
                    parent,
                    false
                ), configuration.textColor, configuration.cornerRadius
            )
        }

        override fun getItemCount(): Int {
            return images.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder)
            bindAlbum(holder, position)
        }

        class ViewHolder(itemView: View, val textColor: Int, val radius: Int) : RecyclerView.ViewHolder(itemView) {

            fun bindItems(
                key: String,
                value: ArrayList<Photo>,
                context: Context
            ) {
                val imageViewThumb = itemView.findViewById<View>(R.id.imageViewThumb) as ImageView
                val textViewTitle = itemView.findViewById<View>(R.id.textViewTitle) as TextView
                val textViewSubTitle = itemView.findViewById<View>(R.id.textViewSubTitle) as TextView
                val imageViewThumbHolder = itemView.findViewById<View>(R.id.imageViewThumbHolder) as CardView
                imageViewThumbHolder.radius = radius * 1.0f

                // The first photo supplies the thumbnail, so every album needs at least one photo.
                if (value[0].isVideo) {
                    Glide.with(context).load(value[0].thumbnail).into(imageViewThumb)
                } else {
                    Glide.with(context).load(value[0].path).into(imageViewThumb)
                }
                textViewTitle.text = key
                // The subtitle shows the number of items in the album.
                textViewSubTitle.text = value.size.toString()

                textViewTitle.setTextColor(textColor)
                textViewSubTitle.setTextColor(textColor)
            }
        }
    }

    /**
     * The host implements this interface. canResourceSelect is asked before every add, while
     * removals never ask.
     */
    interface ImagePickerFragmentListener {
        fun onResourceSelected(asset: Photo)
        fun onResourceDeselected(asset: Photo)
        fun canResourceSelect(asset: Photo): Boolean
        fun onResourceDoubleTap(asset: Photo)
        fun onViewDisplayTypeChanged(viewType: Int)
        fun onDisplayingAlbum(albumName: String)
    }

    companion object {

        // Set by a long press on a grid item; enables drag selection in onTouch.
        private var canStoke: Boolean = false
        /**
         * Stores the grid index of the item last toggled by a long press or a drag, or -1 if none.
         * Like canStoke, it is shared by all instances.
         */
        private var previusPosition: Int = -1
        /**
         * These values are stored in layoutType and passed to onViewDisplayTypeChanged.
         */
        val LAYOUT_TYPE_CALENDAR = 0
        val LAYOUT_TYPE_ALBUM_LIST = 1
        val LAYOUT_TYPE_ALBUM_DETAIL = 2
        private const val ARG_CONFIG = "configuration"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ImagePickerFragment.
         */
        @JvmStatic
        fun newInstance(configuration: ImagePickerConfiguration): ImagePickerFragment {
            // Stores the Serializable configuration in the arguments so it survives recreation;
            // onCreate reads it back under ARG_CONFIG.
            val fragment = ImagePickerFragment()
            val args = Bundle()
            args.putSerializable(ARG_CONFIG, configuration)
            fragment.arguments = args
            return fragment
        }
    }
}
