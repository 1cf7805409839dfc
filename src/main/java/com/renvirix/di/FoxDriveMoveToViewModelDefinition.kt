/*
 * Builds a FoxDriveMoveToViewModel from itemId and then folderId; both are strings read by
 * position, so their order cannot be checked by type.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.foxdrive.folder.moveto.FoxDriveMoveToViewModel
import org.koin.core.definition.Definition

internal val FoxDriveMoveToViewModelDefinition: Definition<FoxDriveMoveToViewModel> = { (itemId: String, folderId: String) ->
    FoxDriveMoveToViewModel(
        itemId,
        folderId,
        get(),
        get()
    )
}
