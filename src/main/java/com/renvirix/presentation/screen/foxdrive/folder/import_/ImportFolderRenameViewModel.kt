package com.renvirix.presentation.screen.foxdrive.folder.import_

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetImportedFolderNameUseCase
import com.renvirix.domain.foxdrive.ImportFolderRenameUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * View model of importing a shared folder under another name, into drive folder [folderId]
 * (empty: the top of the class drive), from the share link [importPathList]. [oldFolderName] is
 * a name already taken there (empty: none known yet); for a taken name a free one is proposed
 * ([suggestedName]).
 */
class ImportFolderRenameViewModel(
    private val folderId: String,
    private val oldFolderName: String,
    private val importPathList: String,
    private val importFolderRenameUseCase: ImportFolderRenameUseCase,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    private val getImportedFolderNameUseCase: GetImportedFolderNameUseCase,
) : BaseSchoolClassViewModel() {

    private val suggestedNameLiveData = MutableLiveData<String>()
    private val importStartedActionLiveData = ActionLiveData<Any>()

    /** A free name, proposed after a taken one. */
    val suggestedName: LiveData<String> get() = suggestedNameLiveData

    /** The server took the import. */
    val importStarted: LiveData<Any> get() = importStartedActionLiveData

    init {
        if (oldFolderName.isNotBlank()) viewModelScope.launch { suggest(oldFolderName) }
    }

    /** Imports the folder as [name]; a blank name does nothing, a taken one gets a proposal. */
    fun onImportClicked(name: String) {
        val newName = name.trim()
        if (newName.isEmpty()) return
        hideKeyboardActionLiveData.value = Any()
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = importFolderRenameUseCase(
                ImportFolderRenameUseCase.Params(importPathList, folderId.ifEmpty { null }, newName)
            )
            when {
                result !is Result.Failure -> importStartedActionLiveData.value = Any()
                isNameTaken(result) -> suggest(newName)
                else -> showErrorActionLiveData.value = DialogInfo(importErrorMessage(result))
            }
            showProgressLiveData.value = false
        }
    }

    /** Proposes the first free variant of [name] among the names the destination holds now. */
    private suspend fun suggest(name: String) {
        val names = JsonArray()
        getFoxDriveItemsListUseCase(GetFoxDriveItemsListUseCase.Params(true, folderId.ifEmpty { null }))
            .getValueOrNull().orEmpty().forEach { names.add(it.name) }
        getImportedFolderNameUseCase(GetImportedFolderNameUseCase.Params(name, names.toString()))
            .getValueOrNull()?.let { suggestedNameLiveData.value = it }
    }
}
