/*
 * Koin definition producing a GetTimetableTypesUseCase backed by the settings repository resolved
 * from the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.timetable.GetTimetableTypesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetTimetableTypesUseCaseDefinition : Function2<Scope, DefinitionParameters, GetTimetableTypesUseCase> {
  /**
   * No definition parameters are read when the use case is built.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetTimetableTypesUseCase =
      GetTimetableTypesUseCase(
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
