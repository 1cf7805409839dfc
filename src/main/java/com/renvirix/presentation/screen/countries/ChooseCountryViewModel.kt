package com.renvirix.presentation.screen.countries

import com.renvirix.domain.common.GetAllCountriesUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the country picker; [selectedIsoCode] is the country chosen so far.
 */
class ChooseCountryViewModel(
    private val selectedIsoCode: String,
    private val getAllCountriesUseCase: GetAllCountriesUseCase,
) : BaseViewModel()
