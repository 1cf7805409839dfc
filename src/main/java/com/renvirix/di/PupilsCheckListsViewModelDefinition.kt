/*
 * Creates a PupilsCheckListsViewModel for Koin from four use cases looked up by type: the school
 * class, the pupils' check lists, the current inventory flow and the class's pupils. They are
 * passed by position, so their order here must match the constructor's; no call parameters are
 * read.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsCheckListsUseCase
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.presentation.screen.pupilschecklists.PupilsCheckListsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PupilsCheckListsViewModelDefinition : Function2<Scope, DefinitionParameters, PupilsCheckListsViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PupilsCheckListsViewModel {
        return PupilsCheckListsViewModel(
            scope.get(GetSchoolClassUseCase::class, null, null),
            scope.get(GetPupilsCheckListsUseCase::class, null, null),
            scope.get(CurrentInventoryFlowUseCase::class, null, null),
            scope.get(GetPupilsFromClassUseCase::class, null, null),
        )
    }
}
