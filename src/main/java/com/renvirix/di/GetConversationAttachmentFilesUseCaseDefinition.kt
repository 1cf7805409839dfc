/*
 * Builds the use case from an Android Context plus the settings and conversations repositories,
 * all resolved through Koin's scope.
 */
package com.renvirix.di

import android.content.Context
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationAttachmentFilesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationAttachmentFilesUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetConversationAttachmentFilesUseCase> {
    /**
     * The Context must also be registered in the scope, otherwise scope.get<Context>() throws
     * before construction.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationAttachmentFilesUseCase =
        GetConversationAttachmentFilesUseCase(
            scope.get<Context>(),
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
