/*
 * Builds an IsTranslationAllowedByClassAdminUseCase for Koin by resolving a SchoolClassRepository
 * and a SettingsRepository from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsTranslationAllowedByClassAdminUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsTranslationAllowedByClassAdminUseCaseDefinition : Function2<Scope, DefinitionParameters, IsTranslationAllowedByClassAdminUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsTranslationAllowedByClassAdminUseCase {
        // Following argument order, the school class repository is fetched before the settings
        // repository. A missing registration for either stops construction, and nothing is read
        // from the parameters.
        return IsTranslationAllowedByClassAdminUseCase(
            schoolClassRepository = scope.get<SchoolClassRepository>(),
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}
