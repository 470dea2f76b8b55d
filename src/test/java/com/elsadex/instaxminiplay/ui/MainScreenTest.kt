/*
 * Builds MainActivity under Robolectric with native graphics and checks what is on screen: the
 * five menu items and the fragment each puts in contentContainer, the header titles, Back stepping
 * one tab left, first-use guidance popups, shared images and the settings flag. The helpers chain:
 * main() builds and idles the activity, shown() reads the current fragment, and tap() taps a view
 * and then closes any guidance popup, so later steps see the tab itself. Native graphics let the
 * first test draw a tab into a bitmap and read its pixels.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.components.MenuItemLayout
import com.elsadex.instaxminiplay.ui.customize.CustomizeFragment
import com.elsadex.instaxminiplay.ui.remotemode.RemoteModeFragment
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.ui.settings.SettingsFragment
import com.elsadex.instaxminiplay.ui.smartprint.SmartPrintFragment
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiFragment
import com.elsadex.instaxminiplay.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
import java.io.File
import java.time.Duration

/** The main screen: its menu, status bar and frame buttons, the five tabs, Back, the guidance popups, shares and the settings flag. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Ids in tab order, so index i matches tabs[i] and titles[i] in the menu test.
     */
    private val menuIds = intArrayOf(R.id.menuitem1, R.id.menuItem2, R.id.menuItem3, R.id.menuItem4, R.id.menuItem5)

    @Before
    fun host() = AppHost.start()

    /**
     * Advances the main looper's clock by two seconds, running posted and delayed work due in that
     * time; the tests rely on this instead of polling.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * A plain launch by default; tests pass a share or a started intent to check how the activity
     * reads it.
     */
    private fun main(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /**
     * The !! makes an empty container fail the test at once.
     */
    private fun shown(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.contentContainer)!!

    /** The guidance popup showing now, if any. */
    private fun popup(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.button_ok) != null }

    private fun onScreen(activity: MainActivity, id: Int) = AppHost.onScreen(activity.findViewById(id))

    /**
     * Taps, idles, then confirms a guidance popup if one opened; the second idle runs the
     * dismissal, so the next step starts from the tab itself.
     */
    private fun tap(activity: MainActivity, id: Int) {
        AppHost.tap(activity.findViewById(id))
        idle()
        popup()?.let { AppHost.tap(it.findViewById(R.id.button_ok)) }
        idle()
    }

    @Test
    fun mainShowsMenuFrameButtonsAndStatusBarOnTheScreenWithTheSoundPhotosTab() {
        val main = main()
        (menuIds + intArrayOf(R.id.frameButton1, R.id.frameButton2, R.id.frameButton3, R.id.txtDeviceName,
            R.id.deviceBatteryStatusIcon, R.id.deviceFilmStatusIcon, R.id.deviceFilmStatus)).forEach {
            // The entry name is the failure message, so a failure names the view that is off
            // screen.
            assertTrue(main.resources.getResourceEntryName(it), onScreen(main, it))
        }
        assertEquals(main.getString(R.string.menu_remote_mode), main.findViewById<MenuItemLayout>(R.id.menuItem2).getTitle())
        // With no device connected the name shows a dash.
        assertEquals("-", main.findViewById<TextView>(R.id.txtDeviceName).text.toString())
        assertNotNull(main.findViewById<android.widget.ImageView>(R.id.deviceBatteryStatusIcon).drawable)
        // The container must take more than a fifth of the window height, which a collapsed layout
        // would not.
        assertTrue(main.findViewById<View>(R.id.contentContainer).height > main.window.decorView.height / 5)
        assertTrue(shown(main) is SoundChekiFragment)
        assertTrue(main.findViewById<MenuItemLayout>(R.id.menuitem1).isMenuSelected())
        // The selected tab's notch leaves its title whole: no notch colour behind the first letter
        val tab = main.findViewById<MenuItemLayout>(R.id.menuitem1)
        val title = tab.findViewById<TextView>(R.id.title)
        val drawn = Bitmap.createBitmap(tab.width, tab.height, Bitmap.Config.ARGB_8888).also { tab.draw(Canvas(it)) }
        // The x of the title's first glyph in tab coordinates: the parent's offset plus the
        // title's offset plus the line's left edge.
        val left = (title.parent as View).left + title.left + title.layout.getLineLeft(0).toInt()
        // The pixel just left of that glyph, at the title's mid-height, must not be the notch
        // colour.
        assertNotEquals(main.getColor(R.color.gradientStart), drawn.getPixel(left - 1, (title.parent as View).top + title.top + title.height / 2))
        // The first-run dialog of the sound photo download setting says what it is about
        val first = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.sound_cheki_download_guideline), first.findViewById<TextView>(R.id.txtTitle).text.toString())
        // The dialog must be wider than half the window.
        assertTrue(first.window!!.decorView.width > main.window.decorView.width / 2)
    }

    @Test
    fun aLaterLaunchGoesFromTheSplashStraightToTheMainScreen() {
        // Marking first run and terms as done, and granting the permissions below, lets the splash
        // skip onboarding.
        AppPreferences(app).apply { setFirstRun(false); setShowTermsOfUse(false) }
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADMIN,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Polls until the splash starts an activity, since it decides only after replies that
        // arrive in real time.
        AppHost.idleUntil(10, 2000) { shadowOf(splash).peekNextStartedActivity() != null }
        val main = main(shadowOf(splash).nextStartedActivity)
        assertTrue(shown(main) is SoundChekiFragment)
        assertTrue(onScreen(main, R.id.menuItem5))
    }

    @Test
    fun eachMenuItemShowsItsTabDrawnFromItsLayoutAndBackStepsOneTabLeft() {
        val main = main()
        val tabs = listOf(SoundChekiFragment::class.java, RemoteModeFragment::class.java, CustomizeFragment::class.java,
            SmartPrintFragment::class.java, SettingsFragment::class.java)
        val titles = intArrayOf(R.string.sound_cheki_title, R.string.remote_mode_title, R.string.menu_customize,
            R.string.smart_print_title, R.string.settings_title)
        // Tabs are tapped from the last one back to the first, so every tap switches away from the
        // tab already showing; tapping the first tab first would reselect it.
        for (i in menuIds.indices.reversed()) {
            tap(main, menuIds[i])
            assertTrue(tabs[i].simpleName, tabs[i].isInstance(shown(main)))
            // The header shows the tab's title string in upper case.
            assertEquals(main.getString(titles[i]).toUpperCase(), main.findViewById<TextView>(R.id.txtTitle).text.toString())
            assertTrue(tabs[i].simpleName, shown(main).requireView().isShown)
            assertTrue(main.findViewById<MenuItemLayout>(menuIds[i]).isMenuSelected())
        }
        // After the loop the first tab is showing; tapping tabs two to five in order builds the
        // history that Back then unwinds.
        for (i in 1 until menuIds.size) tap(main, menuIds[i])
        // Each Back must show the tab one to the left, down to the first, and isFinishing stays
        // false, so Back never closed the activity.
        for (i in menuIds.size - 2 downTo 0) {
            main.onBackPressed()
            idle()
            assertTrue(tabs[i].simpleName, tabs[i].isInstance(shown(main)))
        }
        assertFalse(main.isFinishing)
    }

    @Test
    fun theSettingsTabScrollsToItsLastButtonAndHidesTheCameraLogEntries() {
        val main = main()
        tap(main, R.id.menuItem5)
        // The scroll view is the grandparent of versionNumber.
        val scroll = main.findViewById<View>(R.id.versionNumber).parent.parent as ScrollView
        // Scrolling by the whole content height goes to the bottom, as the offset is clamped.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        idle()
        assertTrue(onScreen(main, R.id.usermanualButton))
        // Both camera log entries are in the layout but not shown, even at the bottom.
        assertFalse(main.findViewById<View>(R.id.btnCameraLogSettings).isShown)
        assertFalse(main.findViewById<View>(R.id.btnShowCameraLog).isShown)
    }

    @Test
    fun firstUseOfATabShowsItsGuidanceOnce() {
        val main = main()
        // AppHost.tap rather than tap(), so the guidance popup stays open to be checked.
        AppHost.tap(main.findViewById(R.id.menuItem2))
        idle()
        val guidance = popup()!!
        assertEquals(main.getString(R.string.menu_remote_mode), guidance.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(main.getString(R.string.camera_remote_guidance), guidance.findViewById<TextView>(R.id.explanatory_text).text.toString())
        AppHost.tap(guidance.findViewById(R.id.button_ok))
        idle()
        assertFalse(guidance.isShowing)
        // Pressing OK clears the camera-mode first-run flag, which keeps the popup from coming
        // back.
        assertFalse(AppPreferences(app).isFirstRunCameraMode())
        // Switching to another tab first, so the next tap on menuItem2 really changes tab.
        tap(main, R.id.menuItem3)
        AppHost.tap(main.findViewById(R.id.menuItem2))
        idle()
        assertEquals(null, popup())
        // The sound photos guidance links its help page
        AppHost.tap(main.findViewById(R.id.menuitem1))
        idle()
        // Returning to the first tab shows that tab's own guidance title.
        assertEquals(main.getString(R.string.menu_sound_cheki), popup()!!.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aSharedImageOpensSmartPrintWithIt() {
        val file = File(app.cacheDir, "shared.png")
        file.outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Shared the way another app would: ACTION_SEND with the PNG's file Uri as EXTRA_STREAM.
        val share = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        val main = main(share)
        // The cast fails the test if any other fragment is showing.
        val print = shown(main) as SmartPrintFragment
        assertTrue(main.findViewById<MenuItemLayout>(R.id.menuItem4).isMenuSelected())
        assertEquals(View.VISIBLE, print.requireView().findViewById<CustomImageView>(R.id.cropView).visibility)
        // An enabled Print button shows the shared image was taken in.
        assertTrue(print.requireView().findViewById<View>(R.id.btnPrint).isEnabled)
    }

    @Test
    fun theSettingsFlagOpensSettingsAndTheDeviceList() {
        // A bare Activity as the context, so the intent start() sends can be read from its shadow.
        val context = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MainActivity.start(context, true)
        // Main is built from the intent start() sent, so it reads the flag set by the true
        // argument.
        val main = main(shadowOf(context).nextStartedActivity)
        assertTrue(shown(main) is SettingsFragment)
        // With the flag, main opens DeviceSettingsActivity itself.
        assertEquals(DeviceSettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
