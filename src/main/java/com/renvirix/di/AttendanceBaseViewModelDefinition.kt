/*
 * Builds an AttendanceBaseViewModel for Koin and injects the one use case that the view model
 * needs from the current scope.
 */
package com.renvirix.di

import com.renvirix.domain.pupilschecklists.ClearPupilsTableUseCase
import com.renvirix.presentation.screen.attendance.base.AttendanceBaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AttendanceBaseViewModelDefinition : Function2<Scope, DefinitionParameters, AttendanceBaseViewModel> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): AttendanceBaseViewModel {
		// Passing null qualifier and null parameters resolves the unqualified
		// ClearPupilsTableUseCase binding, so creation fails if that binding is not registered.
		return AttendanceBaseViewModel(
			clearPupilsTableUseCase = scope.get(ClearPupilsTableUseCase::class, null, null),
		)
	}
}
