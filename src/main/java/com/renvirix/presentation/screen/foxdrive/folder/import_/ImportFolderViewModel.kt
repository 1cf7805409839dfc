package com.renvirix.presentation.screen.foxdrive.folder.import_

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.foxdrive.ImportFolderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo

/**
 * View model of importing a shared drive folder; [type] is the kind of import.
 */
class ImportFolderViewModel(
    private val type: String,
    private val importFolderUseCase: ImportFolderUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
) : BaseSchoolClassViewModel() {

    /**
     * Imports the folder shared under [link] into the drive folder [folderId] (null: the top of
     * the class drive). A blank link does nothing; offline the notice shows and nothing is sent.
     * On success the screen closes with an OK result, on failure the server error shows.
     */
    fun onImportClicked(link: String, folderId: String?) {
        val trimmed = link.trim()
        if (trimmed.isEmpty()) return
        hideKeyboardActionLiveData.value = Any()
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        importFolderUseCase(viewModelScope, ImportFolderUseCase.Params(trimmed, folderId)) { result ->
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}
