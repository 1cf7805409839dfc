/*
 * Creates a TranslateConsultationInfoUseCase on each invoke, resolving the settings and
 * consultations repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.TranslateConsultationInfoUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TranslateConsultationInfoUseCaseDefinition : Function2<Scope, DefinitionParameters, TranslateConsultationInfoUseCase> {
    /**
     * Settings is resolved before consultations, and if either get throws for a missing
     * definition, the constructor is never reached.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): TranslateConsultationInfoUseCase =
        TranslateConsultationInfoUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}
