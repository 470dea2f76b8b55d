package com.elsadex.instaxminiplay.ui.customize

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.analytics.CustomFrameEvent
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.device.BackupSession
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.File
import kotlin.jvm.internal.Ref

    class CustomizeFragment : BaseFragment() {

    internal class DeleteFrameClickListener(
        private val backupSession: BackupSession,
        private val fragment: CustomizeFragment,
        position: Int
    ) :
        View.OnClickListener {

        /**
         * Dialogs are built on each click, so each delete gets its own confirmation and progress
         * dialog.
         */
        override fun onClick(v: View) {
            val progressIndicator = DialogFactory.createProgressDialog(fragment.activity!!)
            val confirmationDialog = DialogFactory.createConfirmationDialog(fragment.activity!!)
            confirmationDialog.findViewById<TextView>(R.id.txtTitle).text =
                fragment.context?.getString(R.string.delete_frame)
            confirmationDialog.findViewById<TextView>(R.id.txtContent).text =
                fragment.context?.getString(R.string.delete_frame_text)
            confirmationDialog.findViewById<Button>(R.id.btnDelete).text =
                fragment.getString(R.string.dialog_ok)
            confirmationDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                confirmationDialog.dismiss()
                // Cancelling also closes the fragment's dialog2, not just the confirmation.
                fragment.dialog2!!.dismiss()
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
                    val children = dir.list()
                    // Files are removed first because File.delete does not remove a non-empty
                    // directory.
                    for (child in children) {
                        File(dir, child).delete()
                    }
                    dir.delete()
                }

                // The frame list is rebuilt only when the database row is deleted; otherwise the
                // progress dialog stays open.
                if (fragment.databaseHelper!!.deleteFileFrame(folder)) {
                    progressIndicator.dismiss()
                    DialogFactory.createDelayedDismissAlertDialog(
                        fragment.activity!!,
                        fragment.getString(R.string.frame_deletion_completed), fragment.dialog2
                    ).show()

                    // Cleared before reloading, so the list holds only frames still in the
                    // database.
                    fragment.fileFrames.clear()

                    fragment.context?.let {
                        fragment.fileFrames.addAll(AppUtils.loadFrames(it, fragment.databaseHelper))
                        fragment.frameRecycler.adapter = fragment.frameAdapter
                        // After refresh, the selected frame is whatever the listener returns for
                        // the deletion.
                        fragment.refreshData {
                            fragment.frameButton =
                                (fragment.listener as CustomizeFragmentListener).onFrameDeleted()
                            fragment.selectFrameButton(fragment.frameButton?.value!!)
                        }
                        // focus last item
                        fragment.frameRecycler.i(
                            AppUtils.loadFrames(
                                fragment.activity!!,
                                fragment.databaseHelper!!
                            ).size - 1
                        )
                    }
                }
                // Reported whether or not the database delete succeeded; for title "A" the name is
                // "custom_frame_A".
                val title = "custom_frame_" + backupSession.title
                EventReporter.reportCustomFrameDeletion(
                    CustomFrameEvent.CUSTOM_FRAME_DELETION,
                    title
                )
            }
            confirmationDialog.show()
        }
    }

    /**
     * The Ref is read at click time, so the dialog it holds then is the one dismissed.
     */
    internal class DialogDismissClickListener(private val dialogRef: Ref.ObjectRef<Dialog>) : View.OnClickListener {

        override fun onClick(v: View) {
            dialogRef.element.dismiss()
        }
    }
}
