/*
 * Shows a confirmation screen saying a download link for a folder was emailed to the current user.
 * newInstance packs the folder id, folder name and a source flag into the arguments. The view
 * model is built from the folder id, the name fills the message, and the flag picks the back
 * button label. init sets up the toolbar, then the views, then observes the user to show their
 * email underlined and bold.
 */
package com.renvirix.presentation.screen.downloadfolder

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.data.entities.Users
import com.renvirix.databinding.FragmentDownloadCheckEmailBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DownloadCheckEmailFragment : BaseViewBindingFragment<DownloadCheckEmailViewModel, FragmentDownloadCheckEmailBinding>(
    R.layout.fragment_download_check_email
) {

    companion object {
        const val TAG = "DownloadCheckEmailFragment"
        const val FOLDER_ID = "FOLDER_ID"
        const val FOLDER_NAME = "FOLDER_NAME"
        const val IS_FROM_FOX_DRIVE = "IS_FROM_FOX_DRIVE"

        /**
         * Values go into the arguments bundle so the lazy properties and the view model factory
         * below can read them back.
         */
        fun newInstance(folderId: String, folderName: String, isFromFoxFolder: Boolean) =
            DownloadCheckEmailFragment().apply {
                arguments = bundleOf(
                    FOLDER_ID to folderId,
                    FOLDER_NAME to folderName,
                    IS_FROM_FOX_DRIVE to isFromFoxFolder
                )
            }
    }

    /**
     * The folder id is handed to the view model through Koin, and is null when arguments are
     * missing.
     */
    override val viewModel by viewModel<DownloadCheckEmailViewModel> {
        parametersOf(arguments?.getString(FOLDER_ID))
    }

    override val viewBinding by viewBinding<FragmentDownloadCheckEmailBinding>(CreateMethod.BIND)

    /**
     * When arguments are absent this defaults to false, which selects the portfolio label.
     */
    private val isFromFoxDrive by lazy {
        arguments?.getBoolean(IS_FROM_FOX_DRIVE) ?: false
    }

    private val folderName by lazy {
        arguments?.getString(FOLDER_NAME) ?: ""
    }

    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    private fun initViewModel() = with(viewBinding) {
        // A null user is ignored, so the placeholder keeps its layout text until a user is
        // emitted.
        viewModel.currentUser.observe(viewLifecycleOwner) { currentUser: Users? ->

            if (currentUser != null) {
                var baseString = getString(R.string.we_have_sent_your_email, "${currentUser.email}\n")
                // Strip the trailing line break added after the email argument
                if (baseString.last() == '\n') baseString = baseString.dropLast(1)

                val spanString = SpannableString(baseString)

                spanString.setSpan(
                    UnderlineSpan(),
                    baseString.indexOf(currentUser.email),
                    baseString.indexOf(currentUser.email) + currentUser.email.length,
                    0
                )

                // The same range gets bold styling on top of the underline.
                spanString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    baseString.indexOf(currentUser.email),
                    baseString.indexOf(currentUser.email) + currentUser.email.length,
                    0
                )

                tvEmailPlaceholder.text = spanString
            }
        }
    }

    private fun initToolbar() = with(viewBinding) {
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initViews() = with(viewBinding) {
        tvFolderNamePlaceholder.text = getString(R.string.the_email_contains_the_download_link_of, folderName)

        btnBack.text = if (isFromFoxDrive)
            getString(R.string.back_to_fox_drive)
        else
            getString(R.string.back_to_portfolio)

        // Starts an activity in the email app category as a new task, then pops this screen
        // through the activity's back handling.
        btnOpenEmailApp.setOnClickListener {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_EMAIL)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            startActivity(intent)
            requireActivity().onBackPressed()
        }

        // This button and the toolbar navigation both leave the screen the same way.
        btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}
