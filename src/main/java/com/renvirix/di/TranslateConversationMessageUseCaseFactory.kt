/*
 * Builds a TranslateConversationMessageUseCase for Koin by resolving its two repository
 * dependencies from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.TranslateConversationMessageUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SettingsRepository is passed first and ConversationsRepository second, matching the
 * constructor's positional order; scope.get fails if either lacks a definition.
 */
internal val TranslateConversationMessageUseCaseFactory:
    Function2<Scope, DefinitionParameters, TranslateConversationMessageUseCase> =
    {
        scope,
        parameterSet
        ->
        TranslateConversationMessageUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
