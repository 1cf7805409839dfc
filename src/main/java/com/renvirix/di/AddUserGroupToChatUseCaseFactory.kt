/*
 * Builds an AddUserGroupToChatUseCase for Koin from two repositories resolved in the calling
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SettingsRepository is passed first and ConversationsRepository second, matching the
 * constructor's positional order; a missing definition makes scope.get fail.
 */
internal val AddUserGroupToChatUseCaseFactory:
    Function2<Scope, DefinitionParameters, AddUserGroupToChatUseCase> =
    {
        scope,
        parameterSet
        ->
        AddUserGroupToChatUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
