/*
 * Runs a two-step folder import by link. The first step sends the link and the target folder to
 * ImportFolderViewModel. If that view model reports that the name is taken, the link field locks
 * and a rename step starts, driven by an ImportFolderRenameViewModel made for the same folder and
 * link. Both view models drive the one progress bar, and either one's importStarted switches to
 * the started section. That section's done button goes through ImportFolderStartedViewModel, whose
 * base actions are observed here.
 */
package com.renvirix.presentation.screen.foxdrive.folder.import_

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.screen.foxdrive.folder.importstarted.ImportFolderStartedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Imports a shared drive folder by its link into the folder passed in [EXTRA_FOLDER_ID] (none:
 * the top of the class drive). When the folder's name is taken there, it is imported under a new
 * name; once the server took the import, a notice says so and closes the screen.
 */
class ImportFolderActivity : BaseNewActivity<ImportFolderViewModel>() {

    /**
     * TYPE_LINK is handed to the view model as its type.
     */
    override val viewModel: ImportFolderViewModel by viewModel { parametersOf(TYPE_LINK) }

    /**
     * This view model only has an effect because its base actions are observed in onCreate; its
     * done click relies on that to close the screen.
     */
    private val startedViewModel: ImportFolderStartedViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_import_folder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This may be null (the top of the class drive). It is passed unchanged to the first step
        // and as an empty string to the rename step, which turns empty back into null.
        val folderId = intent.getStringExtra(EXTRA_FOLDER_ID)
        findViewById<MaterialToolbar>(R.id.tb_import_folder).apply {
            title = getString(R.string.fox_drive_menu_import_folder)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { finish() }
        }
        val link = findViewById<EditText>(R.id.et_import_folder_link)
        val importButton = findViewById<Button>(R.id.btn_import_folder)
        // doAfterTextChanged fires only on edits, so the starting state must be set here; an empty
        // field leaves the button off.
        importButton.isEnabled = false
        // This is the same blank test the view model applies after trimming, so "   " keeps the
        // button disabled.
        link.doAfterTextChanged { importButton.isEnabled = !it.isNullOrBlank() }
        importButton.setOnClickListener { viewModel.onImportClicked(link.text.toString(), folderId) }
        val progress = findViewById<ProgressBar>(R.id.pb_import_folder)
        viewModel.showProgress.observe(this) { isShown ->
            progress.visibility = if (isShown == true) View.VISIBLE else View.GONE
            // When progress hides, the button comes back only if the link is still non-blank;
            // while busy it stays off.
            importButton.isEnabled = isShown != true && !link.text.isNullOrBlank()
        }
        // sharedLink is the trimmed link the view model sent.
        viewModel.askForNameAction.observe(this) { sharedLink ->
            link.isEnabled = false
            importButton.visibility = View.GONE
            // The arguments are the folder id, the old name and the link, in the rename view
            // model's order. The empty old name means its init proposes nothing; a proposal
            // appears only after a rename attempt hits a taken name.
            askForName(getViewModel { parametersOf(folderId.orEmpty(), "", sharedLink) })
        }
        // A success from either step ends in showStarted.
        viewModel.importStarted.observe(this) { showStarted() }
        observeBaseViewModelActions(this, startedViewModel)
        findViewById<View>(R.id.btn_import_folder_done).setOnClickListener { startedViewModel.onDoneClicked() }
    }

    /** The new-name step, once the folder's own name is taken. */
    private fun askForName(renameViewModel: ImportFolderRenameViewModel) {
        findViewById<View>(R.id.ll_import_folder_rename).visibility = View.VISIBLE
        val name = findViewById<EditText>(R.id.et_import_folder_name)
        val importButton = findViewById<Button>(R.id.btn_import_folder_rename)
        // The rename button follows the same rule as the first one: off until the field holds
        // non-blank text.
        importButton.isEnabled = false
        name.doAfterTextChanged { importButton.isEnabled = !it.isNullOrBlank() }
        importButton.setOnClickListener { renameViewModel.onImportClicked(name.text.toString()) }
        renameViewModel.suggestedName.observe(this) { suggestion ->
            findViewById<TextView>(R.id.tv_import_folder_rename).text =
                getString(R.string.drive_import_folder_name_suggested, suggestion)
            // setText fires doAfterTextChanged, so a non-blank suggestion also enables the rename
            // button.
            name.setText(suggestion)
        }
        renameViewModel.showProgress.observe(this) { isShown ->
            findViewById<ProgressBar>(R.id.pb_import_folder).visibility = if (isShown == true) View.VISIBLE else View.GONE
            importButton.isEnabled = isShown != true && !name.text.isNullOrBlank()
        }
        renameViewModel.importStarted.observe(this) { showStarted() }
        // This routes the rename view model's base actions, such as its error dialogs, to this
        // screen, in the same way as the started view model.
        observeBaseViewModelActions(this, renameViewModel)
    }

    private fun showStarted() {
        findViewById<View>(R.id.ll_import_folder_rename).visibility = View.GONE
        findViewById<View>(R.id.btn_import_folder).visibility = View.GONE
        findViewById<View>(R.id.ll_import_folder_started).visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID"

        /** The kind of import this screen does: a folder shared by a link. */
        private const val TYPE_LINK = "link"

        /**
         * A null folderId puts a null extra, which getStringExtra reads back as null, meaning the
         * top of the class drive.
         */
        fun newIntent(context: Context, folderId: String?): Intent =
            Intent(context, ImportFolderActivity::class.java).putExtra(EXTRA_FOLDER_ID, folderId)
    }
}
