/*
 * Stand-in for the phone's media store (not Android's MediaProvider): a plain content provider that
 * the tests register under MediaStore's authority. It lists the image files added to it with the
 * columns asked for, newest first, and opens each one by its content uri. It also takes the images
 * and videos that the app inserts: each gets a file of its own, written through its content uri, and
 * keeps the values last given for it; a query's "column like ? and ..." selection filters the images.
 * Its thumbnails table holds no rows, so a reader of a photo's thumbnail opens the photo itself.
 */
package com.elsadex.instaxminiplay.standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import java.io.File

class MediaStoreStandIn : ContentProvider() {
    private class Image(val id: Long, val file: File, val bucket: String, val dateTaken: Long, val values: ContentValues = ContentValues())

    private val images = ArrayList<Image>()
    class Video(val id: Long, val file: File, val values: ContentValues)
    val videos = ArrayList<Video>()

    fun add(file: File, bucket: String, dateTaken: Long): Uri {
        val image = Image(images.size + 1L, file, bucket, dateTaken)
        images.add(image)
        return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, image.id.toString())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(Media._ID, Media.DATA, Media.MIME_TYPE, Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN)
        val cursor = MatrixCursor(columns)
        if (uri.pathSegments.getOrNull(1) != "images" || uri.pathSegments.getOrNull(2) == "thumbnails") return cursor
        val likes = Regex("""(\w+) like \?""").findAll(selection ?: "").map { it.groupValues[1] }.toList()
        val chosen = images.filter { image ->
            likes.indices.all { i -> Regex(Regex.escape(args!![i]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"), RegexOption.IGNORE_CASE)
                .matches(image.values.getAsString(likes[i]) ?: "") }
        }
        for (image in chosen.sortedByDescending { it.dateTaken }) {
            cursor.addRow(columns.map {
                when (it) {
                    Media._ID -> image.id
                    Media.DATA -> image.file.path
                    Media.MIME_TYPE -> "image/jpeg"
                    Media.BUCKET_DISPLAY_NAME -> image.bucket
                    Media.DATE_TAKEN -> image.dateTaken
                    else -> image.values.get(it)
                }
            })
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        video(uri)?.let { return ParcelFileDescriptor.open(it.file, ParcelFileDescriptor.parseMode(mode)) }
        val image = images.first { it.id.toString() == uri.lastPathSegment }
        return ParcelFileDescriptor.open(image.file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri) = "image/jpeg"
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (uri == Media.EXTERNAL_CONTENT_URI) {
            val image = Image(images.size + 1L, File.createTempFile("image", ".png"), "", values?.getAsLong(Media.DATE_TAKEN) ?: 0, ContentValues(values))
            images.add(image)
            return Uri.withAppendedPath(uri, image.id.toString())
        }
        if (uri != android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI) return null
        val video = Video(videos.size + 1L, File.createTempFile("video", ".mp4"), ContentValues(values))
        videos.add(video)
        return Uri.withAppendedPath(uri, video.id.toString())
    }

    private fun video(uri: Uri) =
        videos.firstOrNull { uri.pathSegments.getOrNull(1) == "video" && it.id.toString() == uri.lastPathSegment }
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        (video(uri)?.values ?: images.firstOrNull { uri.pathSegments.getOrNull(1) == "images" && it.id.toString() == uri.lastPathSegment }?.values)
            ?.let { it.putAll(values ?: ContentValues()); 1 } ?: 0
}
