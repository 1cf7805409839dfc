/*
 * Koin definition that assembles SendMessageAfterSaveUseCase from the scope's MessagesRepository
 * and SettingsRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendMessageAfterSaveUseCaseDefinition :
    (Scope, DefinitionParameters) -> SendMessageAfterSaveUseCase {
    /**
     * Invoking this object resolves both repositories by type and passes them positionally,
     * messages first, then settings.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SendMessageAfterSaveUseCase =
        SendMessageAfterSaveUseCase(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>()
        )
}
