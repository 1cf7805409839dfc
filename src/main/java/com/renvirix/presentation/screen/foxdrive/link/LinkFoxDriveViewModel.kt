package com.renvirix.presentation.screen.foxdrive.link

import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveLinkUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the screen that creates a link in drive [driveId], folder [folderId], or edits
 * link [itemId] ([isEditMode]).
 */
class LinkFoxDriveViewModel(
    private val driveId: String,
    private val folderId: String,
    private val isEditMode: Boolean,
    private val itemId: String,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    private val getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val getFoxDriveLinkUseCase: GetFoxDriveLinkUseCase,
    private val createFoxDriveLinkUseCase: CreateFoxDriveLinkUseCase,
    private val updateFoxDriveLinkUseCase: UpdateFoxDriveLinkUseCase,
    private val isParentRoleUseCase: IsParentRoleUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
) : BaseSchoolClassViewModel()
