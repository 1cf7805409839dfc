package com.renvirix.presentation.screen.portfolio.activation

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model of the screen shown while the class's portfolio is not activated ([statusClass]),
 * for a user of [portfolioUserInfo]. Refreshing ([onRefreshStatus]) asks the server again; once
 * the portfolio is activated the new state is sent on [statusChanged].
 */
class PortfolioActivationViewModel(
    val portfolioUserInfo: PortfolioUserInfo,
    val statusClass: PortfolioStatusClass,
    private val getPortfolioStatusClassUseCase: GetPortfolioStatusClassUseCase,
) : BaseSchoolClassViewModel() {

    private val statusChangedFlow = MutableSharedFlow<PortfolioStatusClass>(extraBufferCapacity = 1)

    /** The class's portfolio has been activated: its new state. */
    val statusChanged: Flow<PortfolioStatusClass> = statusChangedFlow.asSharedFlow()

    /**
     * Whether the class's [region] marks it as one on the old portfolio version, whose texts say
     * that only the administration can activate it: a class without a region was set up before
     * regions were recorded.
     */
    fun validateRegionType(region: String): Boolean = region.isBlank()

    /** Pull to refresh: reloads the portfolio state of the class. */
    fun onRefreshStatus() {
        if (showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showProgressLiveData.value = false
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = getPortfolioStatusClassUseCase(
                GetPortfolioStatusClassUseCase.Params(
                    organizationId = portfolioUserInfo.schoolId,
                    classId = portfolioUserInfo.classId,
                    pupilId = portfolioUserInfo.pupilId,
                )
            )
            showProgressLiveData.value = false
            if (result is Result.Success.Value && result.value.isActivated) {
                statusChangedFlow.emit(result.value)
            }
        }
    }
}
