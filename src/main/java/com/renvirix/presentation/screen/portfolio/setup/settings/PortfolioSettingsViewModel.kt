package com.renvirix.presentation.screen.portfolio.setup.settings

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.domain.portfolio.DisablePortfolioClassUseCase
import com.renvirix.domain.portfolio.GetClassRegionUseCase
import com.renvirix.domain.portfolio.GetPortfolioDefaultSettingsUseCase
import com.renvirix.domain.portfolio.GetPortfolioSettingsUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.UpdatePortfolioSettingsUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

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
) : BaseSchoolClassViewModel()
