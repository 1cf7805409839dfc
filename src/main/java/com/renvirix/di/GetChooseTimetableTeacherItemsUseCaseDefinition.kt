/*
 * Builds a GetChooseTimetableTeacherItemsUseCase for Koin, pulling a teachers repository and a
 * settings repository from the supplied scope and passing them by name.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachers.TeachersRepository
import com.renvirix.domain.timetable.GetChooseTimetableTeacherItemsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetChooseTimetableTeacherItemsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetChooseTimetableTeacherItemsUseCase> {
  /**
   * Arguments are resolved in the order written, so a missing teachers binding fails before
   * settings is looked up.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetChooseTimetableTeacherItemsUseCase =
      GetChooseTimetableTeacherItemsUseCase(
    teachersRepository = _scope.get<TeachersRepository>(),
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
