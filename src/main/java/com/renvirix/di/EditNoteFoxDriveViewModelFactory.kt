/*
 * Provides the note edit view model, which is constructed without any dependencies.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.foxdrive.note.tab.edit.EditNoteFoxDriveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Neither the scope nor the caller parameters are read.
 */
internal object EditNoteFoxDriveViewModelFactory: Function2<Scope, DefinitionParameters, EditNoteFoxDriveViewModel> {
    
    /**
     * Every call creates a new instance with an empty constructor.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditNoteFoxDriveViewModel =
        EditNoteFoxDriveViewModel(
        )
}
