package com.renvirix.presentation.screen.foxdrive.folder.share

import com.renvirix.domain.foxdrive.DriveFolderCreateLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderDeleteLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderGetLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderUpdateLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemToShareLinkUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of sharing drive folder [folderId] ([folderName], at [path]) as a link: the link is
 * read, created, changed or deleted.
 */
class ShareFolderLinkViewModel(
    private val folderId: String?,
    private val folderName: String?,
    private val path: String?,
    private val getFoxDriveItemToShareLinkUseCase: GetFoxDriveItemToShareLinkUseCase,
    private val driveFolderGetLinkUseCase: DriveFolderGetLinkUseCase,
    private val driveFolderCreateLinkUseCase: DriveFolderCreateLinkUseCase,
    private val driveFolderUpdateLinkUseCase: DriveFolderUpdateLinkUseCase,
    private val driveFolderDeleteLinkUseCase: DriveFolderDeleteLinkUseCase,
) : BaseSchoolClassViewModel()
