/*
 * Drives the customize tab's frame grid, where the user sends a frame to one of the camera's frame
 * buttons, adds a custom frame from a picked image, or deletes a custom frame. fileFrames is
 * filled from AppUtils.loadFrames and shown by FrameListAdapter, and its last entry opens the
 * image picker. Tapping any other entry opens a dialog whose confirm action uploads four byte
 * arrays through WeldevikClient.setFrame. On success it records the button assignment in the
 * database and informs the host. Paths containing "Frames" are read from app storage, others from
 * assets.
 */
package com.elsadex.instaxminiplay.ui.customize

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.TaskCallback
import app.bluetooth.WeldevikClient
import app.camera.liveview.ImagePrintSession
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.analytics.CustomFrameEvent
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.device.BackupSession
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.dialog.DialogIntListener
import com.elsadex.instaxminiplay.dialog.ImageDialogListener
import com.elsadex.instaxminiplay.gallery.FrameListAdapter
import com.elsadex.instaxminiplay.gallery.GridSpacingItemDecoration
import com.elsadex.instaxminiplay.gallery.ItemClickListener
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.FrameButton2
import java.io.File
import kotlin.jvm.internal.Ref

class CustomizeFragment : BaseFragment(), ItemClickListener {

    /**
     * The host (MainActivity): the frame button being customised, a frame set on a button, a
     * button cleared.
     */
    interface Listener {
        fun getSelectedFrameButton(): FrameButton2
        fun onBackupSessionLoaded(session: BackupSession?)
        fun onFrameCleared(buttonIndex: Int)
    }

    /**
     * Set in onAttach only when the host context implements Listener; otherwise it is null and
     * every call through it is skipped.
     */
    var frameListener: Listener? = null
    /**
     * Updated by setSelectedFrame and after a deletion; sendFrame takes its button from the
     * listener, not from this field.
     */
    var frameButton: FrameButton2? = null
    /**
     * Created in onCreate; later code dereferences it with !!, so it must not be used before
     * onCreate.
     */
    var databaseHelper: DatabaseHelper? = null
    /** The frame list: bundled frames, custom frames, and the trailing "create" entry. */
    val fileFrames = ArrayList<BackupSession>()
    /**
     * Built in onCreateView; autoScrollToFrame and the delete handler use it, so they need the
     * view to exist.
     */
    lateinit var frameRecycler: RecyclerView
    var frameAdapter: FrameListAdapter? = null
    /** The open frame dialog (register / delete). */
    var frameDialog: Dialog? = null
    /** The running frame upload, resumed after a now-printing wait. */
    var currentTask: ImagePrintSession? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks?.onTitleChanged(getString(R.string.menu_customize), getString(R.string.custom_guidance))
        frameListener = context as? Listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        databaseHelper = DatabaseHelper(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        frameRecycler = RecyclerView(inflater.context)
        // The 3 passed to the decoration matches the grid's span count.
        frameRecycler.layoutManager = GridLayoutManager(inflater.context, 3)
        frameRecycler.addItemDecoration(GridSpacingItemDecoration(12, 3, 12, true))
        frameAdapter = FrameListAdapter(fileFrames, inflater.context, this)
        frameRecycler.adapter = frameAdapter
        // The completion runs after the adapter is notified; if the fragment has no context yet,
        // reloadFrames returns early and the completion never runs.
        reloadFrames(FrameButtonSyncAction(this))
        return frameRecycler
    }

    override fun releaseViews() {
        // Closes a register or delete dialog that is still open, so it does not outlive the
        // released views.
        frameDialog?.dismiss()
        frameDialog = null
    }

    /** Rebuilds the list from the assets and the FileFrameSet table, then runs completion. */
    fun reloadFrames(completion: () -> Unit) {
        val context = context ?: return
        // Cleared and refilled in place, because the adapter holds this same ArrayList instance.
        fileFrames.clear()
        fileFrames.addAll(AppUtils.loadFrames(context, databaseHelper))
        refreshData(completion)
    }

    fun refreshData(completion: () -> Unit) {
        frameAdapter?.notifyDataSetChanged()
        completion()
    }

    /** Called by the host when frame button 1..3 is chosen while this tab shows. */
    fun setSelectedFrame(button: Int) {
        // first throws NoSuchElementException when no FrameButton2 has this value.
        frameButton = FrameButton2.values().first { it.value == button }
        autoScrollToFrame(button)
    }

    /** Scrolls to the frame that the connected device has on the given button, if any. */
    fun autoScrollToFrame(button: Int) {
        // With no connected device, no stored buttons, or an index past the stored list, nothing
        // scrolls. Example: for button 2 the third stored path is looked up and compared with each
        // frame's url.
        val deviceId = WeldevikApplication.state.connectedDevice?.first ?: return
        val path = databaseHelper?.getFrameButtons(deviceId)?.getOrNull(button) ?: return
        val position = fileFrames.indexOfFirst { it.url == path }
        if (position >= 0) frameRecycler.scrollToPosition(position)
    }

    override fun onItemClick(position: Int) {
        val activity = activity ?: return
        // The trailing entry opens the picker for a new custom frame.
        if (position == fileFrames.size - 1) {
            // 1002 is the request code that onActivityResult accepts.
            startActivityForResult(ImagePickerActivity.createIntent(activity, 1002), 1002)
            return
        }
        val frame = fileFrames[position]
        // Falls back to the first button when there is no host listener.
        val button = frameListener?.getSelectedFrameButton() ?: FrameButton2.FRAME_BUTTON1
        val preview = loadBitmap(frame.url)
        val register = object : DialogIntListener {
            override fun onButtonClick(i: Int, dialog: Dialog) = sendFrame(frame, button, dialog)
            override fun onCancel() {}
        }
        // Only storage-backed frames, whose url contains "Frames", get the delete button wired;
        // url must be non-null here.
        frameDialog = if (frame.url!!.contains("Frames")) {
            DialogFactory.createCustomFrameDialog(activity, preview, button.value, frame.name, position, register).also {
                it.findViewById<Button>(R.id.btnDelete).setOnClickListener(DeleteFrameClickListener(frame, this, position))
            }
        } else {
            DialogFactory.createPrintDialog(activity, preview, button.value, frame.name, position, register)
        }
        frameDialog!!.show()
    }

    /** Sends large frame, large mask, small frame and small mask to the camera, then stores the button. */
    private fun sendFrame(frame: BackupSession, button: FrameButton2, dialog: Dialog) {
        val activity = activity ?: return
        val progress = DialogFactory.createImageProgressDialog(activity)
        progress.show()
        // The four byte arrays are read from the frame's email, fileName, serialNumber and
        // password fields, in that order; each is a path resolved by readBytes.
        WeldevikClient.getInstance().setFrame(
            button.value, readBytes(frame.email), readBytes(frame.fileName), readBytes(frame.serialNumber),
            readBytes(frame.password), frame.name, object : TaskCallback<ImagePrintSession> {
                // On a processing error the progress dialog is hidden and a timed error dialog
                // shown; its callback resumes the task saved by onTaskStarted and shows the same
                // progress dialog again.
                override fun onProcessingErrorOccured() {
                    activity.runOnUiThread {
                        progress.dismiss()
                        showTimedErrorDialog { currentTask?.resume(); activity.runOnUiThread { progress.show() } }
                    }
                }

                override fun onProgress(progress: Int) {}

                override fun onTaskStarted(result: ImagePrintSession) {
                    currentTask = result
                }

                override fun onCompleted(message: app.bluetooth.ResultCode, result: com.elsadex.bluetooth.util.ResultCode?) {
                    activity.runOnUiThread {
                        progress.dismiss()
                        if (message == app.bluetooth.ResultCode.OK) {
                            val deviceId = WeldevikApplication.state.connectedDevice?.first
                            // A -1 insert result falls back to updating the stored frame for this
                            // device and button.
                            if (databaseHelper!!.insertFrameSet(deviceId, frame.url, button) == -1L)
                                databaseHelper!!.updateFrameButton(deviceId, frame.url, button)
                            // The host receives a new BackupSession whose directory and filePath
                            // both hold the frame url and whose position is the button value.
                            frameListener?.onBackupSessionLoaded(BackupSession().also {
                                it.id = frame.id; it.name = frame.name
                                it.directory = frame.url; it.filePath = frame.url; it.position = button.value
                            })
                            DialogFactory.createDelayedDismissAlertDialog(activity, getString(R.string.frame_registered), dialog).show()
                        } else {
                            dialog.dismiss()
                            DialogFactory.createAlertDialog(activity, message.toString()).show()
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled picks go to the superclass.
        if (requestCode != 1002 || resultCode != Activity.RESULT_OK) return super.onActivityResult(requestCode, resultCode, data)
        val activity = activity ?: return
        // The picker hands back the copy as a file:// uri string.
        val path = Uri.parse(data!!.getStringExtra("imagepath")).path
        val input = BitmapFactory.decodeFile(path)
        // The picked image must be 150 to 6000 px on each side.
        if (input == null || minOf(input.width, input.height) < 150 || maxOf(input.width, input.height) > 6000) {
            // Reached, for example, by a 100x800 image (short side 100), a 7000x3000 image (long
            // side 7000), or a file that does not decode.
            DialogFactory.createCustomFrameErrorDialog(activity, getString(R.string.app_name), getString(R.string.custom_frame_size_error)).show()
            return
        }
        DialogFactory.createFrameMaskDialog(input, path, activity, object : ImageDialogListener {
            override fun onImageReady(dialog: Dialog, imageView: ImageView) {
                // The progress dialog is passed in a Ref.ObjectRef holder to RefreshViewThread,
                // together with the decoded image, this fragment and the mask dialog.
                val progressIndicator = Ref.ObjectRef<Dialog?>()
                progressIndicator.element = DialogFactory.createImageProgressDialog(activity).apply { show() }
                RefreshViewThread(input, this@CustomizeFragment, dialog, progressIndicator).start()
            }
            override fun onCancel() {}
        }).show()
    }

    /** The folder of one custom frame under the app's private Frames directory. */
    fun getDirectory(identifier: String): File =
        File(requireActivity().getDir("Frames", Context.MODE_PRIVATE), identifier).apply { mkdirs() }

    fun saveData(name: String, bitmap: Bitmap, identifier: String) {
        // Names ending in .png are saved as PNG and any other as JPEG, both at quality 100,
        // overwriting a file of the same name; e.g. "mask.png" becomes PNG and "frame.jpg" becomes
        // JPEG.
        val format = if (name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        File(getDirectory(identifier), name).outputStream().use { bitmap.compress(format, 100, it) }
    }

    /** A path containing "Frames" is a file on storage, anything else an asset. */
    private fun loadBitmap(path: String?): Bitmap? = when {
        path == null -> null
        path.contains("Frames") -> BitmapFactory.decodeFile(path)
        else -> requireContext().assets.open(path).use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Unlike loadBitmap, a null path throws here, and a missing file or asset throws instead of
     * yielding null.
     */
    private fun readBytes(path: String?): ByteArray =
        if (path!!.contains("Frames")) File(path).readBytes() else requireContext().assets.open(path).use { it.readBytes() }

    companion object {
        fun newInstance(): CustomizeFragment = CustomizeFragment()
    }

    /**
     * After confirmation, deletes a custom frame's files and folder, removes its database row
     * keyed by the folder name, reloads the grid and reports a deletion event.
     */
    internal class DeleteFrameClickListener(
        private val backupSession: BackupSession,
        private val fragment: CustomizeFragment,
        position: Int
    ) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val progressIndicator = DialogFactory.createImageProgressDialog(fragment.activity!!)
            val confirmationDialog = DialogFactory.createConfirmationDialog(fragment.activity!!)
            confirmationDialog.findViewById<TextView>(R.id.txtTitle).text =
                fragment.context?.getString(R.string.delete_frame)
            confirmationDialog.findViewById<TextView>(R.id.txtContent).text =
                fragment.context?.getString(R.string.delete_frame_text)
            confirmationDialog.findViewById<Button>(R.id.btnDelete).text =
                fragment.getString(R.string.dialog_ok)
            confirmationDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                confirmationDialog.dismiss()
                // Cancelling also closes the fragment's frameDialog, not just the confirmation.
                fragment.frameDialog!!.dismiss()
            }
            confirmationDialog.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                confirmationDialog.dismiss()
                progressIndicator.findViewById<TextView>(R.id.progressText).text =
                    fragment.getString(R.string.deleting)
                progressIndicator.show()
                val folder = backupSession.folder
                val path = fragment.activity?.getDir("Frames", Context.MODE_PRIVATE)
                val dir = File(path, folder)
                if (dir.exists()) {
                    // Only direct children are deleted before the folder itself, which File.delete
                    // removes only once it is empty.
                    val children = dir.list()
                    for (child in children) {
                        File(dir, child).delete()
                    }
                    dir.delete()
                }

                // The progress dialog is dismissed and the list reloaded only when the database
                // delete reports success.
                if (fragment.databaseHelper!!.deleteFileFrame(folder)) {
                    progressIndicator.dismiss()
                    DialogFactory.createDelayedDismissAlertDialog(
                        fragment.activity!!,
                        fragment.getString(R.string.frame_deletion_completed), fragment.frameDialog
                    ).show()

                    fragment.fileFrames.clear()

                    fragment.context?.let {
                        fragment.fileFrames.addAll(AppUtils.loadFrames(it, fragment.databaseHelper))
                        fragment.frameRecycler.adapter = fragment.frameAdapter
                        // After the adapter refresh, the selected button is read again from the
                        // host and reapplied, which also scrolls to the frame stored on it.
                        fragment.refreshData {
                            fragment.frameButton =
                                fragment.frameListener?.getSelectedFrameButton()
                            fragment.setSelectedFrame(fragment.frameButton?.value!!)
                        }
                        // focus last item
                        fragment.frameRecycler.scrollToPosition(
                            AppUtils.loadFrames(
                                fragment.activity!!,
                                fragment.databaseHelper!!
                            ).size - 1
                        )
                    }
                }
                // Reported whether or not the database delete succeeded, tagged with the frame
                // title prefixed by "custom_frame_".
                val title = "custom_frame_" + backupSession.title
                EventReporter.reportCustomFrameSelected(
                    CustomFrameEvent.CUSTOM_FRAME_DELETION,
                    title
                )
            }
            confirmationDialog.show()
        }
    }

    /**
     * Dismisses whatever dialog the holder points to at click time, so the holder can be filled
     * after the listener is attached.
     */
    internal class DialogDismissClickListener(private val dialogRef: Ref.ObjectRef<Dialog>) : View.OnClickListener {

        override fun onClick(v: View) {
            dialogRef.element.dismiss()
        }
    }
}
