/*
 * Builds the checklist details view model from a String the caller supplies and seven use cases
 * resolved from the scope, all passed positionally.
 */
package com.renvirix.di

import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import com.renvirix.domain.pupilschecklists.IsMarkedNamesHiddenFlowUseCase
import com.renvirix.domain.pupilschecklists.SendReminderPupilsListUseCase
import com.renvirix.domain.pupilschecklists.SetIsMarkedNamesHiddenUseCase
import com.renvirix.domain.pupilschecklists.UpdatePupilsListItemsUseCase
import com.renvirix.presentation.screen.pupilschecklists.creation.PupilsCheckListDetailsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A stateless singleton typed as a function from scope and parameters, usable as a Koin
 * definition; each call constructs a separate view model.
 */
object PupilsCheckListDetailsViewModelDefinition :
    Function2<Scope, DefinitionParameters, PupilsCheckListDetailsViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PupilsCheckListDetailsViewModel {
        // The String at index 0 is read with elementAt, so a missing value throws, unlike the
        // settings definition, which turns it into null. The seven use cases follow the
        // constructor's positional order, and any lookup without a definition throws before
        // construction.
        return PupilsCheckListDetailsViewModel(
            parameters.elementAt(0, String::class),
            scope.get<GetPupilsListItemsUseCase>(),
            scope.get<IsMarkedNamesHiddenFlowUseCase>(),
            scope.get<UpdatePupilsListItemsUseCase>(),
            scope.get<GetIsHintShownUseCase>(),
            scope.get<SetIsHintShownUseCase>(),
            scope.get<SetIsMarkedNamesHiddenUseCase>(),
            scope.get<SendReminderPupilsListUseCase>()
        )
    }
}
