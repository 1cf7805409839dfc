/*
 * Builds the attendance search ViewModel from GetClassRegisterAttendancesUseCase,
 * StartAttendanceUseCase and EndAttendanceUseCase, each resolved from the Koin scope. No runtime
 * parameters are read, so callers need not pass any.
 */
package com.renvirix.di

import com.renvirix.domain.attendance.EndAttendanceUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendancesUseCase
import com.renvirix.domain.attendance.StartAttendanceUseCase
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.search.SearchAttendancesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for SearchAttendancesViewModel
 */
internal object SearchAttendancesViewModelDefinition : Function2<Scope, DefinitionParameters, SearchAttendancesViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchAttendancesViewModel {
        // Each scope.get must find a registered definition, or resolution fails when this
        // ViewModel is requested.
        return SearchAttendancesViewModel(
            getClassRegisterAttendancesUseCase = scope.get<GetClassRegisterAttendancesUseCase>(),
            startAttendanceUseCase = scope.get<StartAttendanceUseCase>(),
            endAttendanceUseCase = scope.get<EndAttendanceUseCase>(),
        )
    }
}
