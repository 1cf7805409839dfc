package com.renvirix.presentation.screen.foxdrive.folder.import_

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.foxdrive.ImportFolderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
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

    private val importStartedActionLiveData = ActionLiveData<Any>()
    private val askForNameActionLiveData = ActionLiveData<String>()

    /** The server took the import. */
    val importStarted: LiveData<Any> get() = importStartedActionLiveData

    /** The folder's name is taken where it goes: the link, to import it under another name. */
    val askForNameAction: LiveData<String> get() = askForNameActionLiveData

    /**
     * Imports the folder shared under [link] into the drive folder [folderId] (null: the top of
     * the class drive). A blank link does nothing; offline the notice shows and nothing is sent.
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
            when {
                result !is Result.Failure -> importStartedActionLiveData.value = Any()
                isNameTaken(result) -> askForNameActionLiveData.value = trimmed
                else -> showErrorActionLiveData.value = DialogInfo(importErrorMessage(result))
            }
        }
    }
}

/** The server refused the import's name: the destination holds a folder of that name. */
internal fun isNameTaken(failure: Result.Failure<*>): Boolean =
    (failure as? Result.Failure.MobileServiceError)?.errorMsg?.contains("already_exists", ignoreCase = true) == true

/** The message of a failed import: the link unknown or not allowing it, else the server's. */
internal fun importErrorMessage(failure: Result.Failure<*>): Int =
    when ((failure as? Result.Failure.MobileServiceError)?.errorCode) {
        403 -> R.string.drive_import_folder_not_allowed
        404 -> R.string.drive_import_folder_not_found
        else -> R.string.server_error_message
    }
