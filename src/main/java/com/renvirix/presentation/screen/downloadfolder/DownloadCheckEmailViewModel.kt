package com.renvirix.presentation.screen.downloadfolder

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Users
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.foxdrive.RequestDownloadAllUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * View model of the "check your e-mail" screen of "download all": when it is created for folder
 * [folderId] it asks the server to e-mail the user a download link of the folder, and it gives the
 * screen the signed-in user ([currentUser]) whose address the link goes to. Without a folder id
 * nothing is requested.
 */
class DownloadCheckEmailViewModel(
    private val folderId: String?,
    getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val requestDownloadAllUseCase: RequestDownloadAllUseCase,
) : BaseViewModel() {

    /** The signed-in user. */
    val currentUser: LiveData<Users?> =
        getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).asLiveData()

    init {
        requestDownloadLink()
    }

    private fun requestDownloadLink() {
        val id = folderId?.takeIf { it.isNotBlank() } ?: return
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = requestDownloadAllUseCase(RequestDownloadAllUseCase.Params(id))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                if (isInternetAvailable()) {
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                } else {
                    showNoInternetConnectionActionLiveData.value = Any()
                }
            }
        }
    }
}
