package com.renvirix.presentation.screen.meeting.videocall

import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.consultations.GetVideoRoomLinkUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.messages.GetVideoConferenceLinkUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.model.meeting.VideoConferenceData

/**
 * Starting or joining the video meeting described by [videoConferenceData].
 */
class StartVideoMeetingViewModel(
    val videoConferenceData: VideoConferenceData,
    private val getVideoRoomLinkUseCase: GetVideoRoomLinkUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getVideoConferenceLinkUseCase: GetVideoConferenceLinkUseCase,
    private val getRemainingFeatureUnitsUseCase: GetRemainingFeatureUnitsUseCase,
) : BaseViewModel()
