/*
 * Builds a GetServicesStatusUseCase by resolving the settings, services and school-class
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxservices.FoxServicesRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxservices.GetServicesStatusUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetServicesStatusUseCaseFactory : (Scope, DefinitionParameters) -> GetServicesStatusUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetServicesStatusUseCase {
    // Arguments follow the constructor's order exactly; each scope.get call throws if the scope
    // has no definition for its type, so all three must be registered.
    return GetServicesStatusUseCase(
        scope.get<SettingsRepository>(),
        scope.get<FoxServicesRepository>(),
        scope.get<SchoolClassRepository>())
  }
}
