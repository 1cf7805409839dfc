/*
 * Provides the consultation promo ViewModel with the current school name dependency resolved from
 * the Koin scope, and reads no runtime parameters.
 */
package com.renvirix.di

import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.presentation.screen.consultation.consultationdays.promo.PromoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for PromoViewModel
 */
internal object PromoViewModelDefinition : Function2<Scope, DefinitionParameters, PromoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PromoViewModel {
        // A new ViewModel is created on every invocation.
        return PromoViewModel(
            getCurrentSchoolName = scope.get<GetCurrentSchoolName>(),
        )
    }
}
