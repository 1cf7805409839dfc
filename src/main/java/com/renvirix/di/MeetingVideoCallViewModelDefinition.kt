/*
 * Creates the meeting video call view model from two caller-supplied Strings and three use cases
 * resolved from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.meeting.GetMeetingSlotsByMeetingIdUseCase
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.screen.meeting.videocall.MeetingVideoCallViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MeetingVideoCallViewModelDefinition :
    Function2<Scope, DefinitionParameters, MeetingVideoCallViewModel> {
    /**
     * Both parameters are Strings, so only their position tells them apart. Index 0 fills the
     * first constructor argument and index 1 the second, and a caller that passes them swapped
     * still compiles.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        MeetingVideoCallViewModel(
            parameters.elementAt<String>(0, String::class),
            parameters.elementAt<String>(1, String::class),
            scope.get<GetCurrentUserInfoUseCase>(),
            scope.get<GetMeetingSlotsByMeetingIdUseCase>(),
            scope.get<GetSchoolProhibitedPropertiesByIdUseCase>(),
        )
}
