package com.renvirix.presentation.screen.portfolio.setup.share_with

import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.domain.schoolclass.GetTeachersToClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the portfolio's sharing settings, starting from [settings].
 */
class PortfolioShareSettingsViewModel(
    private val settings: SettingsPortfolio.AccessSettings,
    private val getTeachersToClassUseCase: GetTeachersToClassUseCase,
) : BaseSchoolClassViewModel()
