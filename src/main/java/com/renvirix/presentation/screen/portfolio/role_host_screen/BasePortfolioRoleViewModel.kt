package com.renvirix.presentation.screen.portfolio.role_host_screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * View model of the screen that hosts the portfolio for a role ([userInfo]): it asks the server
 * for the class's portfolio state and tells the screen to show either the activation
 * ([isActivationNeeded]) or the folders ([showFolders]).
 */
class BasePortfolioRoleViewModel(
    val userInfo: PortfolioUserInfo?,
    private val getPortfolioStatusClassUseCase: GetPortfolioStatusClassUseCase,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
) : BaseSchoolClassViewModel() {

    private val isActivationNeededLiveData = MutableLiveData<PortfolioStatusClass>()
    private val showFoldersLiveData = MutableLiveData<PortfolioStatusClass>()

    /** The class's portfolio is not activated yet: its state, for the activation screen. */
    val isActivationNeeded: LiveData<PortfolioStatusClass>
        get() = isActivationNeededLiveData

    /** The class's portfolio is activated: its state, for the folders screen. */
    val showFolders: LiveData<PortfolioStatusClass>
        get() = showFoldersLiveData

    /** Loads the portfolio state of the current class for a user in [role]. */
    fun checkActivation(role: PortfolioUserInfo.UserRole) {
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = getPortfolioStatusClassUseCase(
                GetPortfolioStatusClassUseCase.Params(
                    organizationId = userInfo?.schoolId,
                    classId = userInfo?.classId,
                    pupilId = userInfo?.pupilId,
                )
            )
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> {
                    val statusClass = result.value
                    if (statusClass.isActivated) {
                        showFoldersLiveData.value = statusClass
                    } else {
                        isActivationNeededLiveData.value = statusClass
                    }
                }
                else -> if (isInternetAvailable()) {
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                } else {
                    showNoInternetConnectionActionLiveData.value = Any()
                }
            }
        }
    }
}
