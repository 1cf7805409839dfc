/*
 * Supplies Koin with a definition function that builds a GetConsultationByIdUseCase from the
 * scope's settings, consultations and inventory repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetConsultationByIdUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetConsultationByIdUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetConsultationByIdUseCase {

    /**
     * Each get is typed for one argument, so their order must follow the constructor's parameter
     * order.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetConsultationByIdUseCase(
            p1.get<SettingsRepository>(),
            p1.get<ConsultationsRepository>(),
            p1.get<InventoryRepository>(),
        )
}
