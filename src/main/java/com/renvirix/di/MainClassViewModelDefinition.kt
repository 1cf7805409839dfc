/*
 * Builds a MainClassViewModel for Koin from six use cases: the current inventory flow, the
 * last-screen flow and its saver, a per-class feature check, and reading and setting whether a
 * hint was shown.
 */
package com.renvirix.di

import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.main.GetLastScreenFlowUseCase
import com.renvirix.domain.main.SaveLastScreenUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.screen.main_class.MainClassViewModel
import org.koin.core.definition.Definition

/**
 * No call-site parameters are read, so callers can request this view model without passing any.
 */
internal val MainClassViewModelDefinition: Definition<MainClassViewModel> = {
    MainClassViewModel(
        get<CurrentInventoryFlowUseCase>(),
        get<GetLastScreenFlowUseCase>(),
        get<SaveLastScreenUseCase>(),
        get<CheckIsFeatureEnabledForClassUseCase>(),
        get<GetIsHintShownUseCase>(),
        get<SetIsHintShownUseCase>(),
    )
}
