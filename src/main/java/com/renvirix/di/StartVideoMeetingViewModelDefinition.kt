/*
 * Creates the view model that starts a video meeting from a VideoConferenceData value supplied by
 * the caller and six use cases resolved from the Koin scope. Only the first definition parameter
 * is read, and any extra ones are ignored.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.consultations.GetVideoRoomLinkUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.messages.GetVideoConferenceLinkUseCase
import com.renvirix.presentation.model.meeting.VideoConferenceData
import com.renvirix.presentation.screen.meeting.videocall.StartVideoMeetingViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StartVideoMeetingViewModelDefinition :
    Function2<Scope, DefinitionParameters, StartVideoMeetingViewModel> {
    /**
     * The caller must pass a VideoConferenceData as the first parameter. The six lookups that
     * follow match the constructor's positional order, and each one throws if its type has no
     * definition in the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        StartVideoMeetingViewModel(
            parameters.elementAt<VideoConferenceData>(0, VideoConferenceData::class),
            scope.get<GetVideoRoomLinkUseCase>(),
            scope.get<GetCurrentUserInfoUseCase>(),
            scope.get<GetUserRolesForSchoolUseCase>(),
            scope.get<CurrentInventoryFlowUseCase>(),
            scope.get<GetVideoConferenceLinkUseCase>(),
            scope.get<GetRemainingFeatureUnitsUseCase>()
        )
}
