/*
 * Creates a BookMeetingSlotUseCase on each invoke, resolving its settings and meetings
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.meeting.BookMeetingSlotUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BookMeetingSlotUseCaseDefinition : Function2<Scope, DefinitionParameters, BookMeetingSlotUseCase> {
    /**
     * Arguments are positional, so settings must come before meetings to match the constructor.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): BookMeetingSlotUseCase =
        BookMeetingSlotUseCase(
            scope.get<SettingsRepository>(),
            scope.get<MeetingsRepository>()
        )
}
