/*
 * Koin definition that assembles the use case from the scope's settings and conversations
 * repositories and ignores any definition parameters.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationAttachmentFilesPreviewUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implementing Function2 instead of writing a lambda gives the definition a named object that
 * module code can reference directly.
 */
object GetConversationAttachmentFilesPreviewUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetConversationAttachmentFilesPreviewUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): GetConversationAttachmentFilesPreviewUseCase =
        GetConversationAttachmentFilesPreviewUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
