/*
 * Stateless helpers for picture folders and file URI strings.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.net.Uri
import android.os.Environment

import java.io.File

object PathHelper
{
    fun getPictureFolder(context: Context, publicFolder: Boolean): File?
    {
        // true picks the shared public Pictures directory; false picks the app-specific one, which
        // is null when external storage is unavailable.
        return if (publicFolder)
        {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        }
        else
        {
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        }
    }

    fun getFileActionViewPath(file: File): String
    {
        return Uri.fromFile(file).toString()
    }
}
