/*
 * Builds a RemoveFromConversationUseCase for Koin by resolving its settings and conversations
 * repositories from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.RemoveFromConversationUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The repositories are passed positionally, settings first and conversations second; scope.get
 * fails if either lacks a definition.
 */
internal val RemoveFromConversationUseCaseFactory:
    Function2<Scope, DefinitionParameters, RemoveFromConversationUseCase> =
    {
        scope,
        parameterSet
        ->
        RemoveFromConversationUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
