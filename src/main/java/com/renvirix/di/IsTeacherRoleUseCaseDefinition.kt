/*
 * Supplies an IsTeacherRoleUseCase to Koin, looking up its SettingsRepository in the scope at
 * resolution time.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsTeacherRoleUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsTeacherRoleUseCaseDefinition : Function2<Scope, DefinitionParameters, IsTeacherRoleUseCase> {
    /**
     * The parameters go unused. The returned object is constructed anew on each call; this
     * stateless object caches nothing.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsTeacherRoleUseCase {
        return IsTeacherRoleUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}
