/*
 * Builds a SendConversationFileMessageUseCase for Koin by resolving its two repository
 * dependencies from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.SendConversationFileMessageUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SettingsRepository comes first and ConversationsRepository second, matching the constructor's
 * positional order; a missing definition for either makes scope.get fail.
 */
internal val SendConversationFileMessageUseCaseFactory:
    Function2<Scope, DefinitionParameters, SendConversationFileMessageUseCase> =
    {
        scope,
        parameterSet
        ->
        SendConversationFileMessageUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
