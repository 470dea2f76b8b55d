/*
 * Hands one image file to another app through an explicit intent, or opens a store page when that
 * app isn't installed. shareImageToUp wraps the file in a FileProvider URI and adds extras for
 * card type, app id and app name. It then grants read access to every activity that matches the
 * intent and starts it. navigateToStore picks a link by flavor and, when no activity handles the
 * market: link, retries with the https page.
 */
package com.elsadex.instaxminiplay.util

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.elsadex.instaxminiplay.R
import java.io.File

class WeldevikUpLinkage(private val context: Context, private val imagePath: String) {

    private val appName = "WELDEVIK mini Liplay"
    private val applicationId = "com.elsadex.instaxminiLiPlayChina"
    private val intentActionWeldevikUp = "com.elsadex.instaxup.linkage"
    /**
     * Debug and prod builds target different packages, and this choice also feeds both store
     * links.
     */
    private val weldevikUPPackageName = context.getString(
        if (BuildConstants.IS_DEBUG) R.string.instaxup_package_debug else R.string.instaxup_package_prod
    )
    private val weldevikUPClassName = "com.elsadex.weldevikUP.ui.splash.SplashActivity"
    /**
     * Must match the FileProvider authority declared in the manifest, or getUriForFile throws.
     */
    private val fileProviderAuthority = "$applicationId.fileprovider"
    private val upPlayStoreLink = "market://details?id=$weldevikUPPackageName"
    private val upPlayStoreUrl = "https://play.google.com/store/apps/details?id=$weldevikUPPackageName"
    private val upChinaUrl = "https://downloads.example/apk/up_for_android.html"
    /**
     * Sent as the card_type extra; nothing in this class changes it from 0.
     */
    private var cardType: Int = 0

    private fun navigateToStore() {
        // The market: scheme opens the store app directly, while the China flavor uses a download
        // page instead.
        val playStoreLink = if ("CN" == Flavor.CHINA.value) { upChinaUrl } else { upPlayStoreLink }
        try { openApplicationUrl(playStoreLink) }
        catch (e: ActivityNotFoundException) {
            openApplicationUrl(if ("CN" == Flavor.CHINA.value) { upChinaUrl } else { upPlayStoreUrl })
        }
    }

    private fun openApplicationUrl(url: String) {
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).run {
            context.startActivity(this)
        }
    }

    /**
     * TIRAMISU is API 33, and the ResolveInfoFlags overload of queryIntentActivities exists only
     * from that level.
     */
    fun isAndroidVersionIs13AndAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }


    fun shareImageToUp() {
        try {
            val imageFile = File(imagePath)
            // A missing file does nothing at all, with no share and no store redirect.
            if (imageFile.exists()) {
                val imageUri = FileProvider.getUriForFile(context, fileProviderAuthority, imageFile)
                // The launch intent doubles as an install check: null means the package has no
                // launchable entry, so the user is sent to the store.
                with(
                    context.packageManager
                        .getLaunchIntentForPackage(weldevikUPPackageName)
                ) {
                    if (this != null) {
                        action = intentActionWeldevikUp
                        // The explicit component replaces the launcher's default activity with the
                        // named splash activity.
                        component = ComponentName(weldevikUPPackageName, weldevikUPClassName)
                        putExtra("card_type", cardType)
                        putExtra("app_id", applicationId)
                        putExtra("app_name", appName)
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(imageUri))
                        type = ImageMimeType.JPEG.value
                        // Assigning flags replaces any flags the launch intent carried, and
                        // CLEAR_TASK together with NEW_TASK starts the target in a fresh task.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                        val resInfoList =
                            if (isAndroidVersionIs13AndAbove()) {
                                context.packageManager.queryIntentActivities(this, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
                            } else {
                                context.packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
                            }
                        // The read flag covers only intent data and ClipData, not an EXTRA_STREAM
                        // extra on a custom action, so each resolved package is granted access
                        // explicitly.
                        resInfoList.forEach { info ->
                            val packageName = info.activityInfo.packageName
                            context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }

                        context.startActivity(this)
                    } else {
                        navigateToStore()
                    }
                }
            }
        } catch (e: ActivityNotFoundException) { navigateToStore() }
    }
}
