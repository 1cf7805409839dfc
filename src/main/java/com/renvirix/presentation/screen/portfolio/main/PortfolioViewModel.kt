package com.renvirix.presentation.screen.portfolio.main

import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.GetPortfolioUserInfoFlowUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject

/**
 * View model of the portfolio host screen: the user's portfolio role and info.
 */
class PortfolioViewModel(
    private val getPortfolioUserInfoFlowUseCase: GetPortfolioUserInfoFlowUseCase,
) : BaseViewModel() {

    /** Not a constructor parameter: the DI definition passes only the user info use case. */
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase by inject()

    /**
     * The user's place and portfolio role, again each time another class or child is picked; null
     * for a class whose plan has no portfolio (the tab's plan check offers the upgrade instead).
     */
    val userInfo: Flow<PortfolioUserInfo?> =
        getPortfolioUserInfoFlowUseCase(GetPortfolioUserInfoFlowUseCase.Params()).map { userInfo ->
            val feature = checkIsFeatureEnabledForClassUseCase(CheckIsFeatureEnabledForClassUseCase.Params())
            userInfo.takeIf { (feature as? Result.Success.Value)?.value == FeatureForClassData.Enabled }
        }
}
