package com.renvirix.presentation.screen.meeting.videocall

import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.meeting.GetMeetingSlotsByMeetingIdUseCase
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The video call of a parent-teacher meeting slot: [meetingId] is the meeting, [slotId] the
 * booked slot whose call is joined.
 */
class MeetingVideoCallViewModel(
    val meetingId: String,
    val slotId: String,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
    private val getMeetingSlotsByMeetingIdUseCase: GetMeetingSlotsByMeetingIdUseCase,
    private val getSchoolProhibitedPropertiesByIdUseCase: GetSchoolProhibitedPropertiesByIdUseCase,
) : BaseViewModel()
