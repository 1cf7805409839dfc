/*
 * Creates a GetActiveSmartClassChatUserGroupUsersUseCase for Koin by resolving the settings and
 * conversations repositories from the scope that runs this lambda.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupUsersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * If either repository has no definition in the scope, Koin's get fails and no use case is built.
 */
internal val GetActiveSmartClassChatUserGroupUsersUseCaseDefinition: Scope.(DefinitionParameters) -> GetActiveSmartClassChatUserGroupUsersUseCase = {
    GetActiveSmartClassChatUserGroupUsersUseCase(
        get<SettingsRepository>(),
        get<ConversationsRepository>(),
    )
}
