/*
 * Drives one print in the gallery through its whole life on a connected device: the companion-app
 * guidance video on first open, a reprint, Share to the companion app, two saves to Pictures, a
 * third editor session with gradient and photo backgrounds, and deletion. host() must run before
 * each test, because it starts AppHost and registers MediaStoreStandIn under MediaStore.AUTHORITY.
 * After that, every MediaStore query and read in the helpers goes to that provider. The three
 * editor sessions reuse the single Intent captured from the preview's Save button, and
 * savedInPictures counts rows cumulatively, so the expected counts 1, 2 and before + 1 depend on
 * the sessions running in this order.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.elsadex.bluetooth.WeldevikDm1Service
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.standin.MediaStoreStandIn
import com.elsadex.instaxminiplay.ui.editscreen.SaveToGalleryEditScreenActivity
import com.elsadex.instaxminiplay.util.image_editor.BlurBuilder
import com.elsadex.instaxminiplay.ui.printgallery.PrintGalleryFragment
import com.elsadex.instaxminiplay.util.Preferences
import com.yalantis.ucrop.util.FastBitmapDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * A print in the gallery is reprinted on the device, shared with the companion app, saved
 * framed to Pictures (a second save of it asks first whether to overwrite), edited on the save
 * screen's gradient and photo backgrounds, and deleted.
 * Nothing in the app hosts the gallery yet; it is put in the main screen's content area as a tab would be.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintGalleryJobTest {

    /**
     * A getter, so each use reads RuntimeEnvironment's current application instead of one captured
     * when the test instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets its own device; it is attached only after the gallery row exists, so
     * the print is already in the database when the main screen connects.
     */
    private val device = CameraPrinterStandIn()
    private lateinit var media: MediaStoreStandIn

    @Before
    fun host() {
        AppHost.start()
        // Registering the provider under MediaStore.AUTHORITY sends the app's picker queries,
        // savedInPictures and openInputStream on MediaStore URIs to this object, and lets the test
        // add photos to it with media.add.
        media = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Fails after 15 seconds of polling with a message naming what was awaited, so a timeout shows
     * which step stalled rather than a bare false.
     */
    private fun idleUntil(what: String, done: () -> Boolean) = assertTrue("waited for $what", AppHost.idleUntil(15, 200, done))

    private fun printed(): String {
        // The file lives in filesDir and its path is stored in the gallery row, so the gallery,
        // the reprint and the editor all read this same JPEG.
        val file = File(app.filesDir, "print_0001.jpg")
        // Solid blue over the whole 300 x 400 bitmap, so any pixel the device receives back can be
        // checked for blue without knowing how the print was scaled or framed.
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    /**
     * The cast throws if no dialog has been shown yet; callers use it only after a tap that opens
     * one.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as Dialog

    /** Taps Save to gallery in a fresh editor and waits for its next dialog; the editor is returned. */
    private fun saveToGallery(save: android.content.Intent): SaveToGalleryEditScreenActivity {
        // setup() runs the editor through create, start and resume with the intent taken from the
        // preview, as the system would when the Save button starts it.
        val editor = Robolectric.buildActivity(SaveToGalleryEditScreenActivity::class.java, save).setup().get()
        // The Save button being enabled is taken as the signal that the framed preview has loaded;
        // tapping a swatch before then could act on an empty preview.
        idleUntil("framed preview") { editor.findViewById<View>(R.id.btnSaveToGallery).isEnabled }
        // the default white previews white; the fifth swatch, red, previews red
        val background = editor.findViewById<View>(R.id.previewBackgroundColor)
        // Checking the default white first proves that the later red comes from the swatch tap and
        // not from a leftover state.
        assertEquals(Color.WHITE, (background.background as ColorDrawable).color)
        // Adapter position 4 is the fifth swatch; the holder must already be bound, which the !!
        // turns into a failure if the list is not laid out.
        AppHost.tap(editor.findViewById<RecyclerView>(R.id.colorListRecyclerView).findViewHolderForAdapterPosition(4)!!.itemView)
        val red = (background.background as ColorDrawable).color
        // Checked by ranges instead of an exact value, so the test only needs the swatch to be
        // clearly red: red above 200 with green and blue below 100.
        assertTrue(Color.red(red) > 200 && Color.green(red) < 100 && Color.blue(red) < 100)
        AppHost.tap(editor.findViewById(R.id.btnSaveToGallery))
        // Either the success message or the overwrite question can appear here, so the caller
        // reads message() to tell which one it got.
        idleUntil("a dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return editor
    }

    /** A finger put on [bar] at [from] of its track and lifted at once at [to]. */
    private fun drag(bar: SeekBar, from: Float, to: Float) {
        // The bar must be laid out on screen, or its width and height would give touch coordinates
        // outside it.
        assertTrue(AppHost.onScreen(bar))
        // Maps a track fraction to an x inside the padding; with a width of 500 and padding of 20
        // on each side, 0.5 gives 20 + 0.5 * 460 = 250.
        val x = { f: Float -> bar.paddingLeft + f * (bar.width - bar.paddingLeft - bar.paddingRight) }
        val t = SystemClock.uptimeMillis()
        // Down, move and up share one timestamp and the bar's vertical middle, so the bar sees a
        // press at from and a release at to with no time in between.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, f) ->
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x(f), bar.height / 2f, 0))
        }
    }

    /** A tap, and the frame after it. */
    private fun tap(view: View) = AppHost.tap(view).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * single() throws if no view or more than one view under root carries the label, so the string
     * must be unique within the panel that is searched.
     */
    private fun word(root: View, id: Int) = ArrayList<View>().also { root.findViewsWithText(it, app.getString(id), View.FIND_VIEWS_WITH_TEXT) }.single()

    /**
     * Throws ClassCastException if the view's background is not a plain ColorDrawable, which also
     * checks that the preview is still shown as a flat colour.
     */
    private fun color(view: View) = (view.background as ColorDrawable).color

    /**
     * In a fresh editor: a gradient made from red, left with Cancel, kept with OK and reset; then a
     * photo of the phone as the background, Mono applied, and the blur slider let go at once while
     * the blur of where it was put down still runs; the edits cancelled, the photo replaced, and
     * Mono kept with OK and saved.
     */
    private fun gradientAndPhoto(save: Intent) {
        // A new editor built from the same save intent, so it starts from the default white with
        // no edits carried over from the earlier sessions.
        val editor = Robolectric.buildActivity(SaveToGalleryEditScreenActivity::class.java, save).setup().get()
        idleUntil("framed preview") { editor.findViewById<View>(R.id.btnSaveToGallery).isEnabled }
        // The holder is looked up again on each call because taps can rebind the swatch list's
        // items.
        val swatch = { i: Int -> editor.findViewById<RecyclerView>(R.id.colorListRecyclerView).findViewHolderForAdapterPosition(i)!!.itemView }
        val background = editor.findViewById<View>(R.id.previewBackgroundColor)
        val gradient = editor.findViewById<View>(R.id.layoutColorGradientEdit)
        val hue = editor.findViewById<SeekBar>(R.id.gradientHueSeekBarSaveToGallery)
        tap(swatch(4))
        // The red kept here is the reference that Cancel and Reset must bring the background back
        // to.
        val red = color(background)
        // The first swatch opens the gradient panel, whose hue bar then shifts the current red.
        tap(swatch(0))
        drag(hue, 0.5f, 0.5f)       // hue 180 of red: cyan
        // Cyan has high blue and low red, so a gap of more than 100 between blue and red shows
        // that the hue moved.
        assertTrue(Color.blue(color(background)) - Color.red(color(background)) > 100)
        tap(word(gradient, R.string.cancel))
        assertFalse(gradient.isShown)
        // Cancel restores the colour from before the panel opened, so the cyan preview is dropped.
        assertEquals(red, color(background))
        tap(swatch(0))
        drag(hue, 0.5f, 0.5f)
        val cyan = color(background)
        tap(word(gradient, R.string.dialog_ok))
        assertFalse(gradient.isShown)
        // OK stores the gradient colour in the editor's bgColorProperties as well as on the
        // preview, so a later save uses it.
        assertEquals(cyan, editor.bgColorProperties.currentBgColorWithHSB)
        assertEquals(cyan, color(background))
        tap(swatch(0))
        // A different hue position, so that Reset has a change to undo.
        drag(hue, 0.2f, 0.2f)
        tap(word(gradient, R.string.edit_reset))     // back to the red the gradient started from
        assertEquals(red, color(background))
        tap(word(gradient, R.string.dialog_ok))

        // the album: a photo picked in the phone's picker, blue on the left and yellow on the right
        val photo = File(app.cacheDir, "album.png")
        // 900 x 1200 filled blue, then a 450-wide by 1200-high block of yellow written at x = 450
        // with a stride of 450, which makes the left half blue and the right half yellow.
        Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE); setPixels(IntArray(450 * 1200) { Color.YELLOW }, 0, 450, 450, 0, 450, 1200) }
            .let { b -> photo.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The timestamp makes this the newest photo in the Camera album, so pickFirstPhoto lands
        // on it.
        media.add(photo, "Camera", System.currentTimeMillis())
        // Granted before the image mode tap, so the picker opens without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tap(editor.findViewById(R.id.imageModeButton))
        AppHost.pickFirstPhoto(editor)
        val image = editor.findViewById<com.elsadex.instaxminiplay.components.CustomImageView>(R.id.previewBackgroundImage)
        // Both the drawable and a hidden loading indicator are required, because the drawable
        // alone could appear before loading has finished.
        idleUntil("the photo") { image.getImageView().drawable != null && !editor.findViewById<View>(R.id.loadingIndicator).isShown }
        // During loading the window is made untouchable; once loading is done the flag must be
        // cleared.
        assertEquals("the screen takes touches again", 0, editor.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Redraws the view on each call and samples a quarter of the way across at mid height,
        // which falls in the blue half of the photo.
        val pixel = { image.drawToBitmap().let { it.getPixel(it.width / 4, it.height / 2) } }
        assertTrue(Color.blue(pixel()) - Color.red(pixel()) > 100)
        tap(editor.findViewById(R.id.filterLayout))
        tap(editor.findViewById(R.id.imageFilterMono))
        // Mono makes red and blue almost equal, so a gap under 10 replaces the earlier gap of over
        // 100.
        assertTrue("mono", Math.abs(Color.blue(pixel()) - Color.red(pixel())) < 10)

        tap(editor.findViewById(R.id.correctionLayout))
        val blur = editor.findViewById<SeekBar>(R.id.bokehSeekBarSaveToGallery)
        // Captured before the drag, because the expected blur must start from the unblurred
        // bitmap.
        val original = editor.originalBitmap!!
        drag(blur, 0.1f, 0.8f)
        // The radius is progress * 25 / max; for example, a max of 100 and a progress of 80 give
        // 20. The result is scaled to the original's size so that sameAs compares bitmaps of the
        // same dimensions.
        val expected = BlurBuilder(editor).createBlurredBitmap(original, blur.progress * 25f / blur.max)!!
            .let { Bitmap.createScaledBitmap(it, original.width, original.height, true) }
        // The wait passes only when the shown bitmap equals the blur for where the finger was
        // lifted, so a late result from the blur for where it was put down must not replace it.
        idleUntil("the released blur") { (image.getImageView().drawable as? FastBitmapDrawable)?.bitmap?.sameAs(expected) == true }

        // Cancel asks before it drops the edits; Replace picks another photo, kept in Mono with OK and saved so
        val panel = editor.findViewById<View>(R.id.layoutImageEdit)
        tap(word(panel, R.string.cancel))
        // Cancel first asks for confirmation; confirming with the positive button drops the filter
        // and the blur.
        ok()
        // The pixel is blue again, so the photo is back to its unfiltered state.
        assertTrue("edits dropped", Color.blue(pixel()) - Color.red(pixel()) > 100)
        val second = File(app.cacheDir, "red.png")
        Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.let { b -> second.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // One second newer than the album photo, so the red photo becomes the first in the picker.
        media.add(second, "Camera", System.currentTimeMillis() + 1000)
        tap(editor.findViewById(R.id.btnReplaceImage))
        // Replace also asks before it discards the current photo.
        ok()
        AppHost.pickFirstPhoto(editor)
        idleUntil("the red photo") { Color.red(pixel()) > 200 && !editor.findViewById<View>(R.id.loadingIndicator).isShown }
        tap(editor.findViewById(R.id.filterLayout))
        tap(editor.findViewById(R.id.imageFilterMono))
        tap(word(panel, R.string.dialog_ok))
        // After OK the panel closes and the replace, adjust and mode buttons must all be reachable
        // on screen.
        listOf(R.id.btnReplaceImage, R.id.btnImageAdjustment, R.id.colorModeButton, R.id.imageModeButton).forEach { assertTrue(AppHost.onScreen(editor.findViewById(it))) }
        // The row count before saving gives both the expected count after the save and the id of
        // the new row.
        val before = savedInPictures()
        tap(editor.findViewById(R.id.btnSaveToGallery))
        // The overwrite question appears because this print has already been saved by the earlier
        // sessions.
        idleUntil("the overwrite question") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        ok()
        idleUntil("saved") { savedInPictures() == before + 1 }
        // The URI is built from the count, so this expects the new row's id to equal the row count
        // after the save.
        val saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "${before + 1}")
        val file = app.contentResolver.openInputStream(saved)!!.use { BitmapFactory.decodeStream(it) }
        // Mono of a pure red gives a dark grey, so red below 100 with red and blue nearly equal
        // shows that the filter was saved with the photo.
        assertTrue("a mono background", file.getPixel(10, 10).let { Color.red(it) < 100 && Math.abs(Color.red(it) - Color.blue(it)) < 10 })
    }

    /**
     * Reads the standard message view of the latest AlertDialog; the cast throws if the latest
     * dialog is of another kind.
     */
    private fun message() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * button1 is the positive button of a platform AlertDialog; the helper's tap also runs the
     * frame after it.
     */
    private fun ok() = tap(latest().findViewById(android.R.id.button1))

    /**
     * Counts every row of the images collection, because selection and arguments are null.
     */
    private fun savedInPictures() = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use { it.count }

    @Test
    fun aGalleryPrintIsReprintedSavedToPicturesAndDeleted() {
        val path = printed()
        // Inserted before the fragment is created, so the grid's first load already finds this row
        // pointing at the blue file.
        WeldevikApplication.dbContext.insertPrintGalleryImagesToTable(PrintGalleryDataModel("u1", "2024-01-02 10:00:00", path, "70000001", "0105"))
        val bt = device.attach()
        val main = AppHost.mainAfterDeviceList { AppHost.tapRow(it, R.string.connect, R.string.disconnect) }
        // Connection counts as done when the main screen shows the device's name and the service
        // has stopped loading; tapping print before then could find no connected device.
        idleUntil("connection") { main.findViewById<TextView>(R.id.txtDeviceName).text == bt.name && !WeldevikDm1Service.instance.isLoading }

        // commitNow puts the fragment in the content area at once, so its views can be found on
        // the next line.
        main.supportFragmentManager.beginTransaction().replace(R.id.contentContainer, PrintGalleryFragment.newInstance()).commitNow()
        // The empty-gallery hint must stay hidden, since one row exists.
        assertFalse(main.findViewById<View>(R.id.printGalleryInstruction).isShown)     // the empty gallery's hint
        val grid = main.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        idleUntil("the print's row") { grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, grid.adapter!!.itemCount)
        // the first time, the companion-app guidance plays its bundled video over the preview
        val video = Uri.parse("android.resource://${app.packageName}/raw/up_linkage_video")
        // Registers a 1000 ms clip with no preparation delay for the guidance video's URI, so
        // Robolectric's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), ShadowMediaPlayer.MediaInfo(1000, 0))     // Robolectric's player is told of it
        // The first tap on a print opens the guidance dialog, because the preference still asks
        // for it.
        AppHost.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        val guidance = latest()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(video.toString(), shadowOf(guidance.findViewById<VideoView>(R.id.dialogVideoView)).videoURIString)
        // Reading one byte proves that the raw resource behind the URI exists and is not empty.
        assertTrue(app.contentResolver.openInputStream(video)!!.use { it.read() } >= 0)
        // Ticking the box before closing clears isUpGuidanceRequired, so the later tap on the
        // print goes straight to the preview.
        AppHost.tap(guidance.findViewById(R.id.checkbox_agree))     // not again
        AppHost.tap(guidance.findViewById(R.id.btnClose))
        assertFalse(Preferences(app).isUpGuidanceRequired)
        // The preview is found by its Print button among all the shown dialogs, because the latest
        // dialog is the guidance dialog.
        val preview = ShadowDialog.getShownDialogs().first { it.findViewById<View?>(R.id.btnPrint) != null }

        AppHost.tap(preview.findViewById(R.id.btnPrint))
        // The device counts one print, which shows that the reprint was sent.
        idleUntil("reprint") { device.printed == 1 }
        idleUntil("printed notice") { latest().findViewById<TextView?>(R.id.txtContent)?.text == app.getString(R.string.printed) }
        val printedBack = BitmapFactory.decodeByteArray(device.printedImage, 0, device.printedImage!!.size)
        val pixel = printedBack.getPixel(printedBack.width / 2, printedBack.height / 2)
        // The middle pixel of what the device received must still be the blue written by
        // printed().
        assertTrue("the gallery's blue print", Color.blue(pixel) > 200 && Color.red(pixel) < 50)

        // with the companion app installed, Share hands it the photo (through the file provider,
        // which finds the app's folders on the phone's storage, as on a device: Robolectric keeps the two apart)
        ShadowEnvironment.setExternalStorageDirectory(File(app.getExternalFilesDir(null)!!.path.substringBefore("/Android/")).toPath())
        val up = ComponentName(app.getString(R.string.instaxup_package_prod), "com.elsadex.weldevikUP.ui.splash.SplashActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(up)
        // Adds a launcher activity for the companion package, so the app finds it installed when
        // Share checks for it.
        shadowOf(app.packageManager).addIntentFilterForActivity(up, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        AppHost.tap(preview.findViewById(R.id.btnShare))
        val shared = shadowOf(main).nextStartedActivity
        assertEquals(up, shared.component)
        // Exactly one URI is sent, the gallery print.
        assertEquals(1, shared.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        AppHost.tap(preview.findViewById(R.id.btnSave))
        val save = shadowOf(main).nextStartedActivity
        // Save starts the editor activity, and its intent is kept for all three editor sessions
        // below.
        assertEquals(SaveToGalleryEditScreenActivity::class.java.name, save.component!!.className)
        val editor = saveToGallery(save)
        assertEquals(app.getString(R.string.print_gallery_image_saved_success), message())
        // The first save adds one row to Pictures.
        assertEquals(1, savedInPictures())
        ok()
        // Confirming the success message closes the editor.
        assertTrue(editor.isFinishing)

        val again = saveToGallery(save)
        // The same print saved a second time asks before it writes again.
        assertEquals(app.getString(R.string.print_gallery_already_exist_warning), message())
        ok()
        idleUntil("saved notice") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(app.getString(R.string.print_gallery_image_saved_success), message())
        // Confirming the overwrite still adds a row, so the count reaches 2.
        assertEquals(2, savedInPictures())
        ok()
        assertTrue(again.isFinishing)
        gradientAndPhoto(save)

        // This tap opens the preview directly, because the guidance was turned off.
        tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        // The first Delete is in the preview; it opens a confirmation whose own Delete button
        // removes the row.
        tap(latest().findViewById(R.id.btnDelete))
        AppHost.tap(latest().findViewById(R.id.btnDelete))
        // The database must be empty after the delete.
        assertTrue(WeldevikApplication.dbContext.getAllprintGalleryImages().isEmpty())
    }
}
