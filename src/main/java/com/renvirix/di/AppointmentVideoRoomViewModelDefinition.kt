/*
 * Creates an AppointmentVideoRoomViewModel bound to one appointment id taken from the definition
 * parameters. It also gets the appointment lookup and parent-role flow use cases from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.presentation.screen.consultation_appointment.video_room.AppointmentVideoRoomViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppointmentVideoRoomViewModelDefinition : (Scope, DefinitionParameters) -> AppointmentVideoRoomViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppointmentVideoRoomViewModel {
        // The id is read from position 0 as a String, the same layout the appointment details
        // definition uses. A caller can therefore pass the same single id parameter to either one.
        val appointmentId = parameters.elementAt<String>(0, String::class)

        return AppointmentVideoRoomViewModel(
            appointmentId = appointmentId,
            getAppointmentByIdUseCase = scope.get(GetAppointmentByIdUseCase::class, null, null),
            isParentRoleFlowUseCase = scope.get(IsParentRoleFlowUseCase::class, null, null),
        )
    }
}
