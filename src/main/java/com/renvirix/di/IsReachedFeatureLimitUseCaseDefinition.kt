/*
 * Builds an IsReachedFeatureLimitUseCase for Koin from the messages, school class and settings
 * repositories found in the supplied scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsReachedFeatureLimitUseCaseDefinition : (Scope, DefinitionParameters) -> IsReachedFeatureLimitUseCase {
    /**
     * Each call makes a new instance. The three repositories are resolved in the order written,
     * and a missing binding for any of them makes scope.get throw.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = IsReachedFeatureLimitUseCase(
        messagesRepository = scope.get<MessagesRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>(),
        settingsRepository = scope.get<SettingsRepository>()
    )
}
