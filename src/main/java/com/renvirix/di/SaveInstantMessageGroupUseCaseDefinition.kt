/*
 * Koin definition creating SaveInstantMessageGroupUseCase from the MessagesRepository and
 * SettingsRepository registered in the resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.SaveInstantMessageGroupUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SaveInstantMessageGroupUseCaseDefinition :
    (Scope, DefinitionParameters) -> SaveInstantMessageGroupUseCase {
    /**
     * Keep the two get calls in this order, since the constructor takes the messages repository
     * before the settings repository. Koin errors if either is unbound.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SaveInstantMessageGroupUseCase =
        SaveInstantMessageGroupUseCase(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>()
        )
}
