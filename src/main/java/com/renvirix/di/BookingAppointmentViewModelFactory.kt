/*
 * Builds the booking view model for the Koin definition that uses this object as its factory
 * function. Four positional caller values and an optional fifth come from the parameters, and nine
 * use cases are resolved from the scope. The constructor order below must match the view model's
 * parameter list exactly, because every argument is passed by position.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.consultations.BookAppointmentUseCase
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.presentation.screen.consultation_appointment.booking.BookingAppointmentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Caller parameters are positional: three Strings, then a Boolean, matching the first four
 * constructor arguments in order, and optionally the id (String) of the appointment to move.
 */
internal object BookingAppointmentViewModelFactory: Function2<Scope, DefinitionParameters,
    BookingAppointmentViewModel> {
    
    /**
     * The first four reads use non-null casts, so a null or wrongly typed value at indices 0 to 3
     * throws before any use case is resolved. The fifth value is read only when more than four
     * parameters were passed. For example, with ("a", "b", "c", true) the size is 4 and the
     * appointment id is null. With ("a", "b", "c", true, "x") it is "x". A null fifth value is
     * also accepted.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BookingAppointmentViewModel =
        BookingAppointmentViewModel(
        parameters.elementAt(0,
                String::class) as String, parameters.elementAt(1,
                String::class) as String, parameters.elementAt(2,
                String::class) as String, parameters.elementAt(3,
                Boolean::class) as Boolean,
        scope.get(GetConsultationByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(GetHostSlotsUseCase::class, qualifier = null, parameters = null),
        scope.get(IsParentRoleFlowUseCase::class, qualifier = null, parameters = null),
        scope.get(BookAppointmentUseCase::class, qualifier = null, parameters = null),
        scope.get(GetRemainingFeatureUnitsUseCase::class, qualifier = null, parameters = null),
        scope.get(GetUserRolesForSchoolUseCase::class, qualifier = null, parameters = null),
        scope.get(CurrentInventoryFlowUseCase::class, qualifier = null, parameters = null),
                scope.get(CancelAppointmentUseCase::class,
                qualifier = null, parameters = null),
        scope.get(GetCurrentUserFlowUseCase::class, qualifier = null, parameters = null),
        if (parameters.size() > 4) parameters.elementAt(4, String::class) as String? else null,
        )
}
