/*
 * Hosts the photo picker: it opens on the album list, swaps in a photo grid or moment list when an
 * entry is picked, and finishes with the chosen photo copied to a temporary file. The picked album
 * or moment data is kept in albumImages or momentImages, which the child fragments read back
 * through getImages and getSections after they are created. inSubList records whether a child
 * screen is on the back stack, so cancel either goes back one level or closes the picker. The
 * request code stored by createIntent selects the size check and temp-file clearing in
 * onImageSelected.
 */
package com.elsadex.instaxminiplay.ui.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.protocol.log.Log2
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.ui.BaseActivity
import jp.co.elsadex.imagepickerlibrary.ImagePickerUtil
import jp.co.elsadex.imagepickerlibrary.Photo
import java.io.File

class ImagePickerActivity : BaseActivity(), AlbumListFragment.AlbumListCallback, ImageListFragment.ImageListCallback, MomentListFragment.MomentListCallback {

    companion object Launcher {

        /**
         * Held in the companion, so it is shared by every instance and keeps the value from the
         * latest createIntent call.
         */
        private var requestCode: Int = 0

        fun setRequestCode(rCode: Int) {
            requestCode = rCode
        }
        /**
         * Result extra key under which the chosen photo's MIME type is returned.
         */
        private var mimeTypeKey = "mimetype"

        fun createIntent(context: Context, rCode: Int): Intent {
            setRequestCode(rCode)
            return Intent(context, ImagePickerActivity::class.java)
        }
    }

    /**
     * After a selection at most one of these is non-null, because each selection handler clears
     * the other.
     */
    private var albumImages: ArrayList<Photo>? = null
    private var momentImages: HashMap<String, ArrayList<Photo>>? = null
    private var inSubList = false

    fun showErrorDialog(title: String, description: String) {
        val dialog = DialogFactory.createCustomFrameErrorDialog(this,title, description)
        dialog.show()
    }

    override fun getImages(): ArrayList<Photo> {
        // Falls back to an empty list, so a grid created without a selected album shows nothing.
        return albumImages ?: arrayListOf()
    }

    /**
     * Same empty fallback for the moment map.
     */
    override fun getSections(): HashMap<String,ArrayList<Photo>> {
        return momentImages ?: hashMapOf()
    }

    /**
     * Resets the title and flag before the default handling pops the child screen or, at the root,
     * finishes the activity.
     */
    override fun onBackPressed() {
        val tips = findViewById<TextView>(ViewIds.txtTitle)
        tips.setText(R.string.photos)
        inSubList = false
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker)

        val fragment = AlbumListFragment.AlbumListFactory.create()
        supportFragmentManager.beginTransaction().run {
            // Not added to the back stack, so the album list is the root screen.
            replace(R.id.frameLayout, fragment)
            commit()
        }
        val tips = findViewById<TextView>(ViewIds.txtTitle)
        tips.setText(R.string.photos)
        val btnBack = findViewById<Button>(ViewIds.btnCancel)
        btnBack.setOnClickListener {
            // Inside a child screen, cancel pops back to the album list instead of closing the
            // picker.
            if(inSubList){
                Log2.instance.info("Cancel button click,back to smart print")
                supportFragmentManager.popBackStack()
                val tips = findViewById<TextView>(ViewIds.txtTitle)
                tips.setText(R.string.photos)
                inSubList = false
            }
            else {
                finish()
            }
        }
    }

    override fun onAlbumSelected(name: String,images: ArrayList<Photo>) {

        val tips = findViewById<TextView>(ViewIds.txtTitle)
        tips.setText(name)
        // Stored before the grid fragment is committed, because ImageListFragment reads it through
        // getImages when its view is created.
        this.albumImages = images
        this.momentImages = null
        inSubList = true

        val fragment = ImageListFragment.ImageListFactory.create()

        supportFragmentManager.beginTransaction().run {
            replace(R.id.frameLayout, fragment)
            // The back stack entry lets back and cancel return to the album list.
            addToBackStack(null)
            commit()
        }
    }

    override fun onMomentSelected(name: String, images: HashMap<String, ArrayList<Photo>>) {
        val tips = findViewById<TextView>(ViewIds.txtTitle)
        tips.setText(name)
        this.momentImages = images
        this.albumImages = null
        inSubList = true
        val fragment = MomentListFragment.newInstance()
        supportFragmentManager.beginTransaction().run {
            replace(R.id.frameLayout, fragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun onImageSelected(photo: Photo) {

        // With request code 1002 the photo must decode and both sides must lie within 150 to 6000
        // pixels; 4000x3000 passes, while 100x800 or an undecodable file shows the error dialog
        // and leaves the picker open.
        if(Launcher.requestCode == 1002){
            val bitmap = BitmapFactory.decodeFile(photo.path)
            if (bitmap == null || bitmap.width < 150 || bitmap.width > 6000 || bitmap.height < 150 || bitmap.height > 6000) {
                showErrorDialog(this.getString(R.string.cant_read), this.getString(R.string.image_pixel_range))
                return
            }
        }

        val data = Intent()
        data.putExtra(mimeTypeKey, photo.mime)
        // With request code 1001 the temp directory is emptied before the new copy is made.
        if(Launcher.requestCode == 1001){
            clearTempFiles(this)
        }
        // Media without a content URI is copied from its file path instead; both branches return
        // the copy's location under imagepath, passing the request code as a string to
        // copyUriToTempFile.
        var uri = photo.uri
        if (uri != null) {
            data.putExtra("imagepath", ImagePickerUtil.sharedInstance.copyUriToTempFile(this, uri, "" + Launcher.requestCode).toString())
        } else{
            uri = Uri.fromFile(File(photo.path))
            data.putExtra("imagepath", ImagePickerUtil.sharedInstance.copyUriToTempFile(this, uri, "" + Launcher.requestCode).toString())
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    fun clearTempFiles(context: Context){
        // Throws when the external files directory is unavailable; otherwise deletes each entry of
        // the .Temp directory, and any exception raised while deleting is only printed.
        val appDir = context.getExternalFilesDir(".Temp")
        if (appDir == null) {
            throw NullPointerException()
        } else {
            if (appDir.isDirectory) {
                val children = appDir.list()
                try {
                    for (element in children) {
                        File(appDir, element).delete()
                    }
                }
                catch(e: Exception){
                    e.printStackTrace()
                }

            }
        }
    }
}
