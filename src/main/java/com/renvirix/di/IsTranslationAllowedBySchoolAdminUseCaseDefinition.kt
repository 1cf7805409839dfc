/*
 * Provides Koin with an IsTranslationAllowedBySchoolAdminUseCase, pulling a SchoolRepository and a
 * SettingsRepository from the scope it is invoked with.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsTranslationAllowedBySchoolAdminUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsTranslationAllowedBySchoolAdminUseCaseDefinition : Function2<Scope, DefinitionParameters, IsTranslationAllowedBySchoolAdminUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsTranslationAllowedBySchoolAdminUseCase {
        // The dependencies are passed as named arguments, so reordering the constructor's
        // parameters would not change which value goes where. The parameters are ignored, and each
        // call returns a new instance.
        return IsTranslationAllowedBySchoolAdminUseCase(
            schoolRepository = scope.get<SchoolRepository>(),
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}
