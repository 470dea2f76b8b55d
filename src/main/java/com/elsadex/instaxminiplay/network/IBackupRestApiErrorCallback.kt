/*
 * Callback that receives an HTTP error code from a backup REST call.
 */
package com.elsadex.instaxminiplay.network

interface IBackupRestApiErrorCallback {
    fun onError(httpErrorCode: Int)
}
