package com.renvirix.presentation.screen.foxdrive.folder.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import com.renvirix.domain.foxdrive.DriveFolderCreateLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderDeleteLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderGetLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderUpdateLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemToShareLinkUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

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
) : BaseSchoolClassViewModel() {

    private val titleLiveData = MutableLiveData<String>(folderName ?: "")
    private val pathLiveData = MutableLiveData<String?>(path)
    private val shareLinkLiveData = MutableLiveData<FoxDriveShareLink?>()

    /** The folder's name: the one passed in, else the one of the folder once it is read. */
    val title: LiveData<String> get() = titleLiveData

    /** Where the folder is, when the caller passed it. */
    val folderPath: LiveData<String?> get() = pathLiveData

    /** The folder's share link; null while the folder is not shared. */
    val shareLink: LiveData<FoxDriveShareLink?> get() = shareLinkLiveData

    init {
        onLoad(withSync = isInternetAvailable())
    }

    /** Reads the folder (for its name) and its current share link. */
    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        val id = folderId ?: return
        showProgressLiveData.value = true
        viewModelScope.launch {
            if (folderName.isNullOrEmpty()) {
                getFoxDriveItemToShareLinkUseCase(
                    GetFoxDriveItemToShareLinkUseCase.Params(id, null, null, withSync)
                ).getValueOrNull()?.let { titleLiveData.value = it.name }
            }
            val result = driveFolderGetLinkUseCase(DriveFolderGetLinkUseCase.Params(id))
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> shareLinkLiveData.value = result.value
                is Result.Success -> shareLinkLiveData.value = null
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Sharing switched on creates the link (import not allowed yet), switched off deletes it. */
    fun onShareChanged(isShared: Boolean) {
        val current = shareLinkLiveData.value
        if (isShared == (current != null)) return
        if (isShared) createLink() else current?.let { deleteLink(it) }
    }

    /** Allows or forbids importing the shared folder through its link. */
    fun onImportAllowedChanged(isImportAllowed: Boolean) {
        val id = folderId ?: return
        val current = shareLinkLiveData.value ?: return
        if (current.isImportAllowed == isImportAllowed) return
        if (!checkOnline()) return
        showProgressLiveData.value = true
        driveFolderUpdateLinkUseCase(
            viewModelScope,
            DriveFolderUpdateLinkUseCase.Params(id, current.linkKey, isImportAllowed)
        ) { result ->
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> shareLinkLiveData.value = result.value
                // Nothing came back: the link keeps its last known state.
                else -> {
                    shareLinkLiveData.value = current
                    if (result is Result.Failure) showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    private fun createLink() {
        val id = folderId ?: return
        if (!checkOnline()) return
        showProgressLiveData.value = true
        driveFolderCreateLinkUseCase(
            viewModelScope,
            DriveFolderCreateLinkUseCase.Params(id, isImportAllowed = false)
        ) { result ->
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> shareLinkLiveData.value = result.value
                else -> {
                    shareLinkLiveData.value = null
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    private fun deleteLink(link: FoxDriveShareLink) {
        val id = folderId ?: return
        if (!checkOnline()) return
        showProgressLiveData.value = true
        driveFolderDeleteLinkUseCase(
            viewModelScope,
            DriveFolderDeleteLinkUseCase.Params(id, link.linkKey)
        ) { result ->
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                shareLinkLiveData.value = link
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                shareLinkLiveData.value = null
            }
        }
    }

    /** Offline the notice shows and the link is shown as it was. */
    private fun checkOnline(): Boolean {
        if (isInternetAvailable()) return true
        showNoInternetConnectionActionLiveData.value = Any()
        shareLinkLiveData.value = shareLinkLiveData.value
        return false
    }
}
