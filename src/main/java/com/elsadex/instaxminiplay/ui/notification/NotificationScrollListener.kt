package com.elsadex.instaxminiplay.ui.notification

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NotificationScrollListener(
    private val layoutManager: RecyclerView.LayoutManager,
    private val onNotificationRead: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemPositions = when (layoutManager) {
            is LinearLayoutManager -> {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // The 0..0 fallback still checks position 0; findViewByPosition returns null when
                // no view is laid out, so nothing is reported.
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    firstVisibleItemPosition..lastVisibleItemPosition
                } else {
                    0..0
                }
            }
            else -> 0..0
        }

        // Check which items are fully displayed on the screen
        for (position in visibleItemPositions) {
            val view = layoutManager.findViewByPosition(position)
            // Both the top and bottom edges are compared with the list bounds. Positions can be reported
            // again on every scroll event.
            if (view != null && view.top >= 0 && view.bottom <= recyclerView.height) {
                // The item at this position is fully visible
                onNotificationRead(position) // Mark the notification as read
            }
        }
    }
}
