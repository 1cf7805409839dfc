/*
 * Builds a GetActiveConversationParticipantUseCase for Koin by resolving its settings and
 * conversations repositories from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetActiveConversationParticipantUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The two repositories are passed positionally, settings first; reordering them here must follow
 * any change to the constructor's parameter order.
 */
internal val GetActiveConversationParticipantUseCaseFactory:
    Function2<Scope, DefinitionParameters, GetActiveConversationParticipantUseCase> =
    {
        scope,
        parameterSet
        ->
        GetActiveConversationParticipantUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
    }
