package com.ixravia.appbase.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.IOException

object CameraHelper {

    /**
     * Each capture mode has its own request code, and the onActivityResult helpers match on these
     * values to tell the two results apart.
     */
    private const val REQUEST_IMAGE_CAPTURE = 1888
    private const val REQUEST_TAKE_PHOTO = 1889

    fun hasCamera(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);

    fun hasFlash(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

    /*This function triggets the camera to take a picture. It can be the full-size picture or only the small thumbnail
    * If fullsize is true, will trigger the generation of a file
    * Returns the file created, or null if no file was created
    * No need to fetch the result separetaly, because onActivityResult will be called */
    fun takePicture(activity: Activity, fullsize: Boolean,publicFolder: Boolean) : File? {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var file : File? = null

        // If no app handles the capture intent, nothing is started and null is returned.
        if (intent.resolveActivity(activity.packageManager) != null) {
            if (fullsize){
                // A failed temp-file creation becomes null, so the camera is not launched and the
                // caller gets null.
                file = try {
                    FileHelper.createImageTempFile(activity,publicFolder)
                } catch (e: IOException) { null }

                if (file != null){
                    // With EXTRA_OUTPUT set, the camera writes the full-size image into this file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file))
                    activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
                }
            }else
                activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
        }

        // This is also null in thumbnail mode, because no file is created there.
        return file
    }

    fun takePictureThumbnail(activity: Activity){
        takePicture(activity,false,false)
    }

    fun takePictureFullSize(activity: Activity,publicFolder: Boolean) : File? = takePicture(activity,true,publicFolder)

    /*This function gets the small thumbnail of the picture taken
    * Returns the thumbnail if successfull (Bitmap), or null if the request did not succeed or a
    * full-size photo came back without one*/
    fun onActivityResultGetPictureThumbnail(requestCode: Int, resultCode: Int, data: Intent) : Bitmap? =
        when{
            (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) -> data.extras!!.get("data") as Bitmap
            (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) -> {
                data.extras?.get("data") as Bitmap?
            }
            else -> null
        }

    /*This function returns true if was successfully taken and saved. False if an error occurred or canceled. */
    fun onActivityResultWasPictureSuccessfull(requestCode: Int, resultCode: Int, data: Intent) : Boolean =  (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK)
}
