/*
 * Koin definition that creates a GetMeetingVideoCallUseCase, handing it the
 * MeetingVideoCallRepository resolved from the scope as its repository argument.
 */
package com.renvirix.di

import com.renvirix.data.source.meetings.videocall.MeetingVideoCallRepository
import com.renvirix.domain.meeting.GetMeetingVideoCallUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetMeetingVideoCallUseCaseDefinition : Function2<Scope, DefinitionParameters, GetMeetingVideoCallUseCase> {
  /**
   * Only the scope is consulted; the parameters argument is left untouched.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetMeetingVideoCallUseCase =
      GetMeetingVideoCallUseCase(
    repository = _scope.get<MeetingVideoCallRepository>()
  )
}
