/*
 * Builds a GetRemainingFeatureUnitsUseCase for Koin from the settings, school class and messages
 * repositories, taken from the scope passed to invoke.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetRemainingFeatureUnitsUseCaseDefinition : (Scope, DefinitionParameters) -> GetRemainingFeatureUnitsUseCase {
    /**
     * Every call makes a new use case from the three lookups. Because the arguments are named,
     * their order in this call is free, but every repository must be bound in the scope or
     * scope.get throws.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetRemainingFeatureUnitsUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>(),
        messagesRepository = scope.get<MessagesRepository>()
    )
}
