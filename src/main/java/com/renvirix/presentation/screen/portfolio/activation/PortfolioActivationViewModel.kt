package com.renvirix.presentation.screen.portfolio.activation

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.GetClassRegionUseCase
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.koin.core.component.inject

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

    /** Not a constructor parameter: the DI definition passes only the status use case. */
    private val getClassRegionUseCase: GetClassRegionUseCase by inject()

    /**
     * (title, description) string ids of the activation screen, chosen from the class region and
     * the viewer's role by PortfolioActivationTextCollector. A region that cannot be read counts as
     * blank.
     */
    val textSettings: Flow<Pair<Int, Int>> = flow {
        val region = (getClassRegionUseCase(GetClassRegionUseCase.Params()) as? Result.Success.Value<String>)?.value
        PortfolioActivationTextCollector<String>(this, this@PortfolioActivationViewModel).emit(region ?: "")
    }

    /** Only the school administration can activate the portfolio, so only admins see the button. */
    val buttonActivatePortfolioVisibility: Flow<Boolean> = flowOf(
        portfolioUserInfo.userRole == PortfolioUserInfo.UserRole.ADMIN ||
                portfolioUserInfo.userRole == PortfolioUserInfo.UserRole.TEACHER_ADMIN
    )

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
