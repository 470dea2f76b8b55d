package com.elsadex.instaxminiplay.dialog

/**
 * Adds nothing to BaseListener, so implementers only need to provide run2.
 */
interface SimpleListener: BaseListener {
}
