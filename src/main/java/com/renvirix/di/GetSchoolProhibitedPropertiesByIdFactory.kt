/*
 * Koin definition creating GetSchoolProhibitedPropertiesByIdUseCase with only the scope's
 * SettingsRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetSchoolProhibitedPropertiesByIdFactory :
  Function2<Scope, DefinitionParameters, GetSchoolProhibitedPropertiesByIdUseCase> {
  /**
   * The return type is inferred from the expression body as the use case, which satisfies the
   * Function2 result type.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetSchoolProhibitedPropertiesByIdUseCase(scope.get<SettingsRepository>())
}
