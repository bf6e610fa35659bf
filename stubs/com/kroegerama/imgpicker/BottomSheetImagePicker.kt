// Stand-in for the bottom-sheet image picker library (com.kroegerama.imgpicker), which no registry
// serves: only the members that MainActivity calls, on Material's bottom sheet.
package com.kroegerama.imgpicker

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.File

/**
 * A bottom sheet with a title, a camera button and a gallery button. The camera writes its picture
 * to a file shared through the given FileProvider authority; the gallery is the system's image
 * picker. The chosen image's Uri goes to the host (parent fragment or activity) that implements
 * OnImagesSelectedListener, with the request tag.
 */
class BottomSheetImagePicker : BottomSheetDialogFragment() {

    interface OnImagesSelectedListener {
        fun onImagesSelected(uris: List<Uri>, tag: String?)
    }

    private var cameraUri: Uri? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.peekHeight = resources.getDimensionPixelSize(requireArguments().getInt(KEY_PEEK_HEIGHT))
        return dialog
    }

    /**
     * The sheet built here holds only a title and the enabled camera and gallery buttons, so
     * images come only from those two actions. This differs from the library's picker, which also
     * lists the device's recent images in a grid to choose from directly.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val sheet = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        sheet.addView(TextView(requireContext()).apply { setText(args.getInt(KEY_TITLE)) })
        if (args.getBoolean(KEY_CAMERA)) {
            sheet.addView(Button(requireContext()).apply {
                text = "Camera"
                setOnClickListener { takePicture() }
            })
        }
        if (args.getBoolean(KEY_GALLERY)) {
            sheet.addView(Button(requireContext()).apply {
                text = "Gallery"
                setOnClickListener { pickFromGallery() }
            })
        }
        return sheet
    }

    private fun pickFromGallery() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
    }

    private fun takePicture() {
        val dir = File(requireContext().cacheDir, "camera").apply { mkdirs() }
        val uri = FileProvider.getUriForFile(requireContext(), requireArguments().getString(KEY_PROVIDER)!!,
            File.createTempFile("IMG_", ".jpg", dir))
        cameraUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = when {
            resultCode != Activity.RESULT_OK -> null
            requestCode == REQUEST_CAMERA -> cameraUri
            requestCode == REQUEST_GALLERY -> data?.data
            else -> null
        } ?: return
        val listener = parentFragment as? OnImagesSelectedListener ?: activity as? OnImagesSelectedListener
        listener?.onImagesSelected(listOf(uri), requireArguments().getString(KEY_TAG))
        dismiss()
    }

    class Builder(provider: String) {
        private val args = Bundle().apply { putString(KEY_PROVIDER, provider) }

        fun cameraButton(type: ButtonType) = apply { args.putBoolean(KEY_CAMERA, type == ButtonType.Button) }

        fun galleryButton(type: ButtonType) = apply { args.putBoolean(KEY_GALLERY, type == ButtonType.Button) }

        fun singleSelectTitle(@StringRes title: Int) = apply { args.putInt(KEY_TITLE, title) }

        fun peekHeight(@DimenRes peekHeight: Int) = apply { args.putInt(KEY_PEEK_HEIGHT, peekHeight) }

        /**
         * Sizes the cells of a grid of recent images; this stand-in has no grid.
         */
        fun columnSize(@DimenRes columnSize: Int) = this

        fun requestTag(tag: String) = apply { args.putString(KEY_TAG, tag) }

        fun show(fragmentManager: FragmentManager) {
            BottomSheetImagePicker().apply { arguments = args }.show(fragmentManager, null)
        }
    }

    private companion object {
        const val KEY_PROVIDER = "provider"
        const val KEY_CAMERA = "camera"
        const val KEY_GALLERY = "gallery"
        const val KEY_TITLE = "title"
        const val KEY_PEEK_HEIGHT = "peekHeight"
        const val KEY_TAG = "requestTag"
        const val REQUEST_CAMERA = 1
        const val REQUEST_GALLERY = 2
    }
}
