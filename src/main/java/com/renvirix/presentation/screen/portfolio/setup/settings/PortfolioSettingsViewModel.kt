/*
 * Loads a class's portfolio access settings, lets the user change them in memory, and then either
 * saves them or switches the class's portfolio off. In activation mode it loads the defaults for
 * the status's root folder. Otherwise it reads the saved settings of the class named in the
 * portfolio user info. Every edit goes through change, which marks the held settings as changed,
 * and onSaveClicked sends them with that mark cleared. Each server call first checks connectivity,
 * then locks the UI through setBusy until the result arrives. Any failure, including a missing
 * class id, shows the same server error dialog.
 */
package com.renvirix.presentation.screen.portfolio.setup.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.data.model.portfolio.PortfolioAccess
import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.domain.portfolio.DisablePortfolioClassUseCase
import com.renvirix.domain.portfolio.GetClassRegionUseCase
import com.renvirix.domain.portfolio.GetPortfolioDefaultSettingsUseCase
import com.renvirix.domain.portfolio.GetPortfolioSettingsUseCase
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.UpdatePortfolioSettingsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * View model of the portfolio settings of a class ([statusClass]); [isInventory] tells that it was
 * opened from the activation (the class has no portfolio yet).
 */
class PortfolioSettingsViewModel(
    private val isInventory: Boolean,
    private val statusClass: PortfolioStatusClass,
    private val getPortfolioSettingsUseCase: GetPortfolioSettingsUseCase,
    private val getPortfolioDefaultSettingsUseCase: GetPortfolioDefaultSettingsUseCase,
    private val updatePortfolioSettingsUseCase: UpdatePortfolioSettingsUseCase,
    private val disablePortfolioClassUseCase: DisablePortfolioClassUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val getClassRegionUseCase: GetClassRegionUseCase,
    private val getPortfolioStatusClassUseCase: GetPortfolioStatusClassUseCase,
) : BaseSchoolClassViewModel() {

    /**
     * Null until loadSettings succeeds; while it is null, every edit and every save is ignored.
     */
    private val accessSettingsLiveData = MutableLiveData<SettingsPortfolio.AccessSettings>()
    /**
     * Set once per successful save, with the class status the host screen should show next.
     */
    private val settingsSavedActionLiveData = ActionLiveData<PortfolioStatusClass>()
    private val portfolioDeactivatedActionLiveData = ActionLiveData<Any>()

    /** The settings shown now, with the user's unsaved changes (isChanged set once changed). */
    val accessSettings: LiveData<SettingsPortfolio.AccessSettings>
        get() = accessSettingsLiveData

    /** The settings were saved (and, opened from the activation, the portfolio switched on): the new status. */
    val settingsSavedAction: LiveData<PortfolioStatusClass>
        get() = settingsSavedActionLiveData

    /** The portfolio of the class was switched off. */
    val portfolioDeactivatedAction: LiveData<Any>
        get() = portfolioDeactivatedActionLiveData

    /** Opened from the activation: the button activates, and there is nothing to deactivate. */
    val isActivation: Boolean
        get() = isInventory

    /**
     * Loading starts on construction; loadSettings stays public so the screen can retry it after a
     * connection error.
     */
    init {
        loadSettings()
    }

    /** Loads the saved settings, or for a class without a portfolio the default ones. */
    fun loadSettings() {
        // Offline, no request is made and the UI is left unlocked.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            // Both branches end either as a Result.Success.Value holding AccessSettings or as
            // something else, so one check below covers them both.
            val result = if (isInventory) {
                getPortfolioDefaultSettingsUseCase(GetPortfolioDefaultSettingsUseCase.Params(statusClass.rootFolderId))
            } else {
                // The saved settings are unwrapped to their accessSettings and rewrapped. A
                // missing class id or any non-value result becomes null and so leads to the error
                // dialog.
                when (val classId = currentClassId()) {
                    null -> null
                    else -> (getPortfolioSettingsUseCase(GetPortfolioSettingsUseCase.Params(classId))
                            as? Result.Success.Value<SettingsPortfolio>)?.value?.accessSettings
                        ?.let { Result.Success.Value(it) }
                }
            }
            // The lock is released before the outcome is shown, on success and failure alike.
            setBusy(false)
            if (result is Result.Success.Value) {
                accessSettingsLiveData.value = result.value
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    fun onApprovalRequiredChanged(isRequired: Boolean) =
        change { it.copy(isAllUploadsApprovalRequired = isRequired) }

    fun onPupilsAccessChanged(access: PortfolioAccess) = change { it.copy(pupilsAccessType = access) }

    fun onTeachersAccessChanged(access: PortfolioAccess) = change { it.copy(teachersAccessType = access) }

    /** The teachers the portfolio is shared with, chosen on the sharing screen. */
    fun onTeachersChosen(teacherIds: Set<String>) = change { it.copy(listOfTeachers = teacherIds) }

    /** Saves the settings shown; opened from the activation this switches the portfolio on. */
    fun onSaveClicked() {
        // There is nothing to save before the settings have loaded.
        val settings = accessSettingsLiveData.value ?: return
        // A request is already running, so repeated taps are dropped.
        if (disableUILiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            val classId = currentClassId()
            val result = classId?.let {
                // The copy clears isChanged, so the settings sent don't carry the local edit mark.
                updatePortfolioSettingsUseCase(UpdatePortfolioSettingsUseCase.Params(it, settings.copy(isChanged = false)))
            }
            setBusy(false)
            if (result is Result.Success) {
                // The status is read again after saving so the caller gets the server's view. If
                // that read fails, the status given at construction is sent with isActivated set
                // instead. This read runs after the UI has already been unlocked.
                val status = getPortfolioStatusClassUseCase(GetPortfolioStatusClassUseCase.Params()) as? Result.Success.Value<PortfolioStatusClass>
                settingsSavedActionLiveData.value = status?.value ?: statusClass.copy(isActivated = true)
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Switches the portfolio of the class off. */
    fun onDeactivateClicked() {
        // In activation mode the class has no portfolio yet, so there is nothing to switch off.
        if (isInventory || disableUILiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            // With no class id the result is null, which falls into the error branch.
            val result = currentClassId()?.let {
                disablePortfolioClassUseCase(DisablePortfolioClassUseCase.Params(it))
            }
            setBusy(false)
            if (result is Result.Success) {
                portfolioDeactivatedActionLiveData.value = Any()
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /**
     * Applies update to the held settings. An update that yields an equal value, such as setting
     * approval to the value it already has, stores nothing and leaves isChanged as it was. Any
     * real change is stored with isChanged set to true.
     */
    private fun change(update: (SettingsPortfolio.AccessSettings) -> SettingsPortfolio.AccessSettings) {
        val current = accessSettingsLiveData.value ?: return
        val changed = update(current)
        if (changed != current) accessSettingsLiveData.value = changed.copy(isChanged = true)
    }

    /**
     * Looked up again on every call; any failure or missing id gives null.
     */
    private suspend fun currentClassId(): String? =
        (getPortfolioUserInfoUseCase(GetPortfolioUserInfoUseCase.Params()) as? Result.Success.Value<PortfolioUserInfo>)?.value?.classId

    /**
     * Progress and UI lock always move together, and the disableUI value is what the save and
     * deactivate guards check.
     */
    private fun setBusy(busy: Boolean) {
        showProgressLiveData.value = busy
        disableUILiveData.value = busy
    }
}
