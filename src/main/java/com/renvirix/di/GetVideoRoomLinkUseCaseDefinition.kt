/*
 * Creates a GetVideoRoomLinkUseCase on each invoke, resolving the settings and consultations
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetVideoRoomLinkUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetVideoRoomLinkUseCaseDefinition : Function2<Scope, DefinitionParameters, GetVideoRoomLinkUseCase> {
    /**
     * Both repositories are resolved by type in the order the constructor expects: settings, then
     * consultations.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetVideoRoomLinkUseCase =
        GetVideoRoomLinkUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}
