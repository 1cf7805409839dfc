/*
 * Koin definition object that constructs the use case from the requesting scope's settings and
 * conversations repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.DownloadConversationFileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Because it matches Function2<Scope, DefinitionParameters, T>, this object can stand where Koin
 * expects a definition lambda.
 */
object DownloadConversationFileUseCaseDefinition :
    Function2<Scope, DefinitionParameters, DownloadConversationFileUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DownloadConversationFileUseCase =
        DownloadConversationFileUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
