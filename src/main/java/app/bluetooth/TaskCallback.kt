package app.bluetooth

/**
 * Reports the task of type T when it starts, then integer progress while running.
 */
interface TaskCallback <T>: ResponseHandler
{
    fun onProcessingErrorOccured()
    fun onProgress(progress: Int)
    fun onTaskStarted(task: T)
}
