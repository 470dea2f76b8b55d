/*
 * Writes log messages as HTML paragraphs appended to a file, and offers helpers to find, list,
 * clear and export those files. log picks a file name, makes sure the folder exists and appends
 * one timestamped paragraph per call. The listing, clearing and export helpers work on today's
 * dated folder under the first external cache directory. Export copies each .html file from that
 * folder into a folder the user picks through the document-tree intent.
 */
package com.elsadex.bluetooth.util.logger

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger(private val directory: File, private var fileName: String?) : Logger() {

    private fun generateFile(path: String, fileName: String): File? {
        val directory = File(path)
        var logFile: File? = null
        var exist = directory.exists()
        if (!exist) exist = directory.mkdirs()
        if (exist) logFile = File(directory, fileName)
        return logFile
    }

    override fun log(priority: Int, message: String?, t: Throwable?) {
        // Without a fixed file name, the file is named by the current date with the pattern
        // dd-MM-yyyy, so each day gets a new file.
        val html =
            fileName ?: SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date()) + ".html"
        // If the folder is missing and cannot be created, generateFile returns null and the
        // message is dropped.
        val logFile = generateFile(directory.absolutePath, html)
        if (logFile != null) {
            try {
                val buffer: Writer = FileWriter(logFile, true)
                buffer.use {
                    val date =
                        SimpleDateFormat("E MMM dd yyyy 'at' hh:mm:ss:SSS aaa", Locale.getDefault())
                            .format(Date())
                    val colors = "#e4e4e4"
                    // The throwable is not written here; stack traces reach the file only through
                    // message, where Logger.prepareLog appends them.
                    buffer.append("<p style=\"background:$colors;\"><strong style=\"background:$colors;\">&nbsp&nbsp")
                        .append(date.toString())
                        .append(" :&nbsp&nbsp</strong><strong>&nbsp&nbsp" + "</strong> - ")
                        .append(message)
                        .append("</p>")
                    buffer.flush()
                    buffer.close()
                }
            } catch (e: Exception) {
                // Write failures are printed and swallowed, so log never throws to its caller.
                e.printStackTrace()
            }
        }
    }

    companion object {

        fun clearLog(context: Context) {
            // getLogDir returns today's folder only, so this deletes just today's logs.
            getLogDir(context).deleteRecursively()
        }

        fun getLogFileName(): String {
            val format = SimpleDateFormat("yyyy-MM-dd-hh_mm_ss", Locale.getDefault())
            return format.format(Date()) + ".html"
        }

        fun exportLogRequestIntent(): Intent {
            val result = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            result.flags =
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            return result
        }

        fun exportLogsTo(uri: Uri, usingContext: Context): Boolean {
            val appLogFiles = getLogFiles(usingContext)
            val externalLog = DocumentFile.fromTreeUri(usingContext, uri)
            externalLog?.let { root ->
                appLogFiles.forEach { logFile ->
                    exportFile(logFile, root, usingContext)
                }
                // true only means that the tree URI could be opened; failures on single files are
                // not reported.
                return true
            }
            return false
        }

        fun getLogFiles(
            context: Context,
            atRootDir: File? = null
        ): ArrayList<File> {
            val result = ArrayList<File>()

            // Without atRootDir the search starts at today's folder; subfolders are searched
            // recursively, and only files with the html extension are kept.
            val logFolder = atRootDir?.listFiles() ?: getLogDir(context).listFiles()

            logFolder.forEach { entry ->
                if (entry.isDirectory) {
                    result.addAll(getLogFiles(context, entry))
                } else {
                    if (entry.extension == "html") {
                        result.add(entry)
                    }
                }
            }

            return result
        }

        private fun exportFile(file: File, toFolder: DocumentFile, usingContext: Context) {
            try {
                // If createFile returns null, the file is skipped; otherwise the whole file is
                // read into memory and written in one call.
                val targetFile = toFolder.createFile("text/html", file.name)
                val outputStream =
                    usingContext.contentResolver.openOutputStream(targetFile?.uri ?: return)
                outputStream?.let {
                    it.write(file.inputStream().use { input -> input.readBytes() })
                    it.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        fun getLogDir(context: Context): File {
            val baseLogDir = ContextCompat.getExternalCacheDirs(context).first()
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val currentDate = sdf.format(Date())
            val logFolder = File(baseLogDir, "Log/${currentDate}")
            if (!logFolder.exists()) {
                logFolder.mkdirs()
            }
            return logFolder
        }

        @Deprecated("This is diprecated from android Q use getLogDir(context: Context)")
        fun getLogDir(isBod: Boolean): File {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val currentDate = sdf.format(Date())
            // One of two folder names is chosen by isBod; unlike the other overload, this one does
            // not create the folder.
            return if (isBod) {
                File(Environment.getExternalStorageDirectory().absolutePath + "/WeldevikBod/Log/" + currentDate)
            } else {
                File(Environment.getExternalStorageDirectory().absolutePath + "/WeldevikMini/Log/" + currentDate)
            }
        }
    }
}
