/*
 * Builds a GetActiveConversationParticipantsUseCase for Koin by resolving its settings and
 * conversations repositories from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Dependencies are fetched by type in argument order, and scope.get fails if either
 * SettingsRepository or ConversationsRepository has no definition.
 */
internal val GetActiveConversationParticipantsUseCaseFactory:
    Function2<Scope, DefinitionParameters, GetActiveConversationParticipantsUseCase> =
    {
        scope,
        parameterSet
        ->
        GetActiveConversationParticipantsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
