/*
 * Provides the link edit view model, which is constructed without any dependencies.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.foxdrive.link.tab.edit.EditLinkFoxDriveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Neither the scope nor the caller parameters are read.
 */
internal object EditLinkFoxDriveViewModelFactory: Function2<Scope, DefinitionParameters, EditLinkFoxDriveViewModel> {
    
    /**
     * Every call creates a new instance with an empty constructor.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditLinkFoxDriveViewModel =
        EditLinkFoxDriveViewModel(
        )
}
