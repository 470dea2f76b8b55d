/*
 * Runs one request/response task at a time over a Bluetooth link and guards each request with a
 * timeout. A public method checks checkTaskExecutable, stores the task in currentTask and starts
 * it. The task then sends its requests through executeRequest, which arms a timeout on the
 * main-thread handler and writes the bytes. Replies arrive in onRead, which cancels the timeout
 * and passes the data to the task. The task ends through onTaskFinished, which frees the slot and
 * reports to taskCallback. isLoading, isConnectionLose and the two timeout flags are shared state
 * that every one of these steps reads or resets.
 */
package com.elsadex.bluetooth

import android.os.Handler
import android.os.Looper
import app.bluetooth.ConnectionCallbacks
import app.bluetooth.SocketConnection

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.models.WeldevikCameraInfo
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import com.elsadex.bluetooth.task.BaseTask
import com.elsadex.bluetooth.task.CameraInfoTask
import com.elsadex.bluetooth.task.ITaskListner
import com.elsadex.bluetooth.task.WeldevikInfoTask
import com.elsadex.bluetooth.task.PrintTask
import com.elsadex.bluetooth.task.PrinterInfoTask
import com.elsadex.bluetooth.task.SendPrintImageTask
import com.elsadex.bluetooth.util.PrintOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.logger.BTLog

import java.io.IOException

/**
 * A basis class for Weldevik Service.
 */
abstract class WeldevikService : IBTDataServiceCallback, ITaskListner {
    /**
     * Only set when WeldevikInfoTask delivers a model. Tasks that need it report NOT_INITIALIZE
     * while it is null.
     */
    var weldevikInfo: WeldevikInfo? = null
        private set

    /**
     * The handler is bound to the main looper, so the timeout runnable always runs on the main
     * thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var isLoading = false
        private set

    private var dataService: BTDataService? = null
    private var sharedConnection: SharedConnection? = null
    protected var weldevikClientInfo: WeldevikClientInfo? = null
    /**
     * requestFlag records that a reply arrived for the last request, and timeoutFlag records that
     * its timeout fired; executeRequest clears both.
     */
    private var requestFlag = false
    private var timeoutFlag: Boolean = false
    private var taskCallback: IWeldevikServiceCallback? = null
    var currentTask: BaseTask? = null
    /**
     * Once set by onDataServiceError, only a call to one of the setDataService overloads clears it
     * again.
     */
    private var isConnectionLose = false

    fun getCameraInfo(callback: IWeldevikServiceObjectCallback<WeldevikCameraInfo?, CameraInfoTask?>) {
        if (checkTaskExecutable(callback)) {
            currentTask = CameraInfoTask(this, callback)
            executeTask(callback)
        }
    }

    fun getPrinterInfo(callback: IWeldevikServiceObjectCallback<WeldevikPrinterInfo?, PrinterInfoTask?>) {
        if (checkTaskExecutable(callback)) {
            currentTask = PrinterInfoTask(this, callback)
            executeTask(callback)
        }
    }

    /**
     * Unlike the other starters, this one wraps the caller's callback so the model can be kept.
     * The wrapper does not forward onTaskStarted or onProcessingErrorOccured.
     */
    fun initWeldevik(callback: IWeldevikServiceObjectCallback<WeldevikInfo?, WeldevikInfoTask?>) {
        if (checkTaskExecutable(callback)) {
            taskCallback = callback
            currentTask = WeldevikInfoTask(this, object :
                IWeldevikServiceObjectCallback<WeldevikInfo, WeldevikInfoTask> {
                override fun onTaskStarted(task: WeldevikInfoTask) {}

                override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
                    callback.onCompleted(status, weldevikError)
                }

                override fun onObjectReceived(model: WeldevikInfo) {
                    // The model is stored before it is forwarded, so the caller's callback can
                    // already start tasks that need weldevikInfo.
                    this@WeldevikService.weldevikInfo = model
                    callback.onObjectReceived(model)
                }

                override fun onProcessingErrorOccured() {}
            })
            // This repeats what executeTask does, but inline, because taskCallback must be the
            // caller's callback rather than the wrapper.
            isLoading = true
            currentTask!!.start()
        }
    }

    override fun onStartWrite() {
    }

    override fun onEndWrite() {
    }

    @Throws(IOException::class)
    override fun onRead(data: ByteArray) {
        BTLog.i(Response(data).toString())
        requestFlag = true
        // A reply that comes after the timeout has fired is logged and then dropped. For example,
        // with a timeout of 15000 ms, a reply at 2 s cancels the runnable and reaches the task,
        // but a reply at 16 s arrives after onWriteTimeOut. The removal clears every pending
        // message on this handler, not only the timeout.
        if (!timeoutFlag) {
            handler.removeCallbacksAndMessages(null)
            currentTask?.processResponse(data)
        }
    }

    override fun onDataServiceError(error: BTConnectionError) {
        BTLog.e("Error: " + error.name)
        // The task is told first, and after that every new request is refused with CONNECTION_LOSE
        // until setDataService is called again.
        currentTask?.onConnectionLose()
        isConnectionLose = true
    }

    override fun executeRequest(request: Request) {
        val data = request.toBytes()
        BTLog.i(request.toDebugString(data))
        timeoutFlag = false
        requestFlag = false
        // The timeout is armed before the bytes are written, so even a very fast reply finds a
        // pending runnable to cancel.
        handler.postDelayed(runnable, timeOut)
        // When dataService is null, as it is after the socket overload of setDataService, the
        // elvis sends through sharedConnection instead.
        dataService?.sendMessage(data) ?: sharedConnection?.sendMessage(data)
    }

    override fun onTaskFinished(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
        BTLog.i("Task[" + currentTask?.taskType?.name + "] Completed, status:[" + status.name + "], weldevikError:[" + weldevikError + "]")
        // The task name is logged before the slot is cleared. isLoading is reset before
        // taskCallback runs, so that callback can start the next task right away.
        currentTask = null
        isLoading = false
        taskCallback?.onCompleted(status, weldevikError)
    }

    protected fun checkTaskExecutable(callback: IWeldevikServiceCallback): Boolean {
        // Connection loss is checked first, so a lost link reports CONNECTION_LOSE even while a
        // task is still marked as loading.
        if (isConnectionLose) {
            callback.onCompleted(WeldevikServiceStatus.CONNECTION_LOSE, null)
            return false
        }
        if (isLoading) {
            callback.onCompleted(WeldevikServiceStatus.CONCURRENT_REQUEST, null)
            return false
        }
        return true
    }

    protected fun executeTask(callback: IWeldevikServiceCallback) {
        taskCallback = callback
        // isLoading is set before start, so a second request made while this task runs gets
        // CONCURRENT_REQUEST.
        isLoading = true
        currentTask?.start()
    }

    // Send print image
    fun sendPrintImage(image: ByteArray, option: PrintOption, callback: IWeldevikServiceProgressCallback<SendPrintImageTask>) {
        if (checkTaskExecutable(callback)) {
            if (this.weldevikInfo == null) {
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                // Client info comes from setDataService; without it this throws instead of
                // reporting a status.
                val weldevikClientInfo = this.weldevikClientInfo ?: throw NullPointerException()
                this.currentTask = SendPrintImageTask(image, option, weldevikInfo!!, weldevikClientInfo, callback, this)
                executeTask(callback)
            }
        }
    }

    // Start print
    fun startPrint(callback: IWeldevikServiceProgressCallback<PrintTask>) {
        if (checkTaskExecutable(callback)) {
            if (this.weldevikInfo==null){
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                this.currentTask = PrintTask(callback, this)
                executeTask(callback)
            }
        }
    }

    /*
     *   set Bluetooth Communication Service
     *   param BTDataService bluetooth data communication service
     */
    fun setDataService(dataService: BTDataService, weldevikClientInfo: WeldevikClientInfo) {
        this.dataService = dataService
        this.weldevikClientInfo = weldevikClientInfo
        isConnectionLose = false
        dataService?.setDataServiceCallback(this)
    }

    /**
     * Joins the family to the app's one connection, beside client (WeldevikClient, which took the
     * connection's callback in initialize): BaseActivity.onConnected calls this after
     * WeldevikClient.initialize, then initWeldevik.
     */
    fun setDataService(connection: SocketConnection, client: ConnectionCallbacks, weldevikClientInfo: WeldevikClientInfo) {
        // dataService is cleared so that executeRequest falls through to the shared connection.
        dataService = null
        sharedConnection = SharedConnection(connection, client, this)
        this.weldevikClientInfo = weldevikClientInfo
        isConnectionLose = false
    }

    /**
     * The runnable reports a timeout to the task only if no reply has set requestFlag by the time
     * it runs.
     */
    private val runnable = Runnable {
        timeoutFlag = true
        if (!requestFlag) {
            currentTask?.onWriteTimeOut()
        }
    }

    companion object {
        const val DEFAULT_TIMEOUT = 15000L // timeout (milliseconds)
        /**
         * Because it is internal and mutable, code in this module can change the delay, and each
         * executeRequest reads the current value.
         */
        internal var timeOut = DEFAULT_TIMEOUT
    }
}
