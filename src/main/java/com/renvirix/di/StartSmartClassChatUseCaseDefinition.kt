/*
 * Supplies Koin with a StartSmartClassChatUseCase, built from the settings and conversations
 * repositories found in the running scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.smart_class.StartSmartClassChatUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definition parameters are ignored, and a missing repository definition makes get fail before
 * the use case is constructed.
 */
internal val StartSmartClassChatUseCaseDefinition: Scope.(DefinitionParameters) -> StartSmartClassChatUseCase = {
    StartSmartClassChatUseCase(
        get<SettingsRepository>(),
        get<ConversationsRepository>(),
    )
}
