/*
 * BackupRestClient reports failures here as an HTTP status or 1030.
 */
package com.elsadex.instaxminiplay.api

interface ErrorListener {
    fun onError(code: Int)
}
