package com.renvirix.presentation.screen.foxdrive.folder.import_

import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetImportedFolderNameUseCase
import com.renvirix.domain.foxdrive.ImportFolderRenameUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of renaming a folder while importing it: [folderId] is the shared folder,
 * [oldFolderName] its name and [importPathList] where it is imported to.
 */
class ImportFolderRenameViewModel(
    private val folderId: String,
    private val oldFolderName: String,
    private val importPathList: String,
    private val importFolderRenameUseCase: ImportFolderRenameUseCase,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    private val getImportedFolderNameUseCase: GetImportedFolderNameUseCase,
) : BaseSchoolClassViewModel()
