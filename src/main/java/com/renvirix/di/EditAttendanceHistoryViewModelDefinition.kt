/*
 * Creates the ViewModel behind the attendance history edit screen from two runtime parameters in
 * fixed order and five use cases resolved from the Koin scope. Each call to invoke builds a new
 * instance, and nothing is cached here.
 */
package com.renvirix.di

import com.renvirix.domain.attendance.CreateAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.DeleteAttendanceUseCase
import com.renvirix.domain.attendance.EditAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit.EditAttendanceHistoryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for EditAttendanceHistoryViewModel
 */
internal object EditAttendanceHistoryViewModelDefinition : Function2<Scope, DefinitionParameters, EditAttendanceHistoryViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditAttendanceHistoryViewModel {
        // Position 0 is the Boolean edit flag and position 1 the attendance id; if the call site
        // swapped them, each typed lookup would receive the wrong value.
        val isEdit: Boolean = parameters.elementAt(0, Boolean::class)
        val attendanceId: String = parameters.elementAt(1, String::class)
        // The create and edit use cases are both injected whatever isEdit holds, so this
        // definition does not choose between them.
        return EditAttendanceHistoryViewModel(
            isEdit = isEdit,
            attendanceId = attendanceId,
            getClassRegisterAttendanceItemUseCase = scope.get<GetClassRegisterAttendanceItemUseCase>(),
            createAttendanceHistoryRecordUseCase = scope.get<CreateAttendanceHistoryRecordUseCase>(),
            editAttendanceHistoryRecordUseCase = scope.get<EditAttendanceHistoryRecordUseCase>(),
            deleteAttendanceUseCase = scope.get<DeleteAttendanceUseCase>(),
            getAttendanceTypeUseCase = scope.get<GetAttendanceTypeUseCase>(),
        )
    }
}
