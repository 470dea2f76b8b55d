/*
 * Shows a paged list of notifications read from the app database, ten rows per query, and fetches
 * the next page as the user scrolls near the end. After each scroll and after the first layout, it
 * marks the rows on screen as read in the database and logs each position once to analytics. When
 * a notification id is passed in, it fetches pages until that id appears and scrolls to it. Live
 * notifications arrive through a callback that is registered with NotificationListener in
 * onViewCreated and removed in onDestroyView. The shared "user in fragment" flag decides whether
 * onResume reloads from the start.
 */
package com.elsadex.instaxminiplay.ui.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.URLUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.databinding.FragmentNotificationBinding
import com.elsadex.instaxminiplay.model.NotificationModel
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.gone
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.show

class NotificationFragment : BaseFragment() {

    private lateinit var adapter: NotificationAdapter
    private lateinit var binding: FragmentNotificationBinding
    private lateinit var recyclerView: RecyclerView
    /**
     * Page size for every query; the first load also treats a page shorter than this as the end of
     * the data.
     */
    private val itemsPerPage = 10
    /**
     * Offset for the next database query, advanced by each fetched page and reset to 0 before a
     * reload.
     */
    private var totalItemsLoaded = 0
    /**
     * Once true, loadMoreData returns without querying.
     */
    private var allItemsLoaded = false
    /**
     * messageId to scroll to, read from the arguments in onCreateView; null or empty means no
     * target.
     */
    private var targetNotificationId: String? = null

    /**
     * Holds adapter positions, not notification ids, so a position logged once is not logged again
     * until onDestroy replaces the list, even after the data is reloaded.
     */
    private var loggedNewsIds = mutableListOf<Int>()

    companion object {

        private const val ARG_NOTIFICATION_ID = "notification_id"

        // A null id is still stored as the argument, and loadInitialData treats it the same as no
        // target.
        fun newInstance(notificationId: String? = null): NotificationFragment {
            val fragment = NotificationFragment()
            val args = Bundle()
            args.putString(ARG_NOTIFICATION_ID, notificationId)
            fragment.arguments = args
            return fragment
        }
    }

    private fun getNotifications(offset: Int, limit: Int): List<NotificationModel> {
        return WeldevikApplication.dbContext.getNotifications(offset, limit)
    }

    private fun setupRecyclerView() {
        adapter = NotificationAdapter(requireContext(), mutableListOf()) { notification ->
            showDetails(notification)
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@NotificationFragment.context)
            // With no item animator, the notifyItemChanged calls from checkFullyVisibleItems
            // redraw rows without change animations.
            itemAnimator = null
            setItemViewCacheSize(20)
            adapter = this@NotificationFragment.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val totalItemCount = layoutManager.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()

                    // Fires only on downward scrolls. With 10 rows loaded and the last visible
                    // position at 5, 10 - 5 = 5 triggers the next page.
                    if (totalItemCount - lastVisible <= 5 && dy > 0) {
                        loadMoreData()
                    }

                    checkFullyVisibleItems()
                }
            })

            // Runs once after the first layout, so rows visible on open are marked read without a
            // scroll, then removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    checkFullyVisibleItems()
                }

            })
        }
    }

    private fun loadInitialData() {
        val notifications = mutableListOf<NotificationModel>()
        var targetPosition = -1

        if (!targetNotificationId.isNullOrEmpty()) {
            targetPosition = loadNotificationsUntilTargetFound(notifications)
        } else {
            loadInitialNotifications(notifications)
        }

        // Replaces the adapter contents with the accumulated rows, which may span several pages in
        // the target case.
        adapter.setNotifications(notifications)
        if (targetPosition >= 0) {
            recyclerView.scrollToPosition(targetPosition)
        }
    }

    private fun loadNotificationsUntilTargetFound(allNotifications: MutableList<NotificationModel>): Int {
        var targetPosition = -1
        var moreDataAvailable = true
        var notifications: List<NotificationModel> = emptyList()

        // Each pass fetches the next page and rescans the whole accumulated list. For a target at
        // index 23, pages at offsets 0, 10 and 20 are fetched and 23 is returned.
        while (moreDataAvailable) {
            notifications = getNotifications(totalItemsLoaded, itemsPerPage)
            allNotifications.addAll(notifications)

            for ((index, notification) in allNotifications.withIndex()) {
                if (notification.messageId == targetNotificationId) {
                    targetPosition = index
                    moreDataAvailable = false
                    break
                }
            }

            totalItemsLoaded += notifications.size
            // Recomputed after the scan, so the loop also stops on an empty page when the id is
            // never found, and returns -1.
            moreDataAvailable = notifications.isNotEmpty() && targetPosition == -1
        }

        // Only an empty final page marks the end, so after a found target, paging continues from
        // totalItemsLoaded. This path never shows the no-data text.
        allItemsLoaded = notifications.isEmpty()
        return targetPosition
    }

    private fun loadInitialNotifications(allNotifications: MutableList<NotificationModel>) {
        val notifications = getNotifications(totalItemsLoaded, itemsPerPage)
        // A short page, for example 7 rows, marks the end so scrolling makes no further queries.
        allItemsLoaded = notifications.size < itemsPerPage

        if (notifications.isEmpty()) {
            showNoDataMessage(true)
        } else {
            showNoDataMessage(false)
            allNotifications.addAll(notifications)
            totalItemsLoaded += notifications.size
        }
    }

    private fun showNoDataMessage(isTrue: Boolean) {
        if (isTrue) {
            binding.noNewsText.show()
        } else {
            binding.noNewsText.gone()
        }
    }

    private fun loadMoreData() {
        if (allItemsLoaded) return

        val notifications = getNotifications(totalItemsLoaded, itemsPerPage)
        if (notifications.isNotEmpty()) {
            totalItemsLoaded += notifications.size
            adapter.addNotifications(notifications)
        } else {
            allItemsLoaded = true
        }
    }

    private fun showDetails(notification: NotificationModel) {
        val eventUrl = notification.eventUrl
        // Returns without any effect for null, empty or invalid URLs. The open is logged only when
        // the intent is about to start.
        if (eventUrl.isNullOrEmpty() || !URLUtil.isValidUrl(eventUrl)) return
        val builder = Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl))
        WeldevikAnalytics.shared.logNewsOpenLink(notification)
        startActivity(builder)
    }

    private fun checkFullyVisibleItems() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // With one row or none, partly visible positions are used instead, so a lone row counts
        // even when it is not shown in full.
        val lastFullyVisible =  if(adapter.notificationList.size > 1) {
            layoutManager.findLastCompletelyVisibleItemPosition()
        } else layoutManager.findLastVisibleItemPosition()

        val firstFullyVisible = if(adapter.notificationList.size > 1) {
            layoutManager.findFirstCompletelyVisibleItemPosition()
        } else layoutManager.findFirstVisibleItemPosition()

        // On an empty list or when no row is fully visible, first is NO_POSITION and nothing is
        // marked.
        if (firstFullyVisible != RecyclerView.NO_POSITION && firstFullyVisible <= lastFullyVisible) {
            for (i in firstFullyVisible..lastFullyVisible) {
                val notification = adapter.getNotificationAt(i)
                // The in-memory flag, the row and the database record are all updated, and only
                // for rows still unread.
                if (!notification.isRead) {
                    notification.isRead = true
                    adapter.notifyItemChanged(i)
                    WeldevikApplication.dbContext.updateReadStatus(notification.id, true)
                }
                if(!loggedNewsIds.contains(i)) {
                    loggedNewsIds.add(i)
                    WeldevikAnalytics.shared.logNewsViewItem(notification)
                }
            }
        }
    }

    private var notificationListener: ((NotificationModel) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept in a field because showNoDataMessage and the adapter callbacks use
        // it after this returns.
        val binding = FragmentNotificationBinding.inflate(LayoutInflater.from(requireContext()), container, false)
        this.binding = binding
        this.recyclerView = binding.notificationRecyclerView

        // Retrieve the notification ID from arguments
        targetNotificationId = arguments?.getString(ARG_NOTIFICATION_ID)

        setupRecyclerView()

        return binding.root
    }
    override fun onResume() {
        super.onResume()
        // The flag is false on the first resume after the view is created, because onDestroyView
        // clears it. Later resumes keep the current list.
        if (!NotificationListener.isUserInNotificationFragment()) {
            resetDataAndLoadInitial()
        }
        NotificationListener.setUserInNotificationFragment(true)
    }
    private fun resetDataAndLoadInitial() {
        // The counters must be reset before loadInitialData, which queries from totalItemsLoaded.
        totalItemsLoaded = 0
        allItemsLoaded = false
        adapter.clearNotifications()
        loadInitialData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener?.onTitleChanged(getString(R.string.news_title), "")
    }

    override fun onStart() {
        super.onStart()
        // Keeps this instance, and fields such as loggedNewsIds, across activity recreation.
        retainInstance = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The null check keeps one callback per view. The callback posts to the UI thread because
        // it changes the adapter and views.
        if (notificationListener == null) {
            notificationListener = { newNotification ->
                activity?.runOnUiThread {
                    addNewNotification(newNotification)
                }
            }
            NotificationListener.addNotificationListener(notificationListener!!)
        }
    }

    fun addNewNotification(notification: NotificationModel) {
        adapter.addNotification(notification)
        // A pushed notification means the list is no longer empty.
        showNoDataMessage(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removal needs the same lambda instance that was registered, so it is nulled only after
        // removal.
        notificationListener?.let {
            NotificationListener.removeNotificationListener(it)
            notificationListener = null
        }
        // Clearing the flag makes the next onResume reload and lets NotificationListener notify
        // its state listener again.
        NotificationListener.setUserInNotificationFragment(false)
    }

    override fun releaseViews() {}

    override fun onDestroy() {
        super.onDestroy()
        // Replaced only here, so positions logged before a reload stay skipped while the fragment
        // lives.
        loggedNewsIds = mutableListOf()
    }

}
