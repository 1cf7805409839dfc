/*
 * Builds a GetChooseTimetableClassItemsUseCase for Koin by resolving its one repository, the short
 * school classes repository, from the scope it is given.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclassesshort.SchoolClassesShortRepository
import com.renvirix.domain.timetable.GetChooseTimetableClassItemsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetChooseTimetableClassItemsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetChooseTimetableClassItemsUseCase> {
  /**
   * The parameters argument is ignored, so construction depends only on what the scope can
   * resolve.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetChooseTimetableClassItemsUseCase =
      GetChooseTimetableClassItemsUseCase(
    schoolClassesShortRepository = _scope.get<SchoolClassesShortRepository>()
  )
}
