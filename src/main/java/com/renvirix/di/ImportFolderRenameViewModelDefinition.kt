/*
 * Builds an ImportFolderRenameViewModel from three strings the caller supplies and use cases that
 * rename an imported folder, list drive items and get the imported folder name.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetImportedFolderNameUseCase
import com.renvirix.domain.foxdrive.ImportFolderRenameUseCase
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderRenameViewModel
import org.koin.core.definition.Definition

/**
 * The three parameters are read by position, so callers must pass the folder id, the old name and
 * the import path list in that order, each one a String, including the path list.
 */
internal val ImportFolderRenameViewModelDefinition: Definition<ImportFolderRenameViewModel> =
    { (folderId: String, oldFolderName: String, importPathList: String) ->
        ImportFolderRenameViewModel(
            folderId,
            oldFolderName,
            importPathList,
            get<ImportFolderRenameUseCase>(),
            get<GetFoxDriveItemsListUseCase>(),
            get<GetImportedFolderNameUseCase>()
        )
    }
