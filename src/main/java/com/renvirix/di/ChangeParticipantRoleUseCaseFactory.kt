/*
 * Builds a ChangeParticipantRoleUseCase for Koin by looking up its two repositories in the calling
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.ChangeParticipantRoleUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The lookups run in argument order, settings then conversations, and the first type without a
 * definition makes scope.get fail before construction.
 */
internal val ChangeParticipantRoleUseCaseFactory:
    Function2<Scope, DefinitionParameters, ChangeParticipantRoleUseCase> =
    {
        scope,
        parameterSet
        ->
        ChangeParticipantRoleUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
