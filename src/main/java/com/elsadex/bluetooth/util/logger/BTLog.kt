package com.elsadex.bluetooth.util.logger

import app.protocol.log.Log2

/** The family's log calls, written through the app's Log2. */
object BTLog {
    fun i(message: String) = Log2.info(message)

    fun e(message: String) = Log2.error(message)
}
