/*
 * Receives file metadata for a restore key; failures arrive through onError.
 */
package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.network.model.FileInfoJsonModel
import com.elsadex.instaxminiplay.util.ApiResult

interface FileInfoListener : ErrorListener {
    fun onFileInfo(result: ApiResult, model: FileInfoJsonModel?)
}
