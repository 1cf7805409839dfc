/*
 * Builds an AddConversationParticipantsUseCase for Koin by resolving its two repository
 * dependencies from the scope that invokes this lambda.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.AddConversationParticipantsUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, so SettingsRepository must stay first and ConversationsRepository
 * second; scope.get fails if either type lacks a definition.
 */
internal val AddConversationParticipantsUseCaseFactory:
    Function2<Scope, DefinitionParameters, AddConversationParticipantsUseCase> =
    {
        scope,
        parameterSet
        ->
        AddConversationParticipantsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
