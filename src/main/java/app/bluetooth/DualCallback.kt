package app.bluetooth

/**
 * Reports the task of type T2 when it starts, then the object of type T1 it reads.
 */
interface DualCallback <T1, T2>: ResponseHandler
{
    fun onProcessingErrorOccured()
    fun onObjectReceived(model: T1)
    fun onTaskStarted(task: T2)
}
