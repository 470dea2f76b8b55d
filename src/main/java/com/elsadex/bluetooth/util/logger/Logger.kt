/*
 * Base logger that turns each warning, error, info or exception call into one message string and
 * passes it, with its Android priority, to the subclass's log.
 */
package com.elsadex.bluetooth.util.logger

import java.io.PrintWriter
import java.io.StringWriter

abstract class Logger {

    private fun prepareLog(priority: Int, t: Throwable?, message: String?, vararg args: Any?) {
        // A null or empty message with no throwable logs nothing; with a throwable, the stack
        // trace becomes the message.
        var outputMessage = message?.takeIf { str ->
            !str.isEmpty()
        }
        if (outputMessage == null) {
            if (t == null) return
            outputMessage = getStackTraceString(t)
        } else {
            if (args.isNotEmpty()) {
                // For example, info("id=%d", 7) logs "id=7"; a throwable's trace is then appended
                // after a newline.
                outputMessage = formatMessage(outputMessage, args)
            }
            if (t != null) {
                outputMessage += "\n" + getStackTraceString(t)
            }
        }
        log(priority, outputMessage, t)
    }

    private fun formatMessage(message: String, args: Array<out Any?>): String {
        val outputMessage = try {
            // If formatting throws, the exception's message is logged in place of the text.
            String.format(message, *args)
        } catch (e: Exception) {
            e.localizedMessage
        }
        return outputMessage
    }

    /** Log a warning message with optional format args. */
    fun warning(message: String, vararg args: Any?) {
        prepareLog(android.util.Log.WARN, null, message, *args)
    }

    /** Log an exception.*/
    fun exception(t: Throwable) {
        prepareLog(android.util.Log.ERROR, t, null)
    }

    /** Log an error message with optional format args. */
    fun error(message: String, vararg args: Any?) {
        prepareLog(android.util.Log.ERROR, null, message, *args)
    }

    /** Log an info message with optional format args. */
    fun info(message: String, vararg args: Any?) {
        prepareLog(android.util.Log.INFO, null, message, *args)
    }

    private fun getStackTraceString(t: Throwable): String {
        return StringWriter(256).also { sw ->
            PrintWriter(sw, false).also { pw ->
                t.printStackTrace(pw)
                pw.flush()
            }
        }.toString()
    }

    abstract fun log(priority: Int, message: String?, t: Throwable?)
}
