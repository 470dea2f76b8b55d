/*
 * Turns a format string and its arguments into one message and hands it, with an Android log
 * priority, to the subclass's write method. The three public methods all go through log with no
 * throwable. Formatting happens only when arguments are given, and a throwable's stack trace is
 * appended when one is present.
 */
package app.protocol.log

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

abstract class LogTree {

    /**
     * If the pattern and arguments don't match, such as "%d" with "x", the exception's localized
     * message is logged in place of the text.
     */
    private fun formatMessage(message: String, args: Array<out Any?>): String {
        return try {
            String.format(message, *args)
        } catch (e: Exception) {
            e.localizedMessage
        }
    }

    fun error(message: String, vararg args: Any?) {
        log(Log.ERROR, null, message, *args)
    }

    fun info(message: String, vararg args: Any?) {
        log(Log.INFO, null, message, *args)
    }

    fun warn(message: String, vararg args: Any?) {
        log(Log.WARN, null, message, *args)
    }

    private fun log(priority: Int, t: Throwable?, message: String?, vararg args: Any?) {
        var msg = message
        // An empty message is treated as null, so it is dropped unless a throwable supplies a
        // stack trace.
        if (msg != null && msg.isEmpty()) {
            msg = null
        }

        if (msg == null) {
            if (t == null) {
                return // Swallow message if it's null and there's no throwable.
            }
            msg = stackTraceToString(t)
        } else {
            // With no arguments the message is logged as written, so a literal "%" is never parsed
            // as a format specifier.
            if (args.isNotEmpty()) {
                msg = formatMessage(msg, args)
            }
            if (t != null) {
                msg += ("\n" + stackTraceToString(t))
            }
        }
        write(priority, msg, t)
    }

    private fun stackTraceToString(t: Throwable): String {
        // The trace is printed into memory, and 256 is only the writer's starting capacity.
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    abstract fun write(priority: Int, message: String?, t: Throwable?)
}
