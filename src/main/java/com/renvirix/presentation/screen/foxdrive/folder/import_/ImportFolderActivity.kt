package com.renvirix.presentation.screen.foxdrive.folder.import_

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseNewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Imports a shared drive folder by its link into the folder passed in [EXTRA_FOLDER_ID] (none:
 * the top of the class drive). The screen closes once the import is started.
 */
class ImportFolderActivity : BaseNewActivity<ImportFolderViewModel>() {

    override val viewModel: ImportFolderViewModel by viewModel { parametersOf(TYPE_LINK) }

    override fun getLayoutId(): Int = R.layout.activity_import_folder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val folderId = intent.getStringExtra(EXTRA_FOLDER_ID)
        findViewById<MaterialToolbar>(R.id.tb_import_folder).apply {
            title = getString(R.string.fox_drive_menu_import_folder)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { finish() }
        }
        val link = findViewById<EditText>(R.id.et_import_folder_link)
        val importButton = findViewById<Button>(R.id.btn_import_folder)
        importButton.isEnabled = false
        link.doAfterTextChanged { importButton.isEnabled = !it.isNullOrBlank() }
        importButton.setOnClickListener { viewModel.onImportClicked(link.text.toString(), folderId) }
        val progress = findViewById<ProgressBar>(R.id.pb_import_folder)
        viewModel.showProgress.observe(this) { isShown ->
            progress.visibility = if (isShown == true) View.VISIBLE else View.GONE
            importButton.isEnabled = isShown != true && !link.text.isNullOrBlank()
        }
    }

    companion object {
        private const val EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID"

        /** The kind of import this screen does: a folder shared by a link. */
        private const val TYPE_LINK = "link"

        fun newIntent(context: Context, folderId: String?): Intent =
            Intent(context, ImportFolderActivity::class.java).putExtra(EXTRA_FOLDER_ID, folderId)
    }
}
