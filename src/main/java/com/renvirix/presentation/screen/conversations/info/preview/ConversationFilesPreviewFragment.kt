/*
 * Shows a conversation's attachment files in a pager, wires toolbar actions to a Koin-supplied
 * view model, and saves or opens files. `newInstance` packs the conversation id, message id, file
 * index and admin flag into the arguments, and the view model factory reads them back in a fixed
 * order. `init` sets up the toolbar, then the pager listener, then collectors bound to
 * `viewLifecycleOwner` for the view model's state and one-shot events. Files are saved in two
 * ways: the view model's download event saves and toasts, while `checkPermissionsToSave` checks
 * storage permissions, saves, toasts and then opens the file through a FileProvider `ACTION_VIEW`
 * intent.
 */
package com.renvirix.presentation.screen.conversations.info.preview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.databinding.FragmentConversationFilesPreviewBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.FileUtils
import com.renvirix.utils.NewFileUtils
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConversationFilesPreviewFragment :
    BaseViewBindingFragment<ConversationFilesPreviewViewModel, FragmentConversationFilesPreviewBinding>(
        R.layout.fragment_conversation_files_preview
    ) {

    companion object {
        /**
         * Bundle keys shared by `newInstance` and the view model factory, so both sides must use
         * the same constant.
         */
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val FILE_INDEX_EXTRA = "FILE_INDEX_EXTRA"
        private const val IS_ADMIN = "IS_ADMIN"
        private const val MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA"
        /**
         * Request code sent with the storage permission request in `checkPermissionsToSave`.
         */
        private const val REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_OPEN = 2
        const val TAG = "ConversationFilesPreviewFragment"

        fun newInstance(
            conversationId: String,
            messageId: String?,
            fileIndex: Int,
            isAdmin: Boolean
        ): ConversationFilesPreviewFragment =
            ConversationFilesPreviewFragment().apply {
                // `messageId` may be null, and `bundleOf` stores that null under its key.
                arguments = bundleOf(
                    CONVERSATION_ID_EXTRA to conversationId,
                    MESSAGE_ID_EXTRA to messageId,
                    FILE_INDEX_EXTRA to fileIndex,
                    IS_ADMIN to isAdmin
                )
            }
    }

    override val viewBinding: FragmentConversationFilesPreviewBinding by viewBinding(CreateMethod.BIND)

    override val viewModel: ConversationFilesPreviewViewModel by viewModel {
        // Values are passed by position in this order. If `arguments` is missing, every value
        // becomes null, including the Int and Boolean.
        parametersOf(
            arguments?.getString(CONVERSATION_ID_EXTRA),
            arguments?.getString(MESSAGE_ID_EXTRA),
            arguments?.getInt(FILE_INDEX_EXTRA),
            arguments?.getBoolean(IS_ADMIN)
        )
    }

    /**
     * The toolbar and pager listener are set up before the collectors start, so events only reach
     * views that are already configured.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    fun initToolbar() {
        with(viewBinding.toolbar) {
            setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            // The delete item starts hidden before any view model state arrives.
            // `isDeletedVisible` is collected in `initViewModel`.
            menu.findItem(R.id.action_delete).isVisible = false
            // Returning true marks the click as consumed. Unknown items return false so other
            // handlers can still take them.
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_delete -> {
                        showDeleteFileDialog()
                        true
                    }
                    R.id.action_download -> {
                        viewModel.downloadCurrentFile()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    fun initViews() {
        with(viewBinding) {
            attachmentsPager.addOnPageChangeListener(pageChangeListener(this, this@ConversationFilesPreviewFragment))
        }
    }

    fun initViewModel() {
        // Each collector is tied to `viewLifecycleOwner`, so it follows the view's lifetime rather
        // than the fragment's.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isDeletedVisible, isDeletedVisibleObserver(viewBinding))
        FlowObserverImpl(viewLifecycleOwner, viewModel.files, filesObserver(viewBinding, this@ConversationFilesPreviewFragment))
        FlowObserverImpl(
            viewLifecycleOwner,
            viewModel.selectedItem,
            selectedItemObserver(viewBinding, this@ConversationFilesPreviewFragment)
        )
        FlowObserverImpl(viewLifecycleOwner, viewModel.currentTab, currentTabObserver(viewBinding))
        FlowObserverImpl(viewLifecycleOwner, viewModel.currentItem, currentItemObserver(viewBinding))

        FlowObserverImpl(viewLifecycleOwner, viewModel.fileDownloadedAction) { info ->
            val isFileSaved: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NewFileUtils.saveFile(requireContext(), info.filePath, info.fileName)
            } else FileUtils.saveFile(context, info.filePath, info.fileName)

            // A failed save shows only the error string. A successful one adds a second line with
            // a folder and the name, e.g. "<success>\n<folder>/report.pdf".
            val message = when (isFileSaved) {
                false -> getString(R.string.attachment_save_error)
                else -> String.format(
                    "%s\n%s/%s",
                    getString(R.string.attachment_save_success),
                    "SchoolFox",
                    info.fileName
                )
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.closeConversation) {
            // Finishes the whole host activity, unlike `popBack`, which only performs a back
            // press.
            requireActivity().finish()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.popBack) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun showDeleteFileDialog() {
        // Asks for confirmation first; `deleteFileListener` receives this fragment to act on the
        // chosen button.
        DialogUtils.createAndShowDialog(
            requireActivity(),
            getString(R.string.dialog_delete_file_title),
            getString(R.string.dialog_delete_file_message),
            R.string.dialog_delete_button,
            R.string.cancel,
            deleteFileListener(this@ConversationFilesPreviewFragment)
        )
    }

    /**
     * Both permissions must be granted before API 29. If either is missing, the permissions are
     * requested and this call returns without saving.
     */
    internal fun checkPermissionsToSave(attachmentFile: AttachmentFile) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Storage permissions are only needed before Android 10
        val havePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else permissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }

        if (!havePermissions) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                permissions,
                REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_OPEN
            )
        } else saveAttachment(attachmentFile)
    }

    private fun saveAttachment(attachmentFile: AttachmentFile) {
        val isFileSaved: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above a null file name is passed, while the older path gets only the
            // file path.
            NewFileUtils.saveFile(requireContext(), attachmentFile.filePath, null)
        } else FileUtils.saveFile(requireContext(), attachmentFile.filePath)

        when {
            !isFileSaved -> {
                Toast.makeText(requireContext(), getString(R.string.attachment_save_error), Toast.LENGTH_SHORT).show()
            }
            else -> {
                val message = String.format(
                    "%s\n%s/%s",
                    getString(R.string.attachment_save_success),
                    "SchoolFox",
                    attachmentFile.name
                )

                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                // The content type is guessed from the file name. Any exception gives a null type,
                // so `openFile` still runs without a MIME type.
                val fileType = try {
                    NewFileUtils.guessContentTypeFromName(attachmentFile.name)
                } catch (e: Exception) { null }
                openFile(File(attachmentFile.filePath), fileType)
            }
        }
    }

    private fun openFile(file: File, fileType: String?) {
        // The URI comes from the FileProvider named by the authority string. `getUriForFile`
        // throws `IllegalArgumentException` if the file lies outside that provider's configured
        // paths.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(
                FileProvider.getUriForFile(
                    requireContext(), getString(R.string.file_provider_authority), file
                ),
                fileType
            )
            // Read access to the URI is granted to the receiving app. `NO_HISTORY` keeps the
            // viewer out of the back stack once the user leaves it.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
        }
        // A null result means no installed activity handles this intent and type, so a dialog is
        // shown instead of starting one.
        when (intent.resolveActivity(requireActivity().packageManager) != null) {
            true -> startActivity(intent)
            false -> {
                AlertDialog.Builder(requireContext())
                    .setCustomTitle(TextView(requireContext()).apply {
                        text = getString(R.string.attachment_no_app_to_open_file)
                        setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                        // Converts 24dp to pixels for the current screen, e.g. 48px at density
                        // 2.0, and uses it for all four sides of the title.
                        val padding = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics
                        ).toInt()
                        setPadding(padding, padding, padding, padding)
                    })
                    .setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .show()
            }
        }
    }
}
