/*
 * Loads the folder's participant rows on creation and on each onLoad, then posts them to
 * participants. Any result other than a value becomes an empty list, so a failure shows no rows
 * and raises no error dialog.
 */
package com.renvirix.presentation.screen.foxdrive.folder.participants

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.ParticipantItem
import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantItemsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import kotlinx.coroutines.launch

/**
 * The participants of the drive folder [folderId], listed by role.
 */
class FoxDriveFolderParticipantsViewModel(
    val folderId: String,
    private val getFoxDriveFolderParticipantItemsUseCase: GetFoxDriveFolderParticipantItemsUseCase,
) : BaseSchoolClassViewModel() {

    private val participantsLiveData = MutableLiveData<List<ParticipantItem>>()
    val participants: LiveData<List<ParticipantItem>>
        get() = participantsLiveData

    init {
        // withSync follows the connection state, but only the base onLoad receives it.
        onLoad(withSync = isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        showProgressLiveData.value = true
        viewModelScope.launch {
            // The use case gets only the folder id; withSync is not passed on.
            val result = getFoxDriveFolderParticipantItemsUseCase(GetFoxDriveFolderParticipantItemsUseCase.Params(folderId))
            // Progress is hidden before the list is posted, whether the load succeeded or not.
            showProgressLiveData.value = false
            participantsLiveData.value = when (result) {
                is Result.Success.Value -> result.value
                else -> emptyList()
            }
        }
    }
}
