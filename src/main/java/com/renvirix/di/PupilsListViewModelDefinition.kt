/*
 * Builds PupilsListViewModel from three use cases resolved in the scope: pupils of a class, the
 * current teacher-to-class link, and the inventory flow. The definition parameters are ignored, so
 * the caller passes nothing to this view model at creation time.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.PupilsListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PupilsListViewModelDefinition : (Scope, DefinitionParameters) -> PupilsListViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): PupilsListViewModel {
        return PupilsListViewModel(
            getPupilsFromClassUseCase = scope.get(GetPupilsFromClassUseCase::class, null, null),
            getCurrentTeacherToClassUseCase = scope.get(GetCurrentTeacherToClassUseCase::class, null, null),
            currentInventoryFlowUseCase = scope.get(CurrentInventoryFlowUseCase::class, null, null),
        )
    }
}
