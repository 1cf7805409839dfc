/*
 * Koin definition that builds a GetMeetingSlotsByUserIdUseCase from the settings and meetings
 * repositories in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.meeting.GetMeetingSlotsByUserIdUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Settings comes first and meetings second, matching the constructor's positional parameters.
 */
val getMeetingSlotsByUserIdUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetMeetingSlotsByUserIdUseCase(
        scope.get<SettingsRepository>(),
        scope.get<MeetingsRepository>()
    )
}
