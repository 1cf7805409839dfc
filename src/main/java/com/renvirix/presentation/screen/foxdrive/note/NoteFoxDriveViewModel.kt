package com.renvirix.presentation.screen.foxdrive.note

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.data.model.foxdrive.FoxDriveNote
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveNoteUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.screen.foxdrive.FoxDriveEntryViewModel

/**
 * View model of the screen that creates a note in drive [driveId] (the school), folder
 * [folderId], or edits note [itemId] ([isEditMode]): the stored note is shown in [data], the save
 * creates or changes it.
 */
class NoteFoxDriveViewModel(
    private val driveId: String,
    folderId: String,
    private val isEditMode: Boolean,
    itemId: String,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val getFoxDriveNoteUseCase: GetFoxDriveNoteUseCase,
    private val createFoxDriveNoteUseCase: CreateFoxDriveNoteUseCase,
    private val updateFoxDriveNoteUseCase: UpdateFoxDriveNoteUseCase,
    private val isParentRoleUseCase: IsParentRoleUseCase,
    getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
) : FoxDriveEntryViewModel(driveId, folderId, itemId, getFoxDriveItemUseCase, getUserRolesForSchoolUseCase) {

    private val dataLiveData = MutableLiveData<FoxDriveNote>()

    /** The stored note, once read. */
    val data: LiveData<FoxDriveNote> get() = dataLiveData

    init {
        loadEntry { item ->
            getFoxDriveNoteUseCase(GetFoxDriveNoteUseCase.Params(item)).also {
                if (it is Result.Success.Value) dataLiveData.value = it.value
            }
        }
    }

    /** [content] is the note's HTML. */
    fun onSaveClicked(name: String, content: String) = saveEntry(name) {
        if (itemId.isEmpty()) {
            createFoxDriveNoteUseCase(CreateFoxDriveNoteUseCase.Params(folderId, name.trim(), content))
        } else {
            updateFoxDriveNoteUseCase(UpdateFoxDriveNoteUseCase.Params(itemId, folderId, name.trim(), content))
        }
    }
}
