/*
 * Lets a task hand requests to its transport and report its final status and result code.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.ResultCode

interface ITaskListner {
    fun executeRequest(request: Request)
    fun onTaskFinished(status: WeldevikServiceStatus, weldevikError: ResultCode?)
}
