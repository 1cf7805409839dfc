/*
 * Wires a GetActiveSmartClassChatUserGroupsUseCase for Koin with the settings and conversations
 * repositories looked up in the running scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each call constructs a new instance, so whether it is shared depends on how the lambda is
 * registered.
 */
internal val GetActiveSmartClassChatUserGroupsUseCaseDefinition: Scope.(DefinitionParameters) -> GetActiveSmartClassChatUserGroupsUseCase = {
    GetActiveSmartClassChatUserGroupsUseCase(
        get<SettingsRepository>(),
        get<ConversationsRepository>(),
    )
}
