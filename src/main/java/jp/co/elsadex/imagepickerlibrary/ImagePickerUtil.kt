/*
 * Queries MediaStore for images, and optionally videos, and groups the rows into Photo lists. The
 * lists are keyed either by a formatted day or by bucket name. The class also displays photos with
 * Glide and copies a content Uri into an app-private file. One process-wide instance is reached
 * through sharedInstance, so selectedAssets is the same list for every caller. Both query methods
 * resolve column indexes once and then build a Photo for each row. On API 29 and up they set a
 * content Uri, and they measure video durations with MediaPlayer. Any row that throws is skipped.
 * getSortedMediaByDate then reorders its day keys newest first.
 */
package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.database.Cursor
import android.database.MergeCursor
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import androidx.documentfile.provider.DocumentFile
import com.bumptech.glide.Glide
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The private constructor means SharedHolder is the only place an instance is created.
 */
class ImagePickerUtil private constructor() {

    companion object {
        /**
         * Lazy, so the single instance is built on first access and reused afterwards.
         */
        val sharedInstance: ImagePickerUtil by lazy {
            SharedHolder.instance
        }
    }

    private object SharedHolder {
        val instance = ImagePickerUtil()
    }

    /** Paths of the assets selected in the picker grid. */
    val selectedAssets = ArrayList<String>()


    /**
     * デバイス内の全画像を取得する。
     *
     * @param context contextオブジェクト
     * @return Map<String, List<Photo>> 画像によるマップ　Key：日付文字列、Value：画像オブジェクトの一覧
     */
    fun getSortedMediaByDate(
        context: Context,
        showVideos: Boolean
    ): LinkedHashMap<String, ArrayList<Photo>> {
        val projections = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID
        )
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Sorted by DATE_TAKEN descending, so inside each day's list the newer items come first.
        val imageCursor =
            context.contentResolver.query(uri, projections, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")
        val cursor: Cursor
        val videoIndex: Int
        if (showVideos) {
            val videoProjection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION
            )
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val videoCursor =
                context.contentResolver.query(videoUri, videoProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")
            // MergeCursor yields every image row before any video row. Within a day, images
            // therefore precede videos.
            cursor = MergeCursor(arrayOf(imageCursor, videoCursor))
            videoIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        } else {
            // If the image query returns null, the result is an empty map and no grouping happens.
            cursor = imageCursor ?: return LinkedHashMap()
            // Not read when showVideos is false.
            videoIndex = 0
        }
        val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        val mimeTypeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
        // Looked up on the combined cursor; it is the same position (index 3) in the video
        // projection.
        val dateTakenColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)

        // Uses the user's system date pattern when one is set. An empty pattern falls back to the
        // locale's medium date format.
        val format = Settings.System.getString(context.contentResolver, Settings.System.DATE_FORMAT)
        val dateFormat: DateFormat = if (TextUtils.isEmpty(format)) {
            android.text.format.DateFormat.getMediumDateFormat(context)
        } else {
            SimpleDateFormat(format)
        }

        val map = LinkedHashMap<String, ArrayList<Photo>>()
        while (cursor.moveToNext()) {
            try {
                val path = cursor.getString(dataColumnIndex)
                val mimeType = cursor.getString(mimeTypeColumnIndex)
                val item = Photo(path, mimeType)
                item.ID = cursor.getString(idColumnIndex)
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    item.pathUri = Uri.withAppendedPath(if (item.isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else uri, item.ID)
                }
                // Every field below the day is set to zero, so all items from one local day format
                // to the same key. For example, 14:35 and 09:10 on the same date both become
                // midnight of that date.
                val dateMilliSeconds = cursor.getLong(dateTakenColumnIndex)
                val cal = Calendar.getInstance()
                cal.timeInMillis = dateMilliSeconds
                cal[Calendar.HOUR_OF_DAY] = 0
                cal[Calendar.MINUTE] = 0
                cal[Calendar.SECOND] = 0
                cal[Calendar.MILLISECOND] = 0
                val date = dateFormat.format(cal.time)
                // Video rows take their path from the video DATA column. Their length is read by
                // briefly opening a MediaPlayer, which is released straight away.
                if (showVideos && item.isVideo) {
                    item.path = cursor.getString(videoIndex)
                    val mediaPlayer = MediaPlayer.create(context, Uri.parse(item.path))
                    val duration = mediaPlayer.duration.toLong()
                    item.duration = formatDuration(duration)
                    mediaPlayer.release()
                }

                // Groups items under their day key, creating the list on the first item of each
                // day.
                if (map.containsKey(date)) {
                    val photos = map[date]
                    photos?.add(item)
                } else {
                    val photos = ArrayList<Photo>()
                    photos.add(item)
                    map[date] = photos
                }
            } catch (ex: Exception) {
                // Any failure on a row drops only that row, and the loop continues with the next
                // one.
                ex.printStackTrace()
            }
        }
        cursor.close()
        // Nothing to sort, so the empty map is returned as is.
        if (map.isEmpty()) {
            return map
        }

        // 日付の新しい順に並べ替える
        val keys = map.keys.sortedWith(Comparator<String> { date1, date2 ->
            val time1 = dateFormat.parse(date1)
            // The comparator returns 1 when date2 is later, so later days sort first. For example,
            // Mar 2 comes before Mar 1.
            val time2 = dateFormat.parse(date2)
            if (time2.after(time1)) {
                1
            } else if (time2 == time1) {
                0
            } else -1
        })
        // Rebuilt as a LinkedHashMap so that iteration follows the sorted key order.
        val result = LinkedHashMap<String, ArrayList<Photo>>()
        for (key in keys) {
            // The !! holds because every key comes from map itself.
            result[key] = map[key]!!
        }
        return result
    }

    /**
     * デバイス内の全写真をバケットごとに取得する。
     *
     * @param context contextオブジェクト
     * @param showVideos ビデオを含める場合はtrue
     * @return Map<String, List<Photo>> 画像によるマップ　Key：バケット名、Value：画像オブジェクトの一覧
     */
    fun getMediaByBucket(
        context: Context,
        showVideos: Boolean
    ): HashMap<String, ArrayList<Photo>> {
        // Stays 0 when videos are not requested, and is then never read.
        var videoIndex = 0
        val projections = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID
        )
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val imageCursor =
            context.contentResolver.query(uri, projections, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")

        val cursor: Cursor = if (showVideos) {
            val videoProjection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION
            )
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val videoCursor =
                context.contentResolver.query(videoUri, videoProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")
            MergeCursor(arrayOf(imageCursor, videoCursor))
        } else {
            // A null image cursor gives an empty map.
            imageCursor ?: return HashMap()
        }
        if (showVideos) {
            videoIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        }

        val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        val mimeTypeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
        val bucketColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)

        val map = HashMap<String, ArrayList<Photo>>()
        while (cursor.moveToNext()) {
            try {
                val path = cursor.getString(dataColumnIndex)
                val mimeType = cursor.getString(mimeTypeColumnIndex)
                var bucket = cursor.getString(bucketColumnIndex)
                // Rows with no bucket name are grouped under "home".
                if (bucket == null) {
                    bucket = "home"
                }
                val item = Photo(path, mimeType)
                item.ID = cursor.getString(idColumnIndex)
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    item.pathUri = Uri.withAppendedPath(if (item.isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else uri, item.ID)
                }
                if (showVideos && item.isVideo) {
                    // ビデオの場合はパスを別の列から取得
                    item.path = cursor.getString(videoIndex)
                    val mediaPlayer = MediaPlayer.create(context, Uri.parse(item.path))
                    val duration = mediaPlayer.duration.toLong()
                    item.duration = formatDuration(duration)
                    mediaPlayer.release()
                }
                // Groups items by bucket name, creating the list on the first item of each bucket.
                if (map.containsKey(bucket)) {
                    val photos = map[bucket]
                    photos?.add(item)
                } else {
                    val photos = ArrayList<Photo>()
                    photos.add(item)
                    map[bucket] = photos
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        cursor.close()
        // A HashMap, so bucket order is not defined. Item order within a bucket follows the
        // cursor's DATE_TAKEN descending order, with images before videos.
        return map
    }

    /**
     * Splits milliseconds into hours, minutes and seconds by subtracting the whole larger units.
     * For example, 3,725,000 ms is 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, giving "01:02:05".
     * Hours above 99 print with more digits.
     */
    private fun formatDuration(millis: Long): String {
        val hms = String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) -
                TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(
                        millis,
                    ),
                ),
            TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        millis,
                    ),
                ),
        )
        return hms
    }

    /**
     * Prefers the content Uri, which is set only on API 29 and up, and otherwise loads the raw
     * file path with Glide.
     */
    fun displayPhoto(context: Context, photo: Photo, view: ImageView) {
        photo.pathUri?.let {
            loadImageUri(context, it, view)
        } ?: Glide.with(context).load(photo.path).into(view)
    }

    fun loadImageUri(context: Context, path: Uri, view: ImageView) {
        // If DocumentFile.fromSingleUri returns null, nothing is loaded and the view keeps its
        // current image.
        val pickedDir = DocumentFile.fromSingleUri(context, path)
        pickedDir?.let {
            Glide.with(context)
                .load(it.uri)
                .into(view)
        }
    }

    /**
     * URIから一時フォルダにファイルをコピーしてURIを返す.
     *
     * @param context
     * @param uri
     * @return Uri 一時フォルダにコピーしたファイルのフルパスURI
     */
    fun copyUriToTempFile(context: Context, uri: Uri, fileName: String): Uri {
        // Writes into the ".Temp" folder under the app's external files directory. An existing
        // file of the same name is overwritten, because append is false.
        val file = File(context.getExternalFilesDir(".Temp"), fileName)
        var inputStream: InputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            bos = BufferedOutputStream(FileOutputStream(file, false))
            val bs = ByteArray(1024)
            // A null stream makes !! throw. The IOException catch does not handle that, so it
            // reaches the caller after the finally block runs.
            var length = inputStream!!.read(bs)
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while (length != -1) {
                bos.write(bs, 0, length)
                length = inputStream.read(bs)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The file Uri is returned even after a caught IOException, so the file may be partial or
        // missing.
        return Uri.fromFile(file)
    }
}
