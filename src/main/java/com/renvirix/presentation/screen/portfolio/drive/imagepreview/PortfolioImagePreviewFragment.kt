/*
 * Shows one portfolio attachment file full screen and lets the user save, share, open, approve or
 * delete it. The file and an optional access type come from the fragment arguments written by
 * newInstance; the file is passed into the Koin-built view model, which carries out approve and
 * delete and reports progress. init sets up the toolbar, picks the approve or view button layout,
 * and chooses an image, video-thumbnail or file-type-icon preview from the guessed content type.
 * It then observes the view model: approve and delete events both close the screen, and the
 * progress flag toggles the loading overlay.
 */
package com.renvirix.presentation.screen.portfolio.drive.imagepreview

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renvirix.R
import com.renvirix.common.extension.dpToPx
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentPortfolioImagePreviewBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.portfolio.PortfolioAttachmentFile
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.FileUtils
import com.renvirix.utils.IntentUtils
import com.renvirix.utils.NewFileUtils
import java.io.File
import java.net.URLConnection
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PortfolioImagePreviewFragment :
    BaseViewBindingFragment<PortfolioImagePreviewViewModel, FragmentPortfolioImagePreviewBinding>(
        R.layout.fragment_portfolio_image_preview,
    ) {
    /**
     * Binds to the view inflated from the layout id passed to the base constructor instead of
     * inflating a second copy.
     */
    override val viewBinding by viewBinding<FragmentPortfolioImagePreviewBinding>(CreateMethod.BIND)

    /**
     * The parcelled file from the arguments becomes the view model's constructor parameter; with
     * no arguments, null is passed through.
     */
    override val viewModel by viewModel<PortfolioImagePreviewViewModel> {
        parametersOf(
            arguments?.getParcelable<PortfolioAttachmentFile>(PORTFOLIO_PREVIEW_FILE_ARG),
        )
    }

    /**
     * Read on first use. It is null when newInstance got no type, and initViews then falls back to
     * the view layout.
     */
    private val accessType by lazy {
        arguments?.getSerializable(PORTFOLIO_PREVIEW_ACCESS_TYPE) as PortfolioDriveItem.AccessType?
    }

    @Suppress("ktlint")
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    private fun initToolbar() = with(viewBinding) {
        ibBack.setOnClickListener { requireActivity().onBackPressed() }
        tvFileName.text = viewModel.file.name

        initToolbarButton()
    }

    /**
     * For files in all uploads the download button is hidden and share shows an upload icon, but
     * both layouts wire share to the same shareFile call.
     */
    private fun initToolbarButton() = with(viewBinding) {
        if (viewModel.file.isInAllUploads) {
            ibDownload.gone()
            ibShare.setImageResource(R.drawable.ic_upload_new)
        } else {
            ibDownload.visible()
            ibShare.setImageResource(R.drawable.ic_share_new)

            ibDownload.setOnClickListener { saveAttachment(viewModel.file) }
        }

        ibShare.setOnClickListener {
            shareFile()
        }
    }

    /**
     * From API 29 the copy goes through NewFileUtils with a null third argument, and below that
     * through FileUtils. On success the toast shows the success text, then "SchoolFox/<name>" on a
     * second line, e.g. "SchoolFox/photo.jpg".
     */
    private fun saveAttachment(attachmentFile: PortfolioAttachmentFile) {
        val result = if (Build.VERSION.SDK_INT >= 29) {
            NewFileUtils.saveFile(
                requireContext(),
                attachmentFile.filePath,
                null,
            )
        } else {
            FileUtils.saveFile(
                context,
                attachmentFile.filePath,
            )
        }

        val msg = if (!result) {
            getString(R.string.attachment_save_error)
        } else {
            String.format(
                "%s\n%s/%s",
                getString(R.string.attachment_save_success),
                "SchoolFox",
                attachmentFile.name,
            )
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * When IntentUtils returns no intent, the tap does nothing.
     */
    private fun shareFile() {
        val file = viewModel.file
        IntentUtils.getShareAppFileIntent(requireActivity(), file.filePath)
            ?.let(this@PortfolioImagePreviewFragment::startActivity)
    }

    /**
     * The approve layout is used only when all three hold: the file is in all uploads, it is an
     * image, and access is FULL. Any other case, including a null access type, gets the view
     * layout.
     */
    private fun initViews(): Unit = with(viewBinding) {
        val file = viewModel.file

        if (file.isInAllUploads && file.isImage && accessType == PortfolioDriveItem.AccessType.FULL) {
            initApproveScreen()
        } else {
            initViewScreen()
        }

        // The type is guessed from the last segment of the stored path, not from the display name.
        val contentType = NewFileUtils.guessContentTypeFromName(File(viewModel.file.filePath).name)
        // The isEmpty check rules out null before the !! and the substring test, so "image/png"
        // takes this branch.
        when {
            TextUtils.isEmpty(contentType).not()
                    && contentType!!.contains("image") -> {
                showPreview()
            }

            // The JDK guess returns null for unknown extensions, which makes the comparison with
            // true false and moves on to the icon branch.
            URLConnection.guessContentTypeFromName(viewModel.file.filePath)
                ?.startsWith("video") == true -> {
                showVideoPreview()

            }

            else -> {
                // Falls back to a file type icon resolved by the file extension
                val resources = requireContext().resources
                // Lowercasing maps "PDF" to the drawable name ic_filetype_pdf. If no such drawable
                // exists, getIdentifier returns 0, getDrawable throws, and the catch leaves resId
                // null, so ivType keeps its layout image.
                val name = viewModel.file.extension.lowercase(Locale.ROOT)
                val typeId = resources.getIdentifier(
                    "ic_filetype_$name", "drawable",
                    requireContext().packageName
                )
                var resId: Drawable? = null
                try {
                    resId = ContextCompat.getDrawable(
                        requireContext(), typeId
                    )
                } catch (e: Exception) {
                }
                if (resId != null) {
                    resId.setTint(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.fox_drive_folder_old
                        )
                    )
                    ivType.setImageDrawable(resId)
                }
            }
        }
    }

    /**
     * Delete goes through a yes/no dialog and only yes reaches the view model. Approve is sent
     * straight away.
     */
    private fun initApproveScreen() = with(viewBinding) {
        btnOpenFile.gone()
        btnApproveFile.visible()
        btnDeleteFile.visible()

        btnDeleteFile.setOnClickListener {
            DialogUtils.createAndShowDialog(
                requireActivity(),
                getString(R.string.dialog_delete_button),
                getString(R.string.fox_drive_confirm_delete),
                R.string.dialog_delete_button,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun yesClicked() {
                        viewModel.onDeleteFile()
                    }

                    override fun noClicked() = Unit
                },
            )
        }
        btnApproveFile.setOnClickListener {
            viewModel.onApproveFile()
        }
    }

    /**
     * Opening first saves a copy and stops with an error toast if that fails. It then opens the
     * original path, typed from the display name, and any exception from openFile is discarded.
     */
    private fun initViewScreen() = with(viewBinding) {
        btnOpenFile.visible()
        btnApproveFile.gone()
        btnDeleteFile.gone()

        btnOpenFile.setOnClickListener {
            val (permissions, alreadyHasPermission) = checkPermissions()

            // From Android Q the permission result is ignored and the save always runs.
            if (alreadyHasPermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val file = viewModel.file

                val result: Boolean
                if (Build.VERSION.SDK_INT >= 29) {
                    if (NewFileUtils.saveFile(
                            requireContext(),
                            file.filePath,
                            null
                        )
                    ) {
                        result = true
                    } else result = false
                } else {
                    if (FileUtils.saveFile(
                            requireContext(),
                            file.filePath
                        )
                    ) {
                        result = true
                    } else result = false
                }

                if (!result) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.attachment_save_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                Toast.makeText(
                    requireContext(), String.format(
                        "%s\n%s/%s",
                        getString(R.string.attachment_save_success),
                        "SchoolFox",
                        file.name
                    ), Toast.LENGTH_SHORT
                ).show()
                try {
                    val fileType =
                        NewFileUtils.guessContentTypeFromName(
                            file.name
                        )
                    openFile(File(file.filePath), fileType)
                } catch (e: Exception) {

                }
            } else {
                // Without the legacy storage permissions, nothing is saved. Both permissions are
                // requested with request code 2, so the user has to tap again after granting.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    permissions,
                    2
                )
            }
        }
    }

    /**
     * Below Q the flag is true only when both storage permissions are granted. From Q on, no check
     * runs and it stays true.
     */
    private fun checkPermissions(): kotlin.Pair<Array<String>, Boolean> {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        var alreadyHasPermission = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            alreadyHasPermission =
                permissions.toList().all {
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        it
                    ) == PackageManager.PERMISSION_GRANTED
                }
        }

        return Pair(permissions, alreadyHasPermission)
    }

    /**
     * The FileProvider URI is granted read access, and NO_HISTORY keeps the viewer out of the back
     * stack. getUriForFile throws for paths outside the provider's configured roots, which the
     * caller's catch absorbs.
     */
    private fun openFile(file: File, fileType: String?) {

        val intent = Intent(Intent.ACTION_VIEW)
        val uri = FileProvider.getUriForFile(
            requireContext(),
            getString(R.string.file_provider_authority),
            file
        )
        intent.setDataAndType(uri, fileType)
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
        if (intent.resolveActivity(requireActivity().packageManager) != null)
            startActivity(intent)
        else {

            // With no app to handle the intent, the message is shown as a custom dialog title in
            // black text with 24dp padding on each side.
            val textView = TextView(requireContext())
            textView.text = getString(R.string.attachment_no_app_to_open_file)
            textView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f,
                resources.displayMetrics
            ).toInt()
            textView.setPadding(padding, padding, padding, padding)
            AlertDialog.Builder(requireContext())
                .setCustomTitle(textView)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * Both Glide caches are skipped, so a file rewritten at the same path is decoded fresh. A load
     * failure shows the generic file icon.
     */
    private fun showPreview() {
        val file = viewModel.file
        Glide.with(requireContext())
            .load(File(file.filePath))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .error(R.drawable.ic_file_new)
            .into(viewBinding.ivImage)
    }

    /**
     * createVideoThumbnail returns null when no frame can be extracted, which leaves ivImage empty
     * while the play icon still appears. A tap hands the path to PlayerViewActivity.
     */
    private fun showVideoPreview() = with(viewBinding) {
        val file = viewModel.file
        val thumb = ThumbnailUtils.createVideoThumbnail(
            file.filePath,
            MediaStore.Images.Thumbnails.MINI_KIND
        )
        ivImage.setImageBitmap(thumb)
        ivPlay.visible()

        ivImage.setOnClickListener {
            val context = requireContext()
            startActivity(
                PlayerViewActivity.newIntent(context, file.filePath)
            )
        }
    }

    /**
     * All three observers are bound to the fragment itself as lifecycle owner rather than to its
     * view lifecycle.
     */
    private fun initViewModel() = with(viewModel) {
        onFileApproved.observe(this@PortfolioImagePreviewFragment) {
            // Approval shows a custom toast pinned to the top, 100dp down and full width, and then
            // leaves the screen the same way delete does.
            val toast = Toast(requireContext())
            val layout = LayoutInflater.from(requireContext())
                .inflate(R.layout.toast_confirmation, null)
            layout.findViewById<TextView>(R.id.tv_banners_massage).text =
                getString(R.string.file_was_added_to_pupils_portfolio)
            toast.view = layout
            toast.setGravity(
                Gravity.TOP or Gravity.FILL_HORIZONTAL,
                0,
                100.dpToPx()
            )
            toast.show()

            requireActivity().onBackPressed()
        }
        onFileDeleted.observe(this@PortfolioImagePreviewFragment) {
            requireActivity().onBackPressed()
        }
        showProgress.observe(this@PortfolioImagePreviewFragment) {
            viewBinding.llLoading.visibleOrGone(it)
        }
    }

    companion object {
        const val TAG = "PortfolioImagePreviewFragment"

        /**
         * These keys are private, so newInstance is the only way to fill the arguments that
         * viewModel and accessType read.
         */
        private const val PORTFOLIO_PREVIEW_FILE_ARG = "PORTFOLIO_PREVIEW_FILE_ARG"
        private const val PORTFOLIO_PREVIEW_ACCESS_TYPE = "PORTFOLIO_PREVIEW_ACCESS_TYPE"

        /**
         * A null type is stored as is, and accessType reads it back as null.
         */
        fun newInstance(
            file: PortfolioAttachmentFile,
            type: PortfolioDriveItem.AccessType?,
        ): PortfolioImagePreviewFragment {
            return PortfolioImagePreviewFragment().apply {
                arguments = bundleOf(
                    PORTFOLIO_PREVIEW_FILE_ARG to file,
                    PORTFOLIO_PREVIEW_ACCESS_TYPE to type,
                )
            }
        }
    }
}
