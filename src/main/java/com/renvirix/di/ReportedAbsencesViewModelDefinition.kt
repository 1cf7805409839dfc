/*
 * Builds a ReportedAbsencesViewModel for Koin. It injects the use case that fetches today's
 * absence messages and ignores the definition parameters.
 */
package com.renvirix.di

import com.renvirix.domain.messages.GetTodayAbsenceMessagesUseCase
import com.renvirix.presentation.screen.attendance.main.tabs.reportedabsences.ReportedAbsencesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ReportedAbsencesViewModelDefinition : Function2<Scope, DefinitionParameters, ReportedAbsencesViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): ReportedAbsencesViewModel {
		// GetTodayAbsenceMessagesUseCase is resolved by type with no qualifier or parameters, so
		// this needs a default binding for that type in the scope.
		return ReportedAbsencesViewModel(
			getTodayAbsenceMessagesUseCase = scope.get(GetTodayAbsenceMessagesUseCase::class, null, null),
		)
	}
}
