/*
 * Shows the camera's text log files in a list and lets the user read or delete them. loadFiles
 * refills logFiles with every .txt file in the camera log directory, and the RecyclerView adapter
 * is built over that same list. Tapping a row reads the whole file into an alert dialog. Its
 * Delete button opens a second confirmation dialog, and confirming deletes the file and calls
 * loadFiles again so the rows match the directory.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.databinding.ActivityCameraLogBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.util.StorageManager
import jp.co.elsadex.imagepickerlibrary.BaseAdapter
import java.io.File

class CameraLogActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCameraLogBinding

    /**
     * Stays null until onCreate assigns it, so loadFiles skips the refresh while it is null.
     */
    var adapter: BaseAdapter<File>? = null
    /**
     * Declared val and only cleared and refilled in place, so the instance handed to the adapter
     * is never replaced.
     */
    val logFiles: ArrayList<File> = ArrayList()

    companion object {
        fun startIntent(context: Context): Intent =
            Intent(context, CameraLogActivity::class.java)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraLogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapter is still null here, so the refresh inside loadFiles does nothing; the
        // adapter created below picks up the already filled list.
        loadFiles()

        adapter = BaseAdapter(logFiles, android.R.layout.simple_list_item_1, object : BaseAdapter.BaseAdapterCallback<File> {
            override fun onBindModel(itemView: View, model: File, position: Int) {
                val textView = itemView.findViewById<TextView>(android.R.id.text1)
                textView.text = model.name
            }

            override fun onClickedAt(position: Int) {
                // The position indexes logFiles, the list handed to the adapter, so logFiles must keep the
                // order its rows were bound in.
                val file = logFiles[position]
                // Reads the entire file into one string for the dialog message; use closes the
                // reader even if reading throws.
                val fileContent = file.inputStream().bufferedReader().use { it.readText() }
                DialogHelper.showAlertDialog(this@CameraLogActivity) {
                    setTitle(file.name)
                    setMessage(fileContent)
                    setPositiveButton("Delete") { _, _ ->
                        confirmDeleteFile(file)
                    }
                    setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                }
            }
        })

        binding.cameraLogRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.cameraLogRecyclerView.adapter = adapter

    }

    internal fun loadFiles() {
        logFiles.clear()
        // listFiles returns null when the directory is missing or not a directory, and !! turns
        // that into a NullPointerException; the extension match is case-sensitive, and the order
        // is whatever listFiles returns, unsorted.
        StorageManager.cameraLogDirectory(this).listFiles()!!
            .filter { it.extension == "txt" }
            .forEach { logFiles.add(it) }

        adapter?.notifyDataSetChanged()
    }
    internal fun confirmDeleteFile(file: File) {
        DialogHelper.showAlertDialog(this) {
            setMessage( "Are you sure to delete the file : ${file.name}")
            setPositiveButton(R.string.dialog_ok) { _, _ ->
                file.delete()
                // Reloading rebuilds logFiles, so row positions again line up with the files still
                // on disk.
                loadFiles()
            }
            setNegativeButton(R.string.dialog_cancel) { _, _ -> }
        }
    }

}
