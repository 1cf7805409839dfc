/*
 * Builds an AbsencesListViewModel for Koin from two use cases resolved in the given scope and
 * ignores the definition parameters. The object is itself a (Scope, DefinitionParameters)
 * function, so it can stand wherever Koin expects a definition lambda.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.messages.GetTodayAbsenceMessagesUseCase
import com.renvirix.presentation.screen.pupilsabsences.tabs.absences.AbsencesListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AbsencesListViewModelDefinition : (Scope, DefinitionParameters) -> AbsencesListViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): AbsencesListViewModel {
        return AbsencesListViewModel(
            getTodayAbsenceMessagesUseCase = scope.get(GetTodayAbsenceMessagesUseCase::class, null, null),
            inventoryFlowUseCase = scope.get(CurrentInventoryFlowUseCase::class, null, null),
        )
    }
}
