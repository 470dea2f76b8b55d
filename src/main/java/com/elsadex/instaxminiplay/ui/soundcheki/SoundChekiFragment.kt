/*
 * Lists the sound entries stored in DatabaseHelper in a two-column grid, and lets the user preview
 * them, play them, hand them to the host through onSoundSelected, or delete them. A tap stores its
 * position in selectedIndex. If the entry's signalStrength or batteryLevel is 0, a confirmation
 * dialog opens first; otherwise a DialogFactory detail dialog opens with this fragment as its
 * listener. That dialog calls back into onDialogReady, onButtonReady and onCancel, which drive the
 * deletion confirmation and the one shared MediaPlayer. A confirmed deletion goes through
 * playOrDownload, which gets a bearer token when needed, and then deleteSound. deleteSound removes
 * the row and files either locally or after WeldevikApi.verifyUid, logs the outcome to
 * AnalyticsTracker and EventReporter, and reloads the grid.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.AnalyticsEvent
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.api.CodeMessageListener
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.device.ChekiDevice
import com.elsadex.instaxminiplay.dialog.ButtonDialogListener
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.GridSpacingItemDecoration
import com.elsadex.instaxminiplay.gallery.ImageListAdapter
import com.elsadex.instaxminiplay.gallery.ItemClickListener
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import app.protocol.log.Log2
import java.io.File

/**
 * Serves as the grid's ItemClickListener and as the ButtonDialogListener passed to
 * createSoundChekiDialog, so taps on the grid and on the detail dialog both come back to the
 * methods below.
 */
class SoundChekiFragment : BaseFragment(), ButtonDialogListener, ItemClickListener {

    /**
     * Replaced with a new adapter on every refreshSoundList call rather than updated in place.
     */
    private var adapter: ImageListAdapter? = null
    /**
     * Created in onCreate. onCreateView calls refreshSoundList, which dereferences this with !!,
     * so onCreate must run before any view is built.
     */
    private var databaseHelper: DatabaseHelper? = null
    private var recyclerView: RecyclerView? = null
    private var placeholderLayout: FrameLayout? = null
    /**
     * Only getUserId is read from it, in playOrDownload, to choose how a bearer token is obtained.
     */
    private var soundFileStorage: AppPreferences? = null
    /**
     * The play/stop button received in onButtonReady. The completion listener and onButtonReady
     * relabel it, and releaseViews clears it.
     */
    private var reprintButton: Button? = null
    /**
     * The latest detail dialog, kept only so onDetach can dismiss it if it is still showing.
     */
    private var currentDialog: Dialog? = null
    /**
     * Swapped for a fresh list by refreshSoundList. selectedIndex is an index into whichever list
     * is current.
     */
    private var soundChekiList = ArrayList<ChekiDevice>()
    /**
     * Stays -1 until the first tap. onItemClick sets it, and onDialogReady, onButtonReady,
     * playOrDownload and deleteSound read it on the assumption that it still points at the tapped
     * entry.
     */
    private var selectedIndex = -1
    /**
     * One MediaPlayer is shared while the fragment is attached: onAttach creates it and onDetach
     * releases it. reset() is used to stop playback, so the instance stays usable until then.
     */
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * The host's callbacks must implement this. onItemClick casts callbacks to it when the
     * confirmation's first button is tapped, and Kotlin's as throws if callbacks is null or of
     * another type.
     */
    interface SoundCheckiFragmentListener : BaseFragment.FragmentCallbacks {
        /**
         * Receives the productName of the entry the user confirmed in the confirmation dialog.
         */
        fun onSoundSelected(productName: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new player is built on every attach to pair with the release in onDetach, because a
        // released MediaPlayer cannot be used again.
        mediaPlayer = MediaPlayer()
        callbacks?.onTitleChanged(getString(R.string.sound_cheki_title), getString(R.string.sound_cheki_subTitle))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context must be non-null here; the !! throws otherwise.
        databaseHelper = DatabaseHelper(context!!)
        soundFileStorage = AppPreferences(this.context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sound_cheki, container, false)
        val gridSpace: Int = resources.getDimensionPixelSize(R.dimen.Spacing)
        val verticalSpace: Int = resources.getDimensionPixelSize(R.dimen.VerticalSpacing)

        recyclerView = view.findViewById(ViewIds.imageLists)
        placeholderLayout = view.findViewById(ViewIds.placeHolder)

        // The span of 2 appears here and again in GridSpacingItemDecoration below, so the two
        // values must change together or the spacing will not match the columns.
        val layoutManager = GridLayoutManager(container?.context, 2)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(gridSpace, 2, verticalSpace, false))

        // Runs after both findViewById calls because it toggles the visibility of the grid and the
        // placeholder.
        refreshSoundList()

        // On natural completion, reset returns the player to its idle state so the next playSound
        // can call setDataSource. The button label also goes back to the reprint text, so the next
        // tap in onButtonReady starts playback instead of stopping it.
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.reset()
            reprintButton?.text = resources.getString(R.string.sound_cheki_dialog_reprint)
        }

        return view
    }

    /**
     * Playback is stopped, the player is released and any open sound dialog is dismissed, so
     * neither outlives the host window.
     */
    override fun onDetach() {
        super.onDetach()

        if (mediaPlayer.isPlaying) {
            mediaPlayer.reset()
        }
        mediaPlayer.release()
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog?.dismiss()
        }
    }

    /**
     * Shows a progress dialog, then picks a deletion route for the selected entry. The dialog is
     * handed to deleteLocalFiles or deleteSound, which dismiss it when they finish; the
     * token-failure branches dismiss it here.
     */
    private fun playOrDownload() {
        val loadingDialog = DialogFactory.createImageProgressDialog(activity!!)

        loadingDialog.show()

        // An entry with remaining equal to 1 is removed locally: the database row plus the files
        // at its modelName and serialNumber paths. No token or network is needed.
        if (selectedIndex != -1 && soundChekiList[selectedIndex].remaining == 1) {
            val soundFile = File(soundChekiList[selectedIndex].modelName)
            val imageFile = File(soundChekiList[selectedIndex].serialNumber)

            deleteLocalFiles(soundChekiList[selectedIndex].productName, loadingDialog, soundFile, imageFile)

        } else if (selectedIndex != -1 && soundChekiList[selectedIndex].batteryLevel == 0 && soundChekiList[selectedIndex].signalStrength == 0) {
            deleteSound(loadingDialog, SessionManager.getBearerToken())

        } else if (soundFileStorage?.getUserId() == null && SessionManager.getBearerToken() == null) {
            SessionManager.obtainBearerToken(context!!) { bearerToken ->
                if (bearerToken != null) {
                    deleteSound(loadingDialog, bearerToken)
                } else {
                    // The progress dialog must be closed on this path because deleteSound, which
                    // would otherwise close it, is not called.
                    loadingDialog.dismiss()
                    if (AppUtils.isNetworkConnected(context!!)) {
                        Log2.instance.info("Bearer key not available")
                        // Code -1 reaches showDeleteError, so the server-error message ends in "
                        // (-1)" unless the result is a communication error while offline.
                        showDeleteError(ApiResult.UNAUTHORIZED, -1)
                    } else {
                        AnalyticsTracker.logSoundChekiEventWithStatus(
                            AnalyticsEvent.DATA_DELETED,
                            "failure_nw_offline"
                        )
                        // 1013 is the same code that showOfflineError shows in its message, so the
                        // reported event and the on-screen text agree.
                        EventReporter.reportSoundChekiEvent(
                            AnalyticsEvent.DATA_DELETED,
                            "failure_nw_offline",
                            1013
                        )
                        showOfflineError()
                    }
                }
            }
        } else if (SessionManager.getBearerToken() == null) {
            // A user id exists but no token is cached. Unlike the branch above, this callback
            // ignores its parameter and re-reads SessionManager.getBearerToken() to decide.
            SessionManager.obtainBearerToken(context!!) { bearerToken ->
                val token = SessionManager.getBearerToken()
                if (token != null) {
                    deleteSound(loadingDialog, token)
                } else {
                    loadingDialog.dismiss()
                    if (AppUtils.isNetworkConnected(context!!)) {
                        Log2.instance.info("Bearer key not available")
                        showDeleteError(ApiResult.UNAUTHORIZED, -1)
                    } else {
                        AnalyticsTracker.logSoundChekiEventWithStatus(
                            AnalyticsEvent.DATA_DELETED,
                            "failure_nw_offline"
                        )
                        EventReporter.reportSoundChekiEvent(
                            AnalyticsEvent.DATA_DELETED,
                            "failure_nw_offline",
                            1013
                        )
                        showOfflineError()
                    }
                }
            }
        } else {
            // A token is already cached, so deleteSound runs at once with it.
            deleteSound(loadingDialog, SessionManager.getBearerToken())
        }
    }

    /**
     * The positive button's lambda is empty, so tapping OK only closes the alert. The "(1013)"
     * suffix matches the code sent to EventReporter on offline failures.
     */
    private fun showOfflineError() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.delete_failed))
            .setMessage(getString(R.string.no_internet) + "(1013)")
            .setPositiveButton(R.string.dialog_ok) { dialog: DialogInterface?, which: Int -> }
            .show()
    }

    /**
     * Does nothing once the fragment is detached and getContext() returns null.
     */
    override fun onItemClick(position: Int) {
        val context = getContext()
        if (context != null) {
            selectedIndex = position
            // && binds tighter than ||, so this reads as (signalStrength is 0) or (batteryLevel is
            // 0). Example: signalStrength 0 with batteryLevel 80 opens the confirmation; both
            // non-zero opens the preview.
            if (soundChekiList[position].signalStrength != null && soundChekiList[position].signalStrength == 0 || soundChekiList[position].batteryLevel != null && soundChekiList[position].batteryLevel == 0) {
                val uploadConfirmationDialog =
                    DialogFactory.createConfirmationDialog(activity!!)

                (uploadConfirmationDialog.findViewById<View>(R.id.txtTitle)as TextView).text = getString(R.string.upload_confirmation )

                (uploadConfirmationDialog.findViewById<View>(R.id.txtContent)as TextView).text = getString(R.string.upload_message)

                (uploadConfirmationDialog.findViewById<View>(R.id.btnDelete)as Button).text = getString(R.string.upload_button)

                (uploadConfirmationDialog.findViewById<View>(R.id.btnCancel)as Button).text = getString(R.string.cancel_button)


                // btnDelete is relabelled with upload_button above. Tapping it closes the
                // confirmation and passes the entry's productName to the host.
                uploadConfirmationDialog.findViewById<View>(R.id.btnDelete).setOnClickListener { view: View? ->
                    uploadConfirmationDialog.dismiss()
                    (callbacks as SoundCheckiFragmentListener).onSoundSelected(
                        soundChekiList[position].productName
                    )
                }

                // Declining still opens the detail dialog, but with false where the preview path
                // passes true.
                uploadConfirmationDialog.findViewById<View>(R.id.btnCancel).setOnClickListener { view: View? ->
                    uploadConfirmationDialog.dismiss()
                    currentDialog = DialogFactory.createSoundChekiDialog(
                        context,
                        soundChekiList[position].modelName,
                        soundChekiList[position].lastUpdated, soundChekiList[position].printCount,
                        soundChekiList[position].remaining, soundChekiList[position].soundChekiExpiryDate,
                        false, soundChekiList[position].expiryDate, this
                    )
                    currentDialog?.show()
                }

                uploadConfirmationDialog.show()
            } else {
                // The preview events are logged only on this path, not when the detail dialog is
                // reached through the confirmation's cancel button.
                AnalyticsTracker.logSoundChekiEvent(AnalyticsEvent.SOUND_CHEKI_PREVIEW)
                EventReporter.reportSoundChekiOpen(AnalyticsEvent.SOUND_CHEKI_PREVIEW)
                currentDialog = DialogFactory.createSoundChekiDialog(
                    context,
                    soundChekiList[position].modelName,
                    soundChekiList[position].lastUpdated, soundChekiList[position].printCount,
                    soundChekiList[position].remaining, soundChekiList[position].soundChekiExpiryDate,
                    true, soundChekiList[position].expiryDate, this
                )
                currentDialog?.show()
            }
        }
    }

    /**
     * Public, so code holding this fragment can reload the grid. It reads every row from the
     * database, binds a new adapter with this fragment as click listener, and shows the
     * placeholder instead of the grid when the list is empty.
     */
    fun refreshSoundList() {
        soundChekiList = databaseHelper!!.allImageInformation

        if (soundChekiList.size != 0) {
            placeholderLayout?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE

            adapter = ImageListAdapter(soundChekiList, context, this)
            recyclerView?.adapter = adapter

        } else {
            placeholderLayout?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    /**
     * Called by the detail dialog. It builds a delete confirmation on top of that dialog and stops
     * any playback on the UI thread after showing it.
     */
    override fun onDialogReady(dialog: Dialog) {
        val confirmationDialog = DialogFactory.createConfirmationDialog(activity!!)

        (confirmationDialog.findViewById<View>(R.id.txtTitle)as TextView).text = getString(R.string.confirmation_title)

        // The remaining == 1 case gets its own text because playOrDownload deletes those entries
        // locally without contacting the server.
        if (soundChekiList[selectedIndex].remaining != null && soundChekiList[selectedIndex].remaining == 1) {
            (confirmationDialog.findViewById<View>(R.id.txtContent)as TextView).text =
                getString(R.string.downloaded_soundcheki_deletion_description)
        } else {
            (confirmationDialog.findViewById<View>(R.id.txtContent)as TextView).text = getString(R.string.deletion_text)
        }

        // Both dialogs are closed before playOrDownload shows its own progress dialog.
        confirmationDialog.findViewById<View>(R.id.btnDelete).setOnClickListener { view: View? ->

            confirmationDialog.dismiss()
            dialog.dismiss()
            playOrDownload()
        }

        // Cancelling closes only the confirmation, which leaves the detail dialog open, and logs a
        // "cancel" outcome with code -1.
        confirmationDialog.findViewById<View>(R.id.btnCancel).setOnClickListener { view: View? ->
            confirmationDialog.dismiss()
            AnalyticsTracker
                .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "cancel")
            EventReporter
                .reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "cancel", -1)
        }

        confirmationDialog.show()

        // reset both stops the sound and returns the player to idle, so a later playSound can set
        // a new data source.
        getActivity()?.runOnUiThread {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset()

            }
        }
    }

    /**
     * The button's current text serves as the play state. Example: if the text equals
     * sound_cheki_dialog_reprint, the tap starts playback and the label becomes the stop text; any
     * other text stops playback and restores the reprint label.
     */
    override fun onButtonReady(button: Button) {
        reprintButton = button
        if (selectedIndex != -1) {
            if (button.text == resources.getString(R.string.sound_cheki_dialog_reprint)) {
                // The !! throws before playSound's try block when serialNumber is null, so that
                // case is not caught there.
                val soundFilePath = soundChekiList[selectedIndex].serialNumber!!
                playSound(soundFilePath) {
                    reprintButton?.text = resources.getString(R.string.sound_cheki_dialog_sound_stop)
                }
            } else {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.reset()
                }
                reprintButton?.text = resources.getString(R.string.sound_cheki_dialog_reprint)
            }
        }
    }

    /**
     * Stops playback when the detail dialog is cancelled. reset leaves the player usable for the
     * next playSound.
     */
    override fun onCancel() {
        getActivity()?.runOnUiThread {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset()
            }
        }
    }

    /**
     * setDataSource is accepted only while the player is idle, which the reset calls on each stop
     * path and in the completion listener ensure. prepare runs synchronously, and onStarted runs
     * only after start returns. On any failure, the player is reset so the next attempt starts
     * from idle, and a toast is shown.
     */
    private fun playSound(soundFilePath: String, onStarted: () -> Unit) {
        try {
            mediaPlayer.setDataSource(soundFilePath)
            mediaPlayer.prepare()
            mediaPlayer.start()

            onStarted()

        } catch (e: Exception) {
            mediaPlayer.reset()
            Toast.makeText(context, "Audio file not available", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Chooses between local and server-checked deletion from batteryLevel and signalStrength.
     * Every server path requires network and a non-null token; token!! throws when it is null.
     */
    private fun deleteSound(progress: Dialog, token: String?) {
        // Both File objects are built from the selected entry before the branches, and all routes
        // below reuse them.
        val soundFile = File(soundChekiList[selectedIndex].modelName)
        val imageFile = File(soundChekiList[selectedIndex].serialNumber)

        // When both values are 0, success (code 0) is reported and the entry is removed locally
        // without calling the server.
        if (selectedIndex != -1 && soundChekiList.get(selectedIndex).batteryLevel != null && soundChekiList.get(
                selectedIndex
            ).batteryLevel == 0
            && soundChekiList.get(selectedIndex).signalStrength != null && soundChekiList.get(
                selectedIndex
            ).signalStrength == 0
        ) {
            AnalyticsTracker
                .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "success")
            EventReporter
                .reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "success", 0)
            deleteLocalFiles(soundChekiList[selectedIndex].productName, progress, soundFile, imageFile)
        }
        else if (AppUtils.isNetworkConnected(context!!)) {
            // Both values are non-zero here. The entry is removed only after verifyUid succeeds.
            if (selectedIndex != -1 && soundChekiList[selectedIndex].batteryLevel != 0 &&
                soundChekiList[selectedIndex].signalStrength != 0
            ) {
                WeldevikApi.instance.verifyUid(
                    soundChekiList[selectedIndex].productName!!,
                    token!!,
                    object : CodeMessageListener {
                        override fun onResult(result: ApiResult, errorCode: Int?, message: String) {
                            // NO_DATA_FOUND_IN_SERVER_ERROR counts as success, so an entry the
                            // server no longer knows is still removed on the device.
                            if (result == ApiResult.OK || result == ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                AnalyticsTracker
                                    .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "success")
                                EventReporter
                                    .reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "success", 0)

                                databaseHelper!!.deleteImageInformation(soundChekiList[selectedIndex].productName)
                                if (soundFile.exists()) {
                                    soundFile.delete()
                                }
                                if (imageFile.exists()) {
                                    imageFile.delete()
                                }
                                progress.dismiss()
                                DialogFactory.createDelayedDismissAlertDialog(
                                    activity!!, getString(
                                        R.string.deletion_completed
                                    ), null
                                )
                                    .show()
                                refreshSoundList()
                            } else {
                                AnalyticsTracker
                                    .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "failure_other")
                                // errorCode!! throws if the listener delivers a failure with a
                                // null code. The third branch below checks for null instead.
                                EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "failure_other", errorCode!!)
                                progress.dismiss()
                                showDeleteError(result, errorCode)
                            }
                        }
                    })

            } else if (soundChekiList[selectedIndex].batteryLevel != 0) {
                WeldevikApi.instance.verifyUid(
                    soundChekiList[selectedIndex].productName!!,
                    token!!,
                    object : CodeMessageListener {
                        override fun onResult(result: ApiResult, errorCode: Int?, message: String) {
                            if (result == ApiResult.OK || result == ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                AnalyticsTracker
                                    .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "success")
                                EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "success", 0)

                                databaseHelper!!.deleteImageInformation(soundChekiList[selectedIndex].productName)
                                if (soundFile.exists()) {
                                    soundFile.delete()
                                }
                                if (imageFile.exists()) {
                                    imageFile.delete()
                                }
                                progress.dismiss()
                                DialogFactory.createDelayedDismissAlertDialog(
                                    activity!!, getString(
                                        R.string.deletion_completed
                                    ), null
                                )
                                    .show()
                                refreshSoundList()
                            } else {
                                AnalyticsTracker
                                    .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "failure_other")
                                EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "failure_other", errorCode!!)
                                progress.dismiss()
                                showDeleteError(result, errorCode)
                            }
                        }
                    })
            } else if (soundChekiList[selectedIndex].signalStrength != 0) {
                WeldevikApi.instance.verifyUid(
                    soundChekiList[selectedIndex].productName!!,
                    token!!,
                    object : CodeMessageListener {
                        override fun onResult(result: ApiResult, errorCode: Int?, message: String) {
                            if (result == ApiResult.OK || result == ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                AnalyticsTracker
                                    .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "success")
                                EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "success", 0)

                                databaseHelper!!.deleteImageInformation(soundChekiList[selectedIndex].productName)
                                // When the sound file exists, cleanup and the UI update finish
                                // here. Otherwise batteryLevel is 0 in this branch, so the first
                                // nested check fails and the second calls verifyUid again, and
                                // that callback completes the cleanup.
                                if (soundFile.exists()) {
                                    soundFile.delete()
                                    if (imageFile.exists()) {
                                        imageFile.delete()
                                    }
                                    progress.dismiss()
                                    DialogFactory.createDelayedDismissAlertDialog(
                                        activity!!, getString(
                                            R.string.deletion_completed
                                        ), null
                                    )
                                        .show()
                                    refreshSoundList()
                                } else if (soundChekiList[selectedIndex].batteryLevel != 0) {
                                    WeldevikApi.instance.verifyUid(
                                        soundChekiList[selectedIndex].productName!!,
                                        token,
                                        object : CodeMessageListener {
                                            override fun onResult(result: ApiResult, errorCode: Int?, message: String) {
                                                if (result == ApiResult.OK || result == ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                                    AnalyticsTracker
                                                        .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "success")
                                                    EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "success", 0)

                                                    databaseHelper!!.deleteImageInformation(soundChekiList[selectedIndex].productName)
                                                    if (soundFile.exists()) {
                                                        soundFile.delete()
                                                    }
                                                    if (imageFile.exists()) {
                                                        imageFile.delete()
                                                    }
                                                    progress.dismiss()
                                                    DialogFactory.createDelayedDismissAlertDialog(
                                                        activity!!, getString(
                                                            R.string.deletion_completed
                                                        ), null
                                                    )
                                                        .show()
                                                    refreshSoundList()
                                                } else {
                                                    AnalyticsTracker
                                                        .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "failure_other")
                                                    EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "failure_other", errorCode!!)
                                                    progress.dismiss()
                                                    showDeleteError(result, errorCode)
                                                }
                                            }
                                        })
                                } else if (soundChekiList[selectedIndex].signalStrength != 0) {
                                    WeldevikApi.instance.verifyUid(
                                        soundChekiList[selectedIndex].productName!!,
                                        token,
                                        object : CodeMessageListener {
                                            override fun onResult(result: ApiResult, errorCode: Int?, message: String) {
                                                if (result == ApiResult.OK || result == ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                                    AnalyticsTracker
                                                        .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "success")
                                                    EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "success", 0)

                                                    databaseHelper!!.deleteImageInformation(soundChekiList[selectedIndex].productName)
                                                    if (soundFile.exists()) {
                                                        soundFile.delete()
                                                    }
                                                    if (imageFile.exists()) {
                                                        imageFile.delete()
                                                    }
                                                    progress.dismiss()
                                                    DialogFactory.createDelayedDismissAlertDialog(
                                                        activity!!, getString(
                                                            R.string.deletion_completed
                                                        ), null
                                                    )
                                                        .show()
                                                    refreshSoundList()
                                                } else {
                                                    AnalyticsTracker
                                                        .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "failure_other")
                                                    EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "failure_other", errorCode!!)
                                                    progress.dismiss()
                                                    showDeleteError(result, errorCode)
                                                }
                                            }
                                        })
                                }
                            } else {
                                // On failure the progress dialog is always dismissed, but the
                                // failure report and the error dialog appear only when errorCode
                                // is non-null.
                                progress.dismiss()
                                AnalyticsTracker
                                    .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "failure_other")
                                if (errorCode != null) {
                                    EventReporter.reportSoundChekiEvent(AnalyticsEvent.DATA_DELETED, "failure_other", errorCode)
                                    showDeleteError(result, errorCode)
                                }
                            }
                        }
                    })
            }
        } else {
            // Offline: nothing is deleted, and the failure is reported with the same 1013 code
            // that the alert shows.
            progress.dismiss()
            AnalyticsTracker
                .logSoundChekiEventWithStatus(AnalyticsEvent.DATA_DELETED, "failure_nw_offline")
            EventReporter.reportSoundChekiEvent(
                AnalyticsEvent.DATA_DELETED,
                "failure_nw_offline",
                1013
            )
            showOfflineError()
        }
    }

    /**
     * A communication error while offline gets the offline alert; every other result shows the
     * server error with its code. Example: UNAUTHORIZED with -1 produces the delete_server_error
     * text followed by " (-1)".
     */
    private fun showDeleteError(result: ApiResult, errorCode: Int) {
        if (result == ApiResult.COMMUNICATION_ERROR && !AppUtils.isNetworkConnected(this.context!!)) {
            showOfflineError()

        } else {
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_failed))
                .setMessage(getString(R.string.delete_server_error) + " (" + errorCode + ")")
                .setPositiveButton(R.string.dialog_ok) { dialog: DialogInterface?, which: Int -> }
                .show()
        }
    }

    /**
     * The shared local cleanup. It removes the row by productName, deletes each file that exists
     * (ignoring the return value of delete), closes the progress dialog, shows the completion
     * alert and reloads the grid.
     */
    private fun deleteLocalFiles(productName: String?, progress: Dialog, soundFile: File, imageFile: File) {
        databaseHelper!!.deleteImageInformation(productName)
        if (soundFile.exists()) {
            soundFile.delete()
        }
        if (imageFile.exists()) {
            imageFile.delete()
        }
        progress.dismiss()
        DialogFactory.createDelayedDismissAlertDialog(activity!!, getString(R.string.deletion_completed), null).show()
        refreshSoundList()
    }


    /**
     * Only delegates to the superclass. The view references are cleared in releaseViews.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Drops the view references so they do not outlive the view. The player and the dialog are
     * left to onDetach.
     */
    override fun releaseViews() {
        recyclerView = null
        placeholderLayout = null
        reprintButton = null
    }

    companion object {

        /**
         * Takes no arguments, because the fragment loads its entries from the database in onCreate
         * and onCreateView.
         */
        fun newInstance(): SoundChekiFragment {
            return SoundChekiFragment()
        }
    }
}
