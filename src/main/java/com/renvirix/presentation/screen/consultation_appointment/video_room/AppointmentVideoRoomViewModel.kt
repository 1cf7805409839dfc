package com.renvirix.presentation.screen.consultation_appointment.video_room

import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.data.model.consultations.ConsultationAppointment
import kotlinx.coroutines.flow.Flow

/**
 * The video room of the online appointment [appointmentId].
 */
class AppointmentVideoRoomViewModel(
    val appointmentId: String,
    private val getAppointmentByIdUseCase: GetAppointmentByIdUseCase,
    private val isParentRoleFlowUseCase: IsParentRoleFlowUseCase,
) : BaseViewModel() {

    /** Whether the user acts as a parent. */
    val isParent: Flow<Boolean> = isParentRoleFlowUseCase(IsParentRoleFlowUseCase.Params())

    /** The appointment whose video room this is, read from the local store (synced first). */
    val appointment: Flow<ConsultationAppointment> =
        getAppointmentByIdUseCase(GetAppointmentByIdUseCase.Params(appointmentId, downloadData = true))
}
