/*
 * Writes text to a path, creating the file if absent and overwriting it otherwise, then asks the
 * media scanner to index it under a MIME type looked up from the path's extension. Other helpers
 * extract an extension, test whether a path exists and create uniquely named JPEG temp files in a
 * picture folder resolved by PathHelper.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.media.MediaScannerConnection
import android.webkit.MimeTypeMap
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object FileHelper {
    private var JPG_EXT = ".jpg"

    @Throws(IOException::class)
    fun writeToFile(context: Context, data: String, path: String) {
        // createNewFile returns false for an existing file, so that file is reused and FileWriter
        // truncates it.
        val file = File(path).apply { createNewFile() }
        require(file.isFile) { "Should not be a directory: $file" }
        require(file.canWrite()) { "File cannot be written: $file" }
        val writer = BufferedWriter(FileWriter(file))
        try {
            writer.write(data)
        } catch (ex: IOException) {
            throw ex
        } finally {
            // Closing here releases the writer even when writing fails; the scan below still runs,
            // and its errors are ignored.
            writer.close()
            try {
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.absolutePath),
                    arrayOf(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            getExtension(
                                path
                            )
                        )
                    ), null
                )
            } catch (ex: Exception) {
            }
        }
    }

    fun getExtension(path: String): String {
        val i = path.lastIndexOf(".")
        // "a/b.txt" gives "txt"; with no dot, i is -1 and the whole path is returned.
        return path.substring(Math.min(path.length, i + 1))
    }

    fun exists(path: String): Boolean {
        return File(path).exists()
    }

    @Throws(IOException::class)
    fun createImageTempFile(context: Context, publicFolder: Boolean): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = PathHelper.getPictureFolder(context, publicFolder)
        return File.createTempFile(imageFileName, JPG_EXT, storageDir)
    }
}
