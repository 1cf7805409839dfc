/*
 * Koin definition producing a GetTimetableItemsUseCase whose only dependency, the timetable items
 * repository, comes from the given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.domain.timetable.GetTimetableItemsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetTimetableItemsUseCaseDefinition : Function2<Scope, DefinitionParameters,
    GetTimetableItemsUseCase> {
  /**
   * Works from the scope alone; the definition parameters are not consulted.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetTimetableItemsUseCase =
      GetTimetableItemsUseCase(
    timetableItemsRepository = _scope.get<TimetableItemsRepository>()
  )
}
