package com.renvirix.presentation.screen.consultation_appointment.booking

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.consultations.BookAppointmentUseCase
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow

/**
 * Booking, changing or cancelling an appointment with the host [hostId] on the consultation day
 * [consultationId] for the pupil [pupilMasterDataId]; [isParentUser] is what the opening screen
 * knew of the user's role.
 */
class BookingAppointmentViewModel(
    val consultationId: String,
    val hostId: String,
    val pupilMasterDataId: String,
    val isParentUser: Boolean,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostSlotsUseCase: GetHostSlotsUseCase,
    private val isParentRoleFlowUseCase: IsParentRoleFlowUseCase,
    private val bookAppointmentUseCase: BookAppointmentUseCase,
    private val getRemainingFeatureUnitsUseCase: GetRemainingFeatureUnitsUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val cancelAppointmentUseCase: CancelAppointmentUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel() {

    /** Whether the user acts as a parent. */
    val isParent: Flow<Boolean> = isParentRoleFlowUseCase(IsParentRoleFlowUseCase.Params())
}
