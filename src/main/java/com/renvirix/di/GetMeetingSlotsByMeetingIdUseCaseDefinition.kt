/*
 * Creates a GetMeetingSlotsByMeetingIdUseCase on each invoke, with the meetings repository
 * resolved from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.domain.meeting.GetMeetingSlotsByMeetingIdUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Uses the same scope-and-parameters function shape as the other definitions in this package.
 */
internal object GetMeetingSlotsByMeetingIdUseCaseDefinition : Function2<Scope, DefinitionParameters, GetMeetingSlotsByMeetingIdUseCase> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetMeetingSlotsByMeetingIdUseCase =
        GetMeetingSlotsByMeetingIdUseCase(
            scope.get<MeetingsRepository>()
        )
}
