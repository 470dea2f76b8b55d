package app.bluetooth

import android.os.Handler
import android.os.Looper
import app.weldevik.device.ClientInfo
import app.weldevik.device.WeldevikInfo
import app.weldevik.device.PrinterStatus
import com.elsadex.bluetooth.util.ResultCode as WeldevikError
import app.protocol.log.Log2
import app.camera.liveview.ImageTransferTask
import app.camera.liveview.InfoSession
import app.camera.liveview.WeldevikTask
import app.camera.liveview.PrintImageTask
import app.camera.liveview.PrinterInfoTask
import app.camera.liveview.SessionListener
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response

/**
 * Runs at most one task at a time over the socket connection. Responses go to that task, and
 * completion is reported to the caller's handler.
 */
abstract class BaseClient : ConnectionCallbacks, SessionListener {

    /**
     * If true, device does not able to do more operation
     * Need to disconnect manually and connect again
     */
    private var connectionLost: Boolean = false
    /**
     * Set when the response timer fires. After that, late responses are logged but never passed to
     * the task.
     */
    private var timeout: Boolean = false

    /**
     * We got response from printer
     * to prevent timeout task execute
     */
    private var gotResponse: Boolean = false

    /**
     * Use to cancel timeout task
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    protected var clientInfo: ClientInfo? = null
        private set
    private var dataService: SocketConnection? = null
    private var callback: ResponseHandler? = null
    var task: WeldevikTask? = null
    private var busy: Boolean = false

    val isBusy: Boolean get() = busy

    var weldevikInfo: WeldevikInfo? = null
        private set
    /**
     * Each request waits 15000 ms (15 s) for a response before the running task times out.
     */
    private var timeoutMillis: Long = 15000L

    // Stores the callback, marks the client busy and starts the current task
    protected fun runTask(callback: ResponseHandler) {
        // Kept so that onTaskFinished can report completion. busy is cleared only in
        // onTaskFinished.
        this.callback = callback
        busy = true
        task?.start()
    }

    fun initWeldevik(callback: DualCallback<WeldevikInfo, InfoSession>) {
        if (!checkCanStart(callback)) {
            return
        }

        // Wraps the caller's callback so each update is cached in weldevikInfo before being
        // forwarded. onProcessingErrorOccured and onTaskStarted are not forwarded. Unlike the other
        // tasks, this one runs while weldevikInfo is still null.
        task = InfoSession(this, object : DualCallback<WeldevikInfo, InfoSession> {
            override fun onObjectReceived(update: WeldevikInfo) {
                weldevikInfo = update
                callback.onObjectReceived(update)
            }

            override fun onTaskStarted(result: InfoSession) {
            }

            override fun onProcessingErrorOccured() {
            }

            override fun onCompleted(status: ResultCode, weldevikError: WeldevikError?) {
                callback.onCompleted(status, weldevikError)
            }

        })
        runTask(callback)
    }

    /**
     * A lost connection is reported ahead of CONCURRENT_REQUEST. It stays lost until initialize is
     * called again.
     */
    protected fun checkCanStart(callback: ResponseHandler) : Boolean {
        if (connectionLost) {
            callback.onCompleted(ResultCode.CONNECTION_LOSE, null)
            return false
        }

        if (busy) {
            callback.onCompleted(ResultCode.CONCURRENT_REQUEST, null)
            return false
        }
        return true
    }

    fun initialize(dataService: SocketConnection, weldevikClientInfo: ClientInfo) {
        this.dataService = dataService
        this.clientInfo = weldevikClientInfo
        // Re-initializing lifts the lost-connection block. busy and task are left unchanged.
        connectionLost = false

        // Register this client as the listener of the data service
        dataService.setCallback(this)
    }

    fun getPrinterInfo(callback: DualCallback<PrinterStatus, PrinterInfoTask>) {
        if (!checkCanStart(callback)) {
            return
        }

        task = PrinterInfoTask(this, callback)
        runTask(callback)
    }

    fun startPrint(callback: TaskCallback<PrintImageTask>) {
        if (!checkCanStart(callback)) {
            return
        }
        if (weldevikInfo == null) {
            callback.onCompleted(ResultCode.NOT_INITIALIZE, null)
        } else {
            task = PrintImageTask(callback, this)
            runTask(callback)
        }
    }

    fun sendImage(image: ByteArray, callback: TaskCallback<ImageTransferTask>) {
        if (!checkCanStart(callback)) {
            return
        }
        if (weldevikInfo == null) {
            callback.onCompleted(ResultCode.NOT_INITIALIZE, null)
        } else {
            task = ImageTransferTask(image, weldevikInfo!!, clientInfo!!, callback, this)
            runTask(callback)
        }
    }

    private val timeoutRunnable = object : Runnable {
        override fun run() {
            // Runs on the main looper. gotResponse skips onWriteTimeOut when a response came in
            // before the timer fired.
            timeout = true
            if (!gotResponse) {
                task?.onWriteTimeOut()
            }
        }
    }

    override fun executeRequest(request: Request) {
        val bytes = request.toBytes()
        Log2.instance.info(request.toDebugString(bytes))

        // Start response timeout (cancelled when a response is received)
        timeout = false
        gotResponse = false
        // Every request posts another timer. They are all removed together when a response
        // arrives.
        handler.postDelayed(timeoutRunnable, timeoutMillis)

        dataService?.send(bytes)
    }

    override fun onError(error: ConnectionError) {
        Log2.instance.error("Error: ${error.name}")
        // Calls onConnectionLose on the running task, then blocks every later start with
        // CONNECTION_LOSE until initialize.
        task?.onConnectionLose()
        connectionLost = true
    }

    override fun onDataReceived(byteArray: ByteArray) {
        Log2.instance.info(Response(byteArray).toString())
        gotResponse = true
        if (!timeout) {
            // stop timer
            handler.removeCallbacksAndMessages(null)
            task?.onDataReceived(byteArray)
        }
    }

    override fun onTaskFinished(status: ResultCode, weldevikError: WeldevikError?) {
        Log2.instance.info("Task[${task?.taskType?.name}] Completed, status:[${status.name}], weldevikError:[$weldevikError]")
        // The single completion point. task and busy are cleared before notifying, so the handler
        // may start a new task from onCompleted.
        task = null
        busy = false
        callback?.onCompleted(status, weldevikError)
    }

    override fun onWriteStart() {
    }

    override fun onWriteDone() {
    }
}
