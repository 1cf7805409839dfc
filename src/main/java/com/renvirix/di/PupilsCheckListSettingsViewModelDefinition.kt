/*
 * Builds the checklist settings view model from an optional String the caller may pass and eight
 * use cases resolved from the scope. Reading the first parameter leniently lets the same
 * definition serve both new and existing checklists.
 */
package com.renvirix.di

import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.pupilschecklists.DeletePupilsListsUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import com.renvirix.domain.pupilschecklists.ResetPupilsListsUseCase
import com.renvirix.domain.pupilschecklists.SavePupilsListUseCase
import com.renvirix.domain.pupilschecklists.SetPupilsListsPupilsIdsUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.presentation.screen.pupilschecklists.creation.PupilsCheckListSettingsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Takes the checklist's id at index 0 among the injection parameters; null (or none) creates a new
 * checklist.
 */
object PupilsCheckListSettingsViewModelDefinition :
    Function2<Scope, DefinitionParameters, PupilsCheckListSettingsViewModel> {
    /**
     * Every call returns a new view model; the object keeps nothing between calls.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PupilsCheckListSettingsViewModel {
        // getOrNull gives null when the parameter list is empty, and the nullable cast keeps a
        // stored null as null. Any value that is not a String throws ClassCastException. Examples:
        // no parameters gives null, "abc" gives "abc", and 5 throws.
        return PupilsCheckListSettingsViewModel(
            // No list id (null): a new checklist is created.
            parameters.values.getOrNull(0) as String?,
            scope.get<GetOrganizationEmployeesTypeUseCase>(),
            scope.get<GetSchoolClassUseCase>(),
            scope.get<GetPupilsFromClassUseCase>(),
            scope.get<GetPupilsListItemsUseCase>(),
            scope.get<SavePupilsListUseCase>(),
            scope.get<SetPupilsListsPupilsIdsUseCase>(),
            scope.get<ResetPupilsListsUseCase>(),
            scope.get<DeletePupilsListsUseCase>()
        )
    }
}
