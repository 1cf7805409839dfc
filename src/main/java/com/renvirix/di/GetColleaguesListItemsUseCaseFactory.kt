/*
 * Builds a GetColleaguesListItemsUseCase by resolving three repositories from the given Koin scope
 * and handing them to its constructor in order.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.schoolclass.GetColleaguesListItemsUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetColleaguesListItemsUseCaseFactory : (Scope, DefinitionParameters) -> GetColleaguesListItemsUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetColleaguesListItemsUseCase {
    // The order is settings, teacher-to-class, then messages; a missing definition for any of them
    // makes scope.get throw, so all three must be registered.
    return GetColleaguesListItemsUseCase(
        scope.get<SettingsRepository>(),
        scope.get<TeacherToClassRepository>(),
        scope.get<MessagesRepository>())
  }
}
