/*
 * Builds an AttendanceAndAbsenceViewModel for Koin. It reads nothing from the scope or the
 * parameters and returns a new dependency-free instance on each call.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.attendance.main.AttendanceAndAbsenceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AttendanceAndAbsenceViewModelDefinition : Function2<Scope, DefinitionParameters, AttendanceAndAbsenceViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): AttendanceAndAbsenceViewModel {
		return AttendanceAndAbsenceViewModel()
	}
}
