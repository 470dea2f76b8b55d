package com.elsadex.instaxminiplay.ui.notification

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.model.NotificationModel
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for the notifications' RecyclerView.
 *
 * @param context The Context.
 * @param notifications The list of details of the notifications.
 * @param onDetailsClick The click listener for the details button.
 */
class NotificationAdapter(internal var context: Context, private var notifications: MutableList<NotificationModel>, private val onDetailsClick: (NotificationModel) -> Unit) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    // The ViewHolder.
    inner class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.notificationImage)
        val title: TextView = view.findViewById(R.id.notificationTitle)
        val date: TextView = view.findViewById(R.id.notificationDate)
        val description: TextView = view.findViewById(R.id.notificationDescription)
        val detailsButton: Button = view.findViewById(R.id.notificationDetailsButton)
    }

    /**
     * Returns the notification list of the adapter.
     *
     * @return The list from the adapter.
     */
    val notificationList: List<NotificationModel>
        get() = notifications

    /**
     * Adds a new notification to the list.
     *
     * @param notification The new notification.
     */
    fun addNotification(notification: NotificationModel) {
        // New items go to the top, so existing positions shift down by one.
        notifications.add(0, notification)
        notifyItemInserted(0)
    }

    /**
     * Adds a list of new notifications to the list.
     *
     * @param notifications The new notifications.
     */
    fun addNotifications(notifications: List<NotificationModel>) {
        // Size is taken before addAll so the range starts at the first new item: 10 existing plus
        // 5 new notifies (10, 5).
        val startPosition = this.notifications.size
        this.notifications.addAll(notifications)
        notifyItemRangeInserted(startPosition, notifications.size)
    }

    /**
     * Clears the notifications list.
     */
    fun clearNotifications() {
        notifications.clear()
        notifyDataSetChanged()
    }

    /**
     * {@inheritDoc}
     */
    override fun getItemCount(): Int {
        return notifications.size
    }

    /**
     * Returns the notification data at the given location in the adapter.
     *
     * @param position The position of the notification item within the adapter's data set.
     * @return The NotificationModel at the specified position.
     */
    fun getNotificationAt(position: Int): NotificationModel {
        return notifications[position]
    }

    /**
     * Sets the adapter's data.
     *
     * @param notifications The list of the notifications.
     */
    fun setNotifications(notifications: List<NotificationModel>) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter.
        this.notifications = notifications.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * {@inheritDoc}
     */
    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = notifications[position]

        // Bind title
        if (item.title?.let { it.isNotEmpty() } == true) {
            with(ViewExtensions) { holder.title.show() }
            holder.title.text = item.title
        }
        else with(ViewExtensions) { holder.title.gone() }

        // Bind description
        val content = item.content
        if (!content.isNullOrEmpty()) {
            with(ViewExtensions) { holder.description.show() }
            displayContent(holder.description, content)
        }
        else with(ViewExtensions) { holder.description.gone() }

        // Create circular progress indicator for the image loading.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 50f
        circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.menuSelected))
        circularProgressDrawable.start()

        // Bind date with device format
        holder.date.text = convertDateStringToDeviceFormat(item.date)

        // Load the image and setup the details button if the url is valid.
        val imageUrl = item.imageUrl
        if (!imageUrl.isNullOrEmpty() && URLUtil.isValidUrl(imageUrl)) {
            with(ViewExtensions) { holder.image.show() }
            Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(circularProgressDrawable)
                .into(holder.image)
        } else {
            with(ViewExtensions) { holder.image.gone() }
        }

        val eventUrl = item.eventUrl
        // The details button appears only for a non-empty, valid event URL; the click passes the
        // item bound here.
        if (!eventUrl.isNullOrEmpty() && URLUtil.isValidUrl(eventUrl)) {
            with(ViewExtensions) { holder.detailsButton.show() }
            holder.detailsButton.setOnClickListener { onDetailsClick(item) }
        } else {
            with(ViewExtensions) { holder.detailsButton.gone() }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return NotificationViewHolder(view)
    }

    /**
     * {@inheritDoc}
     */
    override fun onViewRecycled(holder: NotificationViewHolder) {
        super.onViewRecycled(holder)
        // Clears the pending Glide load so a late image cannot land in a holder rebound to another
        // item.
        Glide.with(context).clear(holder.image)
    }

    /**
     * Converts a date string in the "yyyy-MM-dd'T'HH:mm:ss.SSS" format
     * to the device's format.
     */
    private fun convertDateStringToDeviceFormat(dateString: String): String {
        return formatDateToDeviceFormat(parseDateString(dateString))
    }

    /**
     * Parses a date string in the "yyyy-MM-dd'T'HH:mm:ss.SSS" format into a [Date].
     *
     * @param dateString The original string.
     * @return The parsed date, or null if the string cannot be parsed.
     */
    private fun parseDateString(dateString: String): Date? {
        // Locale.ENGLISH keeps parsing independent of the device locale; the pattern has no zone,
        // so the default time zone applies. A parse failure yields an empty date.
        val databaseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
        return try {
            databaseFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Formats a [Date] object to a string representation based on the device's locale
     * and date format settings. Uses the device's default locale and medium date format.
     *
     * @param date The [Date] object to format. Can be null.
     * @return The formatted date string, or an empty string if date is null.
     * @return If an exception occurs during formatting, returns the date in the fallback format: yyyy.MM.dd.
     */
    private fun formatDateToDeviceFormat(date: Date?): String {
        if (date == null) return ""

        return try {
            // Medium date style shows only the date; the time part of the parsed value is dropped.
            val devicePreferenceFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
            devicePreferenceFormat.format(date)
        } catch (e: Exception) {
            Log.e("DateFormatter", "Error formatting to device format: ${e.message}")
            val fallbackFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            fallbackFormat.format(date)
        }
    }

    /**
     * Displays the content in a TextView.
     * If the content exceeds 3 lines, truncates it and adds a clickable "Read More" link.
     * When clicked, the full content is displayed.
     *
     * @param textView The TextView to populate.
     * @param content The full text content to show.
     */
    private fun displayContent(textView: TextView, content: String) {
        textView.text = content

        // Deferred until layout, because lineCount is 0 and layout is null before the TextView is
        // measured.
        textView.post {
            val lineCount = textView.lineCount

            // Three lines or fewer are shown in full with no link.
            if (lineCount > 3) {
                // Get the truncated content
                val truncatedContent = getTruncatedText(textView, content)

                // Set the truncated text with "Read More" link
                textView.text = makeReadMoreSpannable(textView, truncatedContent, content)

                // Enable link movement
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * Truncates a given string content. The text is cut so that
     * the " ...Read More" suffix fits after the third line in the TextView.
     * The suffix is added manually after truncation.
     *
     * @param textView The TextView.
     * @param content The full text content to truncate.
     * @return The truncated text without the suffix.
     */
    private fun getTruncatedText(textView: TextView, content: String): String {
        // Must match the suffix built in makeReadMoreSpannable, since its measured width decides
        // where the cut falls.
        val suffix = "\u2026" + context.getString(R.string.news_read_more_btn)
        val layout = textView.layout

        // getLineEnd(2) is the end of the third laid-out line and getLineEnd(1) is its start, so
        // this substring is the third line's text.
        var nextLineStart = layout.getLineEnd(2)
        val prevLineStart = layout.getLineEnd(1)

        val secondLineText = content.substring(prevLineStart, nextLineStart)
        val wordCount = secondLineText.split(' ').size

        val suffixWidth = textView.paint.measureText(suffix)
        // Free width to the right of the left edge of the line's last character; the cut moves
        // left until this is at least the suffix width.
        var space = textView.width - layout.getPrimaryHorizontal(nextLineStart - 1)

        // With two or fewer space-separated pieces the line may hold no space, so requiring a
        // space could walk the cut back into earlier lines.
        if (wordCount <= 2) {
            // Few words: cut character by character until the suffix fits.
            while (nextLineStart > 0 && space < suffixWidth) {
                nextLineStart--
                space = textView.width - layout.getPrimaryHorizontal(nextLineStart)
            }
        } else {
            // Many words: cut until the suffix fits and the cut falls after a space.
            while (nextLineStart > 0 && (space < suffixWidth || content[nextLineStart - 1] != ' ')) {
                // Measures at the character that becomes the last one after the decrement. At
                // worst the loop stops at offset 0, giving an empty truncation.
                space = textView.width - layout.getPrimaryHorizontal(nextLineStart - 2)
                nextLineStart--
            }
        }

        val thirdLineText = content.substring(layout.getLineStart(2), layout.getLineEnd(2))
        val newContent = content.substring(0, nextLineStart)

        // A blank third line (e.g. a lone "\n") drops its length minus one characters, at least
        // one: a third line "  \n" drops 2.
        return if (thirdLineText.trim().isEmpty()) {
            newContent.dropLast(if (thirdLineText.length > 1) thirdLineText.length - 1 else 1)
        } else {
            newContent.trim()
        }
    }

    /**
     * Creates a SpannableStringBuilder that includes the truncated text
     * followed by a clickable "...Read More" suffix.
     * Clicking the suffix replaces the TextView text with the full content.
     *
     * @param textView The TextView that shows the text.
     * @param truncatedContent The truncated text without suffix.
     * @param fullContent The full text content to display after clicking.
     * @return A SpannableStringBuilder with the clickable "read more" link.
     */
    private fun makeReadMoreSpannable(textView: TextView, truncatedContent: String, fullContent: String): SpannableStringBuilder {
        val suffix = "\u2026" + context.getString(R.string.news_read_more_btn)
        // The span covers exactly the suffix: 40 truncated characters and a 10-character suffix
        // give a span from 40 to 50.
        val spannable = SpannableStringBuilder(truncatedContent + suffix)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                textView.text = fullContent
                textView.setOnClickListener(null)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(context, R.color.readmoreColor)
            }
        }, spannable.length - suffix.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }
}
