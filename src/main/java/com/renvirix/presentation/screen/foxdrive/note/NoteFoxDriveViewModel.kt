package com.renvirix.presentation.screen.foxdrive.note

import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveNoteUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the screen that creates a note in drive [driveId], folder [folderId], or edits
 * note [itemId] ([isEditMode]).
 */
class NoteFoxDriveViewModel(
    private val driveId: String,
    private val folderId: String,
    private val isEditMode: Boolean,
    private val itemId: String,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    private val getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val getFoxDriveNoteUseCase: GetFoxDriveNoteUseCase,
    private val createFoxDriveNoteUseCase: CreateFoxDriveNoteUseCase,
    private val updateFoxDriveNoteUseCase: UpdateFoxDriveNoteUseCase,
    private val isParentRoleUseCase: IsParentRoleUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
) : BaseSchoolClassViewModel()
