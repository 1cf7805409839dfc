package com.renvirix.presentation.screen.portfolio.main

import com.renvirix.domain.portfolio.GetPortfolioUserInfoFlowUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the portfolio host screen: the user's portfolio role and info.
 */
class PortfolioViewModel(
    private val getPortfolioUserInfoFlowUseCase: GetPortfolioUserInfoFlowUseCase,
) : BaseViewModel()
