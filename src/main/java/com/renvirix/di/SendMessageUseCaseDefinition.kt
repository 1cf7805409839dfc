/*
 * Supplies Koin with a definition function that builds a SendMessageUseCase from the messages and
 * settings repositories in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.SendMessageUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> SendMessageUseCase {

    /**
     * Each call returns a new instance, and an unregistered repository makes resolution fail.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        SendMessageUseCase(
            p1.get<MessagesRepository>(),
            p1.get<SettingsRepository>()
        )
}
