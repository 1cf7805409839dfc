/*
 * Supplies the consultation days view model. It takes an optional String from the caller and three
 * use cases resolved from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.consultations.GetConsultationsListUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.screen.consultation.consultationdays.ConsultationDaysViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The single caller value may be null, which is why the cast below is nullable.
 */
internal object ConsultationDaysViewModelFactory: Function2<Scope, DefinitionParameters,
    ConsultationDaysViewModel> {
    
    /**
     * Index 0 must still be present. A null value passes through as null, while a value of another
     * type fails the cast.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsultationDaysViewModel =
        ConsultationDaysViewModel(
        parameters.elementAt(0,
                String::class) as String?,
        scope.get(GetConsultationsListUseCase::class, qualifier = null, parameters = null),
        scope.get(CheckIsFeatureEnabledForClassUseCase::class, qualifier = null, parameters = null),
        scope.get(GetCurrentUserInfoUseCase::class, qualifier = null, parameters = null),
        )
}
