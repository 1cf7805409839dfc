/*
 * Loads the current name of an existing sub-folder, then saves a new or changed name under the
 * parent folder. Saving trims the name, refuses an empty one, and lists the parent's items to look
 * for a clash. Only then does it call the save use case, with subfolderId null for a new folder.
 * The outcome ends either in savedAction or in one of three error dialogs.
 */
package com.renvirix.presentation.screen.portfolio.subfolder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.SavePortfolioSubfolderUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import kotlinx.coroutines.launch

/**
 * View model of creating or renaming portfolio sub-folder [subfolderId] in [parentFolderId].
 */
class EditPortfolioSubfolderViewModel(
    private val subfolderId: String?,
    private val parentFolderId: String?,
    private val savePortfolioSubfolderUseCase: SavePortfolioSubfolderUseCase,
    private val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
) : BaseSchoolClassViewModel() {

    private val nameLiveData = MutableLiveData<String>()
    private val savedActionLiveData = ActionLiveData<Any>()

    /** A new sub-folder (no id yet). */
    val isNew: Boolean get() = subfolderId == null

    /** The sub-folder's name now (renaming). */
    val name: LiveData<String> get() = nameLiveData

    /** The sub-folder was saved. */
    val savedAction: LiveData<Any> get() = savedActionLiveData

    /**
     * Only runs when renaming; if the lookup fails, the name field simply stays empty.
     */
    init {
        subfolderId?.let { id ->
            viewModelScope.launch {
                val folder = getPortfolioDriveItemUseCase(GetPortfolioDriveItemUseCase.Params(false, id))
                (folder as? Result.Success.Value<PortfolioDriveItem>)?.value?.name?.let { nameLiveData.value = it }
            }
        }
    }

    /** Saves [newName]; an empty name or one taken in the folder is refused. */
    fun onSaveClicked(newName: String) {
        // Without a parent folder, save does nothing at all, not even show an error.
        val parentId = parentFolderId ?: return
        // Trimmed first, so a name of only spaces counts as empty, and the trimmed name is what
        // gets saved.
        val name = newName.trim()
        // Ignored while a save is running.
        if (disableUILiveData.value == true) return
        if (name.isEmpty()) {
            showErrorActionLiveData.value = DialogInfo(R.string.portfolio_subfolder_name_empty)
            return
        }
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            val entries = getFoxDriveItemsListUseCase(GetFoxDriveItemsListUseCase.Params(true, parentId))
            // Names are compared without case and the sub-folder itself is skipped. So renaming
            // Photos to photos is allowed, while a new photos beside an existing Photos is not. If
            // the listing fails, the list is empty and no clash is found here.
            val taken = (entries as? Result.Success.Value<List<FoxDriveItem>>)?.value.orEmpty()
                .any { it.id != subfolderId && it.name.equals(name, ignoreCase = true) }
            // A local clash skips the server call and leaves result null.
            val result = if (taken) null else {
                savePortfolioSubfolderUseCase(SavePortfolioSubfolderUseCase.Params(subfolderId, parentId, name))
            }
            setBusy(false)
            when {
                result is Result.Success -> savedActionLiveData.value = Any()
                // A local clash and a server error whose message contains already_exists show the
                // same dialog; every other failure shows the generic one.
                taken || (result as? Result.Failure.MobileServiceError)?.errorMsg?.contains("already_exists") == true ->
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_already_exists)
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    private fun setBusy(busy: Boolean) {
        showProgressLiveData.value = busy
        disableUILiveData.value = busy
    }
}
