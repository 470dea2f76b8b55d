/*
 * Shows one image file in a ZoomableImageView under an action-bar title. The file path and title
 * are read from the "imagePath" and "title" intent extras. The up button closes the screen.
 */
package jp.co.elsadex.imagepickerlibrary

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * 拡大表示用Activity
 */
class ImageZoomActivity :
    AppCompatActivity() {

    private var imagePath: String = ""
    private var title: String = "Image Viewer"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_zoom)
        intent?.let {
            // A missing extra keeps the default. A missing path stays "", which fails the exists
            // check below, so no image is shown.
            imagePath = it.getStringExtra("imagePath") ?: imagePath
            title = it.getStringExtra("title") ?: title
        }
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val file = File(imagePath)
        if (file.exists()) {
            // Decodes the whole file at full resolution into a single bitmap.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            val imageView = findViewById<ZoomableImageView>(R.id.zoomableImageView)
            imageView.setImageBitmap(bitmap)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Closes the viewer. The call still falls through to the superclass handler.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
