/*
 * Shows the print history as a two-column grid loaded from the app database, or an instruction
 * panel when the history is empty, and responds to the preview dialog's delete, reprint, save and
 * cancel callbacks. Tapping a tile stores its index in selectedPosition and opens the preview
 * dialog. Every later callback reads the image at that index, so the list and the index must stay
 * in step. Deletion goes through a confirmation dialog, removes the database row, then reloads the
 * list and rebuilds the adapter. Reprinting passes the path to PrintingHelper with a
 * PrintCompletionListener, but only while WeldevikApplication.enabled is true.
 */
package com.elsadex.instaxminiplay.ui.printgallery

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.databinding.FragmentPrintGalleryBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.dialog.PrintGalleryDialogCallback
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.ui.editscreen.SaveToGalleryEditScreenActivity
import com.elsadex.instaxminiplay.ui.editscreen.adapter.PrintGalleryAdapter
import com.elsadex.instaxminiplay.gallery.GridSpacingItemDecoration
import com.elsadex.instaxminiplay.util.Preferences
import com.elsadex.instaxminiplay.util.PrintingHelper
import java.io.File

class PrintGalleryFragment : BaseFragment(), PrintGalleryDialogCallback {

	private var imageListRecyclerView: RecyclerView? = null
	private var instructionLayout: FrameLayout? = null
	/**
	 * Index into galleryImageList of the tile last tapped; it stays INVALID until the first tap
	 * and is not reset when the list is reloaded.
	 */
	private var selectedPosition = INVALID
	private var galleryImageList = ArrayList<PrintGalleryDataModel>()
	private lateinit var dialogGuidanceUp: Dialog
	private lateinit var binding: FragmentPrintGalleryBinding
	/**
	 * Kept so that the delete, save and reprint paths and onDetach close the same preview;
	 * PrintingHelper also receives it.
	 */
	private var printGalleryPreviewDialog: Dialog? = null

	private fun deleteAction() {
		context?.let {
			// Guards against an unset index and an entry without a path; the index is not checked
			// against the list size here.
			if ((selectedPosition != INVALID) && galleryImageList[selectedPosition].imagePath != null) {
				val imagePath = galleryImageList[selectedPosition].imagePath!!
				deleteImage(it, galleryImageList[selectedPosition].imagePath!!, File(imagePath))
			}
		}
	}

	private fun deleteImage(
		context: Context,
		imagePath: String,
		imageFile: File?
	) {
		// The completion message and the reload happen only when the database reports the row as
		// removed; a false result leaves the screen unchanged.
		if (WeldevikApplication.dbContext.deleteImageFromPrintGalleryImages(imagePath)) {
			val galleryNotFoundDialog =
				DialogHelper.createDialogAlert(context, getString(R.string.deletion_completed), null)
			galleryNotFoundDialog.show()
			loadPrintGalleryImagesFromDB(true)
		}
	}

	fun loadPrintGalleryImagesFromDB(isFromDelete: Boolean = false) {
		// Replaces the whole list object, so the adapter below is rebuilt on each call rather than
		// notified of changes.
		galleryImageList = WeldevikApplication.dbContext.getAllprintGalleryImages()

		if (galleryImageList.size > 0) {
			instructionLayout?.visibility = View.GONE
			imageListRecyclerView?.visibility = View.VISIBLE
			val adapter = PrintGalleryAdapter(
				context, galleryImageList
			) { position ->
				context?.let {
					selectedPosition = position
					printGalleryPreviewDialog = DialogHelper.createPrintGalleryDialog(
						requireContext(), galleryImageList[position], this
					)
					printGalleryPreviewDialog?.show()
					if (DialogHelper.preferences.isUpGuidanceRequired) {
						dialogGuidanceUp =
							DialogHelper.showPrintHistoryUPGuidance(requireContext())
						dialogGuidanceUp.show()
					}
				}
			}
			imageListRecyclerView?.adapter = adapter
		} else {
			instructionLayout?.visibility = View.VISIBLE
			imageListRecyclerView?.visibility = View.INVISIBLE
		}

		// Analytics receives the count left after deletion, so deleting one of 5 images logs 4.
		if (isFromDelete) {
			WeldevikAnalytics.shared.logImageTransferDelete(galleryImageList.size)
		}
	}

	private fun printImage(printImagePath: String, activity: Activity) {
		// When this is false, no print is attempted and the not-connected dialog is shown instead.
		if (WeldevikApplication.enabled) {
			val printHelper = PrintingHelper(
				activity,
				printImagePath,
				printGalleryPreviewDialog,
				PrintCompletionListener(activity)
			)
			printHelper.startPrinting(true)
		} else {
			showNotConnectedDialog(null)
		}
	}

	private fun setUpImageRecyclerView(container: ViewGroup?) {
		imageListRecyclerView?.layoutManager =
			GridLayoutManager(container?.context, 2)
		imageListRecyclerView?.addItemDecoration(
			GridSpacingItemDecoration(
				0, 2, 0, false
			)
		)
	}


	private fun startSaveToGalleryEditScreenActivity(context: Context) {
		val printGalleryModel = galleryImageList[selectedPosition]
		startActivity(SaveToGalleryEditScreenActivity.getIntent(context, printGalleryModel))
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		listener?.onTitleChanged(
			getString(R.string.print_gallery_title),
			getString(R.string.print_gallery_subtitle)
		)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View? {
		binding = FragmentPrintGalleryBinding.inflate(
			LayoutInflater.from(
				requireContext()
			), container, false
		)
		imageListRecyclerView = binding.imageListRecyclerView
		instructionLayout = binding.instructionLayout
		// Set before the list loads because the tile tap handler reads DialogHelper.preferences.
		DialogHelper.preferences = Preferences(requireContext())
		setUpImageRecyclerView(container)
		loadPrintGalleryImagesFromDB()
		return binding.root
	}

	override fun onDeleteAction(dialog: Dialog) {
		val dlg = DialogHelper.createConfirmationDialogAlert(requireActivity())
		val title = dlg.findViewById<TextView>(R.id.txtTitle)
		title.text = getString(
			R.string.confirmation_title
		)
		val msg = dlg.findViewById<TextView>(R.id.txtContent)
		msg.text = ""

		val btnDelete: Button = dlg.findViewById(R.id.btnDelete)
		// Closes the preview, the confirmation and the calling dialog before deleting, so the
		// completion message appears on its own.
		btnDelete.setOnClickListener {
			printGalleryPreviewDialog?.let {
				with(DialogHelper) { it.safeDismissDialog() }
			}
			with(DialogHelper) { dlg.safeDismissDialog() }
			with(DialogHelper) { dialog.safeDismissDialog() }
			deleteAction()
		}
		val btnCancel: Button = dlg.findViewById(R.id.btnCancel)
		btnCancel.apply {
			setOnClickListener {
				dlg.dismiss()
			}
		}
		dlg.show()
	}

	override fun onDetach() {
		super.onDetach()
		printGalleryPreviewDialog?.run {
			if (isShowing) {
				dismiss()
			}
		}
	}

	override fun onDialogCancelAction() {
		printGalleryPreviewDialog?.dismiss()
	}

	override fun onReprintAction() {
		if (selectedPosition != INVALID) {
			galleryImageList[selectedPosition].imagePath?.let {
				activity?.let { activity ->
					printImage(it, activity)
				} ?: BTLog.i("PrintGallery: Re-print failed. activity not available")
			} ?: BTLog.i("PrintGallery: Re-print failed. ImagePath not available")
		}
	}

	override fun onResume() {
		super.onResume()
		// The guidance dialog exists only after a tile was tapped while guidance was required; its
		// video is restarted each time the fragment resumes.
		if (::dialogGuidanceUp.isInitialized) {
			val vview: VideoView = (dialogGuidanceUp.findViewById(R.id.dialogVideoView))
			vview.start()
		}
	}

	override fun onSaveAction(imagePath: String) {
		context?.let {
			startSaveToGalleryEditScreenActivity(it)
			// The preview is closed 500 ms after the editor activity is started, not at once.
			Handler(Looper.getMainLooper()).postDelayed({
				printGalleryPreviewDialog?.let {
					with(DialogHelper) { it.safeDismissDialog() }
				}
			}, 500)
		} ?: BTLog.i("PrintGallery: Image saving failed. Context not available")
	}

	override fun releaseViews() {
	}

	override fun onStart() {
		super.onStart()
		// Set on every start so the fragment instance is kept across configuration changes.
		retainInstance = true;
	}

	companion object {
		@JvmStatic
		fun newInstance(): PrintGalleryFragment {
			return PrintGalleryFragment()
		}

		/**
		 * Marks that no tile is selected.
		 */
		const val INVALID: Int = -1
	}
}
