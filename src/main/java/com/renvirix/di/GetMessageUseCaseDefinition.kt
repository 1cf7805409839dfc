/*
 * Supplies Koin with a definition function that builds a GetMessageUseCase from the messages and
 * settings repositories in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetMessageUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetMessageUseCase {

    /**
     * Messages is resolved before settings here, matching this constructor's order.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetMessageUseCase(
            p1.get<MessagesRepository>(),
            p1.get<SettingsRepository>()
        )
}
