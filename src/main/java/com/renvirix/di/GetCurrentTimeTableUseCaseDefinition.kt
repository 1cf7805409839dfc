/*
 * Builds a GetCurrentTimeTableUseCase for Koin from four repositories it resolves out of the
 * supplied scope, in this order: settings, inventory, short school classes, then teachers.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclassesshort.SchoolClassesShortRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachers.TeachersRepository
import com.renvirix.domain.timetable.GetCurrentTimeTableUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetCurrentTimeTableUseCaseDefinition : Function2<Scope, DefinitionParameters, GetCurrentTimeTableUseCase> {
  /**
   * The definition parameters are unused; if Koin holds no binding for one of the four types, get
   * throws and no use case is created.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetCurrentTimeTableUseCase =
      GetCurrentTimeTableUseCase(
    settingsRepository = _scope.get<SettingsRepository>(),
    inventoryRepository = _scope.get<InventoryRepository>(),
    schoolClassesShortRepository = _scope.get<SchoolClassesShortRepository>(),
    teachersRepository = _scope.get<TeachersRepository>()
  )
}
