/*
 * Builds the planned consultations view model. It combines a nullable caller String with the
 * appointments list and feature check use cases resolved from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.consultations.GetConsultationAppointmentsListUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.screen.consultation.planned.PlannedConsultationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A single positional caller parameter is read; it may be null.
 */
internal object PlannedConsultationViewModelFactory: Function2<Scope, DefinitionParameters,
    PlannedConsultationViewModel> {
    
    /**
     * A null at index 0 reaches the constructor unchanged, while a value of another type fails the
     * cast. The use cases are resolved without a qualifier.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PlannedConsultationViewModel =
        PlannedConsultationViewModel(
        parameters.elementAt(0,
                String::class) as String?,
        scope.get(GetConsultationAppointmentsListUseCase::class, qualifier = null, parameters =
                null),
        scope.get(CheckIsFeatureEnabledForClassUseCase::class, qualifier = null, parameters = null),
        )
}
