// Stand-in for the Storage library (com.snatik.storage), which no registry serves: only the
// members that MainActivity calls, as plain file work on external storage.
package com.snatik.storage

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.IOException

class Storage(context: Context) {

    val externalStorageDirectory: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    /**
     * Writes content to path, making its folders first; false when it can't be written.
     */
    fun createFile(path: String, content: ByteArray): Boolean =
        try {
            File(path).apply { parentFile?.mkdirs() }.writeBytes(content)
            true
        } catch (e: IOException) {
            false
        }

    fun getFile(path: String) = File(path)

    companion object {
        fun isExternalWritable() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
}
