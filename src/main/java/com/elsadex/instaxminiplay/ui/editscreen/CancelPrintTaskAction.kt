/*
 * Cancels whatever task the shared holder currently references when invoked, and does nothing
 * while the holder is empty.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.bluetooth.task.BaseTask

import kotlin.jvm.internal.Ref

class CancelPrintTaskAction(private val currentTask: Ref.ObjectRef<BaseTask?>): () -> Unit {
    private fun cancelTask() {
        currentTask.element?.cancel()
    }

    override operator fun invoke() {
        cancelTask()
    }
}
