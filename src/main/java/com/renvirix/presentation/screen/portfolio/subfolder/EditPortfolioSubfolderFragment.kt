/*
 * Builds the create-or-rename form for a portfolio sub-folder around
 * EditPortfolioSubfolderViewModel. The two arguments set by newInstance become the view model's
 * parameters. The title follows isNew, and save passes the typed text on untrimmed, so the view
 * model does all the checks. The fragment leaves by popping the back stack, either on cancel or
 * once the view model reports a save.
 */
package com.renvirix.presentation.screen.portfolio.subfolder

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentEditPortfolioSubfolderBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Creates a sub-folder in a portfolio folder, or renames one ([SUBFOLDER_ID]); shown over the
 * folder, which it returns to once saved or cancelled.
 */
class EditPortfolioSubfolderFragment :
    BaseViewBindingFragment<EditPortfolioSubfolderViewModel, FragmentEditPortfolioSubfolderBinding>(
        R.layout.fragment_edit_portfolio_subfolder
    ) {

    override val viewModel: EditPortfolioSubfolderViewModel by viewModel {
        // Missing arguments reach the view model as null: no sub-folder id means a new one, and no
        // parent id makes save do nothing.
        parametersOf(arguments?.getString(SUBFOLDER_ID), arguments?.getString(PARENT_FOLDER_ID))
    }
    override val viewBinding: FragmentEditPortfolioSubfolderBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        with(viewBinding) {
            tvTitle.setText(if (viewModel.isNew) R.string.portfolio_subfolder_new else R.string.portfolio_subfolder_rename)
            btnCancel.setOnClickListener { parentFragmentManager.popBackStack() }
            btnSave.setOnClickListener { viewModel.onSaveClicked(etName.text.toString()) }
        }
        // Only posted when renaming; the cursor is placed after the loaded name.
        viewModel.name.observe(viewLifecycleOwner) { name ->
            viewBinding.etName.setText(name)
            viewBinding.etName.setSelection(name.length)
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.pbProgress.isVisible = it == true }
        // Save stays disabled while a request runs.
        viewModel.disableUI.observe(viewLifecycleOwner) { viewBinding.btnSave.isEnabled = it != true }
        // Popping the back stack returns to the folder underneath.
        viewModel.savedAction.observe(viewLifecycleOwner) { parentFragmentManager.popBackStack() }
    }

    companion object {
        private const val SUBFOLDER_ID = "SUBFOLDER_ID"
        private const val PARENT_FOLDER_ID = "PARENT_FOLDER_ID"

        /** [id] null: a new sub-folder in [parentId]. */
        fun newInstance(id: String?, parentId: String?) = EditPortfolioSubfolderFragment().apply {
            arguments = bundleOf(SUBFOLDER_ID to id, PARENT_FOLDER_ID to parentId)
        }
    }
}
