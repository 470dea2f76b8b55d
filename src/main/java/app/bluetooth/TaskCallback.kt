package app.bluetooth

/**
 * Reports integer progress while running, then a final result of type T.
 */
interface TaskCallback <T>: ResponseHandler
{
    fun onStart()
    fun onProgress(progress: Int)
    fun onResult(result: T)
}
