/*
 * Joins the link screen to the shared entry logic of FoxDriveEntryViewModel. Reading goes through
 * loadEntry with the link use case. Saving goes through saveEntry with either the create or the
 * update use case. The form values arrive from the screen in onSaveClicked, and this class keeps
 * only the link it read.
 */
package com.renvirix.presentation.screen.foxdrive.link

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.data.model.foxdrive.FoxDriveLink
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveLinkUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.screen.foxdrive.FoxDriveEntryViewModel

/**
 * View model of the screen that creates a link in drive [driveId] (the school), folder
 * [folderId], or edits link [itemId] ([isEditMode]): the stored link is shown in [data], the
 * save creates or changes it.
 */
class LinkFoxDriveViewModel(
    private val driveId: String,
    folderId: String,
    private val isEditMode: Boolean,
    itemId: String,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val getFoxDriveLinkUseCase: GetFoxDriveLinkUseCase,
    private val createFoxDriveLinkUseCase: CreateFoxDriveLinkUseCase,
    private val updateFoxDriveLinkUseCase: UpdateFoxDriveLinkUseCase,
    private val isParentRoleUseCase: IsParentRoleUseCase,
    getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
) : FoxDriveEntryViewModel(driveId, folderId, itemId, getFoxDriveItemUseCase, getUserRolesForSchoolUseCase) {

    /**
     * Set only from a successful read, so a failed read leaves data without any value.
     */
    private val dataLiveData = MutableLiveData<FoxDriveLink>()

    /** The stored link, once read. */
    val data: LiveData<FoxDriveLink> get() = dataLiveData

    init {
        loadEntry { item ->
            getFoxDriveLinkUseCase(GetFoxDriveLinkUseCase.Params(item)).also {
                // also hands the result back unchanged, so loadEntry still sees failures; a
                // success value is additionally published to data.
                if (it is Result.Success.Value) dataLiveData.value = it.value
            }
        }
    }

    fun onSaveClicked(name: String, url: String, description: String) = saveEntry(name) {
        // An empty item id means there is no stored link yet, so a new one is created in folderId;
        // otherwise the stored link is updated in place.
        if (itemId.isEmpty()) {
            // Name and address are trimmed and the description is sent as typed, so "  Maths  " is
            // saved as "Maths".
            createFoxDriveLinkUseCase(CreateFoxDriveLinkUseCase.Params(folderId, name.trim(), url.trim(), description))
        } else {
            updateFoxDriveLinkUseCase(UpdateFoxDriveLinkUseCase.Params(itemId, folderId, name.trim(), url.trim(), description))
        }
    }
}
