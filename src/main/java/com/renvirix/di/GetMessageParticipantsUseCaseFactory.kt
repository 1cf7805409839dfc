/*
 * Builds a GetMessageParticipantsUseCase by resolving four repositories from the given Koin scope
 * and passing them positionally.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.messages.GetMessageParticipantsUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessageParticipantsUseCaseFactory : (Scope, DefinitionParameters) -> GetMessageParticipantsUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetMessageParticipantsUseCase {
    // The order settings, messages, teacher-to-class, pupils must match the constructor; each
    // lookup runs when the factory is invoked, and any unregistered type makes the call throw.
    return GetMessageParticipantsUseCase(
        scope.get<SettingsRepository>(),
        scope.get<MessagesRepository>(),
        scope.get<TeacherToClassRepository>(),
        scope.get<PupilsRepository>())
  }
}
