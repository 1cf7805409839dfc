/*
 * Builds an AddUserGroupToChatStatusUseCase for Koin, resolving its single dependency from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatStatusUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Only ConversationsRepository is looked up, and scope.get fails if the scope holds no definition
 * for it.
 */
internal val AddUserGroupToChatStatusUseCaseFactory:
    Function2<Scope, DefinitionParameters, AddUserGroupToChatStatusUseCase> =
    {
        scope,
        parameterSet
        ->
        AddUserGroupToChatStatusUseCase(
            scope.get<ConversationsRepository>(),
        )
    }
