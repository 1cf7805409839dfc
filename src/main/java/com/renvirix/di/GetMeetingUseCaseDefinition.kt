/*
 * Creates a GetMeetingUseCase on each invoke, with the meetings repository resolved from the given
 * Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.domain.meeting.GetMeetingUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMeetingUseCaseDefinition : Function2<Scope, DefinitionParameters, GetMeetingUseCase> {
    /**
     * The repository is looked up by type, with no qualifier.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetMeetingUseCase =
        GetMeetingUseCase(
            scope.get<MeetingsRepository>()
        )
}
