/*
 * Lets the user replace or remove a photo by taking one with the camera, picking one image from
 * the gallery, or deleting the current one. Camera and gallery clicks first check permissions,
 * which happens only below Android Q. If they are missing, requestPermissions is called with a
 * per-button code before performAction starts the camera or picker. onActivityResult copies the
 * returned image into the temp folder via getFileItemFromUri and reports it through
 * listener.onPhotoSelected, while delete goes straight to listener.onDeleteClicked. photoUri holds
 * the camera target and is saved across recreation.
 */
package com.renvirix.presentation.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYYYY_HHMMSSZ
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.renvirix.utils.FileUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class EditPhotoBottomSheetDialog : BaseBottomSheetDialog() {
    /**
     * Set only by newInstance; it receives either the copied photo or the delete request.
     */
    private var listener: Listener? = null
    /**
     * Content Uri the camera writes to; it is restored in onCreate so the capture can still be
     * read after recreation.
     */
    private var photoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Puts back the camera target saved in onSaveInstanceState.
        savedInstanceState?.getParcelable<Uri>(KEY_PHOTO_URI)?.let { photoUri = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_PHOTO_URI, photoUri)
    }

    @OnClick(R.id.tv_take_class_photo, R.id.tv_gallery_photo)
    fun onClick(view: View) {
        if (isPermissionsGranted()) {
            performAction(
                when (view.id) {
                    R.id.tv_take_class_photo -> Action.TAKE_CLASS_PHOTO
                    R.id.tv_gallery_photo -> Action.GALLERY_PHOTO
                    else -> throw UnsupportedOperationException()
                }
            )
        } else {
            requestPermissions(
                REQUIRED_PERMISSIONS, when (view.id) {
                    R.id.tv_take_class_photo -> REQUEST_PERMISSIONS_FOR_TAKE_PHOTO
                    R.id.tv_gallery_photo -> REQUEST_PERMISSIONS_FOR_GALLERY
                    else -> throw UnsupportedOperationException()
                }
            )
        }
    }

    @OnClick(R.id.tv_delete_photo)
    fun onDeleteClick() {
        // Delete skips the permission check because it only notifies listener.
        performAction(Action.DELETE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On cancel the sheet stays open and listener is not called.
        if (resultCode != Activity.RESULT_OK) return
        //handle take photo

        if (requestCode == REQUEST_TAKE_PHOTO && photoUri != null) {
            // With EXTRA_OUTPUT given, the image is at photoUri rather than in data, so it is read
            // from there.
            getFileItemFromUri(photoUri!!)?.let {
                listener?.onPhotoSelected(it)
            }
            dismiss()
            return
        } else if (data == null) {
            // Without an Intent there is no Uri to read, so the sheet stays open.
            return
        }
        // Only data.data is read, since the gallery intent is not given EXTRA_ALLOW_MULTIPLE; if
        // no copy is produced, dismiss still runs but listener is not called.
        data.data?.let { getFileItemFromUri(it)?.let { listener?.onPhotoSelected(it) } }

        dismiss()
    }

    /**
     * Names the copy after DISPLAY_NAME from the first cursor row and copies the stream into the
     * temp folder; a null cursor or name returns null.
     */
    private fun getFileItemFromUri(uri: Uri): FileItem? {
        val fileName =
            requireContext().contentResolver!!.query(uri, null, null, null, null).use { cursor ->
                cursor?.let {
                    val nameColumnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    it.moveToFirst()
                    it.getString(nameColumnIndex)
                }
            }
        if (fileName == null) return null
        // If a file of this name already exists, createNewFile returns false and FileOutputStream
        // overwrites it, so a repeated name reuses the same path.
        val destinationFile =
            File(FileUtils.getTempFolder(requireContext()).apply { mkdirs() }, File(fileName).name).apply { createNewFile() }
        FileUtils.copyStream(
            requireContext().contentResolver!!.openInputStream(uri),
            FileOutputStream(destinationFile)
        )
        return FileItem(destinationFile.absolutePath, fileName)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant, WRITE_EXTERNAL_STORAGE, is checked, and a denial does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            performAction(
                when (requestCode) {
                    REQUEST_PERMISSIONS_FOR_TAKE_PHOTO -> Action.TAKE_CLASS_PHOTO
                    REQUEST_PERMISSIONS_FOR_GALLERY -> Action.GALLERY_PHOTO
                    else -> throw UnsupportedOperationException()
                }
            )
        }
    }

    private fun performAction(action: Action) {
        when (action) {
            Action.TAKE_CLASS_PHOTO -> {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // If no app handles the capture intent, nothing is launched.
                if (takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
                    var photoFile: File? = null
                    try {
                        // The file is named from the current time via toDDMMYYYY_HHMMSSZ plus
                        // .jpg; an IOException leaves photoFile null and the camera unopened.
                        photoFile = FileUtils.getTempFile(
                            requireContext(),
                            "${Date().toDDMMYYYY_HHMMSSZ()}.jpg"
                        )
                    } catch (ex: IOException) {
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority must match the FileProvider the app declares, or no Uri is
                        // produced for the camera.
                        photoUri = FileProvider.getUriForFile(
                            requireContext(),
                            getString(R.string.file_provider_authority),
                            photoFile
                        )

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                    }
                }
            }
            Action.GALLERY_PHOTO -> {
                val intent = Intent()
                intent.type = "image/*"
                // EXTRA_LOCAL_ONLY asks for images already on the device, and CATEGORY_OPENABLE
                // asks for Uris that openInputStream can read.
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(intent, ""), REQUEST_IMAGE)
            }
            Action.DELETE_PHOTO -> {
                // The listener carries out the removal; this sheet only reports the choice and
                // closes.
                listener?.onDeleteClicked()
                dismiss()
            }
        }
    }

    private fun isPermissionsGranted(): Boolean {
        // From Android Q on, no check is made and this returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            REQUIRED_PERMISSIONS.forEach {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_dialog_edit_photo
    }

    enum class Action {
        DELETE_PHOTO,
        TAKE_CLASS_PHOTO,
        GALLERY_PHOTO
    }

    /**
     * path is the copy in the temp folder, and name is the display name from the provider.
     */
    data class FileItem(
        val path: String,
        val name: String
    )

    /**
     * Implemented by the host; each callback is followed by dismiss of the sheet.
     */
    interface Listener {
        fun onDeleteClicked()
        fun onPhotoSelected(photo: FileItem)
    }

    companion object {
        const val TAG = "EditPhotoBottomSheetDialog"

        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Permission codes and activity request codes differ, so each callback can map a code back
         * to one Action.
         */
        private const val REQUEST_PERMISSIONS_FOR_TAKE_PHOTO = 11
        private const val REQUEST_PERMISSIONS_FOR_GALLERY = 22
        private const val REQUEST_TAKE_PHOTO = 111
        private const val REQUEST_IMAGE = 222
        private const val KEY_PHOTO_URI = "photo_uri"

        /**
         * The listener is stored as a plain field on the new instance.
         */
        fun newInstance(listener: Listener): BottomSheetDialogFragment {
            return EditPhotoBottomSheetDialog().apply {
                this.listener = listener
            }
        }
    }
}
