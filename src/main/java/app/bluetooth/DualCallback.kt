package app.bluetooth

/**
 * Reports intermediate updates of type T1, then a final result of type T2.
 */
interface DualCallback <T1, T2>: ResponseHandler
{
    fun onStart()
    fun onUpdate(update: T1)
    fun onResult(result: T2)
}
