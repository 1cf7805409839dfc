/*
 * Builds an AttendanceActivationViewModel for Koin. It takes nothing from the scope or the
 * parameters, so every invocation returns a new instance with no dependencies.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.attendance.activation.AttendanceActivationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AttendanceActivationViewModelDefinition : Function2<Scope, DefinitionParameters, AttendanceActivationViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): AttendanceActivationViewModel {
		return AttendanceActivationViewModel()
	}
}
