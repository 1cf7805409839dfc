/*
 * Offers three ways to attach files (camera capture, image picker and document picker) and hands
 * back FileItem entries that point at private copies in the temp folder. A click first checks
 * storage permissions, which happens only below Android Q. If they are missing, requestPermissions
 * is called with a per-button code, and onRequestPermissionsResult maps that code back to the same
 * Action. performAction launches the matching activity, and onActivityResult turns each returned
 * Uri into a copied file through getFileItemFromUri and getFileItem, passes the list to callback
 * and dismisses. photoUri is the state carried across the camera round-trip and is kept in the
 * saved instance state.
 */
package com.renvirix.presentation.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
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
import com.renvirix.common.extension.isSupportedMimeType
import com.renvirix.common.extension.toDDMMYYYY_HHMMSSZ
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.renvirix.utils.FileUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class AddFileBottomSheetDialog : BaseBottomSheetDialog() {
    /**
     * Set only by newInstance; on a successful result it receives the collected items, and that
     * list may be empty.
     */
    private var callback: ((List<FileItem>) -> Unit)? = null
    /**
     * Passed to both pickers as EXTRA_ALLOW_MULTIPLE; when true the result can arrive as ClipData,
     * which onActivityResult iterates.
     */
    private var isWithMultiSelect = false
    /**
     * FileProvider Uri the camera writes into; it is read in onActivityResult after the camera
     * returns, so it is saved and restored with the instance state.
     */
    private var photoUri: Uri? = null
    /**
     * When false, the document picker is narrowed to mimeTypes and every picked Uri, images
     * included, is checked against that list in getFileItem.
     */
    private var allTypesAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target so a recreated dialog can still find the captured photo.
        savedInstanceState?.getParcelable<Uri>(KEY_PHOTO_URI)?.let { photoUri = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_PHOTO_URI, photoUri)
    }

    /**
     * Used only when allTypesAllowed is false, both as EXTRA_MIME_TYPES for the document picker
     * and as the list for the type check in getFileItem.
     */
    private val mimeTypes = arrayOf(
        "application/pdf", "image/jpg", "image/jpeg", "image/png", "application/msword",
        "application/vnd.ms-excel", "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/vnd.oasis.opendocument.formula", "application/vnd.oasis.opendocument.presentation",
        "application/vnd.oasis.opendocument.spreadsheet", "application/vnd.oasis.opendocument.text",
        "application/zip"
    )

    @OnClick(R.id.tv_take_photo, R.id.tv_image, R.id.tv_document)
    fun onClick(view: View) {
        // On Android Q and above isPermissionsGranted returns true without checking, so the action
        // starts at once.
        if (isPermissionsGranted()) {
            performAction(
                when (view.id) {
                    R.id.tv_take_photo -> Action.TAKE_PHOTO
                    R.id.tv_image -> Action.IMAGE
                    R.id.tv_document -> Action.DOCUMENT
                    else -> throw UnsupportedOperationException()
                }
            )
        } else {
            // Each button gets its own request code so onRequestPermissionsResult can resume the
            // same action once the user grants.
            requestPermissions(
                REQUIRED_PERMISSIONS, when (view.id) {
                    R.id.tv_take_photo -> REQUEST_PERMISSIONS_FOR_TAKE_PHOTO
                    R.id.tv_image -> REQUEST_PERMISSIONS_FOR_GALLERY
                    R.id.tv_document -> REQUEST_PERMISSIONS_FOR_DOCUMENT
                    else -> throw UnsupportedOperationException()
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves the sheet open and does not call callback.
        if (resultCode != Activity.RESULT_OK) return
        val fileItemList = mutableListOf<FileItem>()
        //handle take photo
        if (requestCode == REQUEST_TAKE_PHOTO && photoUri != null) {
            // With EXTRA_OUTPUT set, the image is at photoUri rather than in data, so it is read
            // from there.
            getFileItemFromUri(photoUri!!)?.let { fileItemList.add(it) }
            callback?.invoke(fileItemList)
            dismiss()
            return
        } else if (data == null) {
            // A picker result without an Intent has no Uri to read, so this returns without
            // calling callback or dismissing.
            return
        }
        // Multi-select results arrive as ClipData; a single pick only fills data.data.
        val clipData = data.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                // Items whose name cannot be read or whose type is rejected are skipped, so the
                // list can be shorter than itemCount.
                getFileItemFromUri(clipData.getItemAt(i).uri)?.let { fileItemList.add(it) }
            }
        } else {
            data.data?.let { getFileItemFromUri(it)?.let { fileItemList.add(it) } }
        }

        callback?.invoke(fileItemList)
        dismiss()
    }

    /**
     * Takes the DISPLAY_NAME of the first cursor row as the name for the copy; a null cursor or
     * name gives null and nothing is copied.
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
        return fileName?.let { getFileItem(uri, it) }
    }

    /**
     * Copies the content behind uri into the temp folder and returns the copy's path with the
     * original display name; a rejected type shows a warning, which also dismisses the sheet, and
     * returns null.
     */
    private fun getFileItem(uri: Uri, fileName: String): FileItem? {
        if (!allTypesAllowed && !uri.isSupportedMimeType(requireContext(), mimeTypes)) {
            showDialogUnsupportedType()
            return null
        }
        val tempFolder = FileUtils.getTempFolder(requireContext()).apply { mkdirs() }
        // File(fileName).name drops any directory part in the display name, so the copy is created
        // directly inside tempFolder.
        val baseName = File(fileName).name
        var destinationFile = File(tempFolder, baseName)
        var index = 1
        // createNewFile returns false when the name is taken, so this loop finds a free name: if
        // report.pdf exists it tries 1_report.pdf, then 2_report.pdf, and so on.
        while (!destinationFile.createNewFile()) {
            destinationFile = File(tempFolder, "${index}_$baseName")
            index++
        }
        FileUtils.copyStream(
            requireContext().contentResolver!!.openInputStream(uri),
            FileOutputStream(destinationFile)
        )
        // name stays the unmodified display name even when a numeric prefix was added to the copy.
        return FileItem(destinationFile.absolutePath, fileName)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE, the first entry of
        // REQUIRED_PERMISSIONS; a denial does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            performAction(
                when (requestCode) {
                    REQUEST_PERMISSIONS_FOR_TAKE_PHOTO -> Action.TAKE_PHOTO
                    REQUEST_PERMISSIONS_FOR_GALLERY -> Action.IMAGE
                    REQUEST_PERMISSIONS_FOR_DOCUMENT -> Action.DOCUMENT
                    else -> throw UnsupportedOperationException()
                }
            )
        }
    }

    private fun performAction(action: Action) {
        when (action) {
            Action.TAKE_PHOTO -> {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // If no app can handle the capture intent, the click does nothing.
                if (takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
                    var photoFile: File? = null
                    try {
                        // The file is named from the current time via toDDMMYYYY_HHMMSSZ plus
                        // .jpg; an IOException leaves photoFile null and the camera is not opened.
                        photoFile = FileUtils.getTempFile(
                            requireContext(),
                            "${Date().toDDMMYYYY_HHMMSSZ()}.jpg"
                        )
                    } catch (ex: IOException) {
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The camera app writes through this content Uri; the authority must match
                        // the FileProvider the app declares.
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
            Action.IMAGE -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isWithMultiSelect)
                // CATEGORY_OPENABLE limits results to Uris that openInputStream can read, which
                // getFileItem relies on.
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(intent, ""), REQUEST_IMAGE)
            }
            Action.DOCUMENT -> {
                val intent = Intent()
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isWithMultiSelect)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.action = Intent.ACTION_GET_CONTENT

                if (!allTypesAllowed) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                }
                startActivityForResult(Intent.createChooser(intent, ""), REQUEST_DOCUMENT)
            }
        }
    }

    private fun isPermissionsGranted(): Boolean {
        // Below Android Q every entry must be granted; the first missing one returns false.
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

    private fun showDialogUnsupportedType() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.attachments)
            .setMessage(getString(R.string.attachment_unsupported_type))
            .setPositiveButton(R.string.ok, null)
            .show()
        // The sheet closes as soon as the warning is shown.
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_dialog_add_file
    }

    enum class Action {
        TAKE_PHOTO,
        IMAGE,
        DOCUMENT
    }

    /**
     * path is the private copy in the temp folder, and name is the display name reported by the
     * provider.
     */
    data class FileItem(
        val path: String,
        val name: String
    )

    companion object {
        const val TAG = "AddFileBottomSheetDialog"

        /**
         * Checked only below Android Q.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Permission codes and activity request codes are kept distinct so each callback can map a
         * code back to a single Action.
         */
        private const val REQUEST_PERMISSIONS_FOR_TAKE_PHOTO = 11
        private const val REQUEST_PERMISSIONS_FOR_GALLERY = 22
        private const val REQUEST_PERMISSIONS_FOR_DOCUMENT = 33

        private const val REQUEST_TAKE_PHOTO = 111
        private const val REQUEST_IMAGE = 222
        private const val REQUEST_DOCUMENT = 333
        private const val KEY_PHOTO_URI = "photo_uri"

        /**
         * Defaults allow every type with single selection and no callback; the values are set as
         * plain fields on the new instance.
         */
        fun newInstance(
            allTypesAllowed: Boolean = true,
            isWithMultiSelect: Boolean = false,
            callback: ((List<FileItem>) -> Unit)? = null
        ): BottomSheetDialogFragment {
            return AddFileBottomSheetDialog().apply {
                this.callback = callback
                this.allTypesAllowed = allTypesAllowed
                this.isWithMultiSelect = isWithMultiSelect
            }
        }
    }
}
