package com.elsadex.instaxminiplay.dialog

/**
 * Adds nothing to BaseListener, so implementers only need to provide onCancel.
 */
interface SimpleListener: BaseListener {
}
