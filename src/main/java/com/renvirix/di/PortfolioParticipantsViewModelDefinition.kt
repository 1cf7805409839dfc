/*
 * Constructs a PortfolioParticipantsViewModel for Koin by pairing a folder id passed at the call
 * site with the participant-items use case from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantItemsUseCase
import com.renvirix.presentation.screen.portfolio.participants.PortfolioParticipantsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PortfolioParticipantsViewModelDefinition : Function2<Scope, DefinitionParameters,
        PortfolioParticipantsViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PortfolioParticipantsViewModel {
        // The folder id is read from the first parameter, so the caller chooses which folder the
        // new view model is bound to.
        val folderId: String = params.elementAt(0, String::class)
        val getFoxDriveFolderParticipantItemsUseCase: GetFoxDriveFolderParticipantItemsUseCase =
                scope.get(GetFoxDriveFolderParticipantItemsUseCase::class, null, null)
        return PortfolioParticipantsViewModel(
            folderId,
            getFoxDriveFolderParticipantItemsUseCase
        )
    }
}
