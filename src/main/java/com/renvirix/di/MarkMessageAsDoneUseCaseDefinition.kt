/*
 * Builds a MarkMessageAsDoneUseCase from the messages and settings repositories resolved through a
 * Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.MarkMessageAsDoneUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MarkMessageAsDoneUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): MarkMessageAsDoneUseCase {
        // Messages comes first and settings second. The lookups must follow the constructor's
        // positional order.
        return MarkMessageAsDoneUseCase(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>()
        )
    }
}
