/*
 * Builds a PupilAttendanceViewModel for Koin from four scope-resolved use cases. These cover
 * reading class register attendances, starting and ending attendance, and getting the
 * organization's employee type. It uses no caller-supplied parameters, so the view model's inputs
 * all come from these injected dependencies.
 */
package com.renvirix.di

import com.renvirix.domain.attendance.EndAttendanceUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendancesUseCase
import com.renvirix.domain.attendance.StartAttendanceUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.PupilAttendanceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PupilAttendanceViewModelDefinition : Function2<Scope, DefinitionParameters, PupilAttendanceViewModel> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): PupilAttendanceViewModel {
		// Each dependency is looked up by type alone with null qualifier and null parameters. If
		// any one of the four is not registered in the scope, construction of the whole view model
		// fails.
		return PupilAttendanceViewModel(
			getClassRegisterAttendancesUseCase = scope.get(GetClassRegisterAttendancesUseCase::class, null, null),
			startAttendanceUseCase = scope.get(StartAttendanceUseCase::class, null, null),
			endAttendanceUseCase = scope.get(EndAttendanceUseCase::class, null, null),
			getOrganizationEmployeesTypeUseCase = scope.get(GetOrganizationEmployeesTypeUseCase::class, null, null),
		)
	}
}
