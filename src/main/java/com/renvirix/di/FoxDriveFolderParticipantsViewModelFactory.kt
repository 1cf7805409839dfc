/*
 * Creates the folder participants view model from one caller String and the participant items use
 * case resolved from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantItemsUseCase
import com.renvirix.presentation.screen.foxdrive.folder.participants.FoxDriveFolderParticipantsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Callers pass exactly one value, a String at index 0.
 */
internal object FoxDriveFolderParticipantsViewModelFactory: Function2<Scope,
    DefinitionParameters, FoxDriveFolderParticipantsViewModel> {
    
    /**
     * A null or non-String value at index 0 makes the non-null cast throw.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FoxDriveFolderParticipantsViewModel =
        FoxDriveFolderParticipantsViewModel(
        parameters.elementAt(0,
                String::class) as String,
        scope.get(GetFoxDriveFolderParticipantItemsUseCase::class, qualifier = null, parameters = null),
        )
}
