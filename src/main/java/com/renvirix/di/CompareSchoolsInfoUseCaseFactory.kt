/*
 * Builds a CompareSchoolsInfoUseCase by resolving its two repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.CompareSchoolsInfoUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CompareSchoolsInfoUseCaseFactory : (Scope, DefinitionParameters) -> CompareSchoolsInfoUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CompareSchoolsInfoUseCase {
    // Arguments are positional, SettingsRepository first and then SchoolClassRepository;
    // resolution throws if either type is not registered in the scope.
    return CompareSchoolsInfoUseCase(
        scope.get<SettingsRepository>(),
        scope.get<SchoolClassRepository>())
  }
}
