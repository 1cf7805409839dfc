package com.renvirix.presentation.screen.foxdrive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import kotlinx.coroutines.launch

/**
 * Base of the view models of the screens that create a link or note in folder [folderId], or
 * edit the one with [itemId] (empty: a new one) in school [schoolId] (empty: the current one). The entry is read once the
 * screen opens; a save closes the screen ([newItemNeedApprove]); a name taken in the folder, a
 * full drive or a missing right shows its message.
 */
abstract class FoxDriveEntryViewModel(
    private val schoolId: String,
    protected val folderId: String,
    protected val itemId: String,
    private val getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
) : BaseSchoolClassViewModel() {

    private val isNewLiveData = MutableLiveData(itemId.isEmpty())
    private val newItemNeedApproveLiveData = ActionLiveData<Boolean>()
    private val showUpsellingPopUpLiveData = ActionLiveData<Any>()
    private val showContactAdminPopUpLiveData = ActionLiveData<Any>()
    private val openWebPriceCalculatorLiveData = ActionLiveData<Pair<String, Boolean>>()

    /** Saved: true closes the screen. */
    val newItemNeedApprove: LiveData<Boolean> get() = newItemNeedApproveLiveData
    val showUpsellingPopUp: LiveData<Any> get() = showUpsellingPopUpLiveData
    val showContactAdminPopUp: LiveData<Any> get() = showContactAdminPopUpLiveData

    /** The school's id and whether the user holds the school, for the plan pages on the web. */
    val openWebPriceCalculator: LiveData<Pair<String, Boolean>> get() = openWebPriceCalculatorLiveData

    fun isNew(): LiveData<Boolean> = isNewLiveData

    /** Reads the entry being edited, then hands it to [load]; nothing is read for a new one. */
    protected fun loadEntry(load: suspend (FoxDriveItem) -> Result<*>) {
        if (itemId.isEmpty()) return
        showProgressLiveData.value = true
        viewModelScope.launch {
            val item = getFoxDriveItemUseCase(GetFoxDriveItemUseCase.Params(itemId, isInternetAvailable()))
            val result = if (item is Result.Success.Value) load(item.value) else item
            showProgressLiveData.value = false
            if (result is Result.Failure) handleError(result)
        }
    }

    /** Sends the entry with [save] when [name] is filled in; blank names are not sent. */
    protected fun saveEntry(name: String, save: suspend () -> Result<*>) {
        if (name.isBlank()) return
        hideKeyboardActionLiveData.value = Any()
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = save()
            showProgressLiveData.value = false
            if (result is Result.Failure) handleError(result) else newItemNeedApproveLiveData.value = true
        }
    }

    fun onBackPressed() {
        hideKeyboardActionLiveData.value = Any()
        popActionLiveData.value = false
    }

    /** Admins get the plan pages on the web, everyone else the hint to contact an admin. */
    fun onMoreInfoClicked() {
        getUserRolesForSchoolUseCase(viewModelScope, GetUserRolesForSchoolUseCase.Params(schoolId.ifEmpty { null })) { result ->
            if (result !is Result.Success.Value) return@getUserRolesForSchoolUseCase
            if (result.value.isAdmin) {
                openWebPriceCalculatorLiveData.value = schoolId to result.value.isSchoolHolder
            } else {
                showContactAdminPopUpLiveData.value = Any()
            }
        }
    }

    private fun handleError(failure: Result.Failure<*>) {
        val code = (failure as? Result.Failure.MobileServiceError)?.errorCode
        val message = (failure as? Result.Failure.MobileServiceError)?.errorMsg.orEmpty()
        when {
            message.contains("foxdrive_full", ignoreCase = true) ->
                if (isParent().value == true) {
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_error_full_parent)
                } else {
                    showUpsellingPopUpLiveData.value = Any()
                }
            message.contains("already_exists", ignoreCase = true) ->
                showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_already_exists)
            code == 403 -> showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_forbidden, false)
            code == 404 -> showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_not_found, false)
            else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }
}
