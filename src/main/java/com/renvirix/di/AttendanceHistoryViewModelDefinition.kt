/*
 * Builds the pupil attendance history ViewModel for Koin: the caller supplies the pupil id as the
 * only runtime parameter, and the three attendance use cases are resolved from the scope on each
 * call.
 */
package com.renvirix.di

import com.renvirix.domain.attendance.GetAttendanceHistoryRecordsUseCase
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.AttendanceHistoryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for AttendanceHistoryViewModel
 */
internal object AttendanceHistoryViewModelDefinition : Function2<Scope, DefinitionParameters, AttendanceHistoryViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AttendanceHistoryViewModel {
        // Index 0 must hold the pupil id string, so the order of the arguments passed at the call
        // site has to match.
        val pupilId: String = parameters.elementAt(0, String::class)
        return AttendanceHistoryViewModel(
            pupilId = pupilId,
            getClassRegisterAttendanceItemUseCase = scope.get<GetClassRegisterAttendanceItemUseCase>(),
            getAttendanceHistoryRecordsUseCase = scope.get<GetAttendanceHistoryRecordsUseCase>(),
            getAttendanceTypeUseCase = scope.get<GetAttendanceTypeUseCase>(),
        )
    }
}
