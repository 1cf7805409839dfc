package com.renvirix.presentation.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.foxdrive.GetDownloadFolderUrlUseCase
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.DownloadInfo
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Downloads a drive folder package from a download link: the session is checked (refreshing the
 * stored tokens), then the package's address is asked for with [onDownloadFolder]'s key. The
 * screen starts the download from [downloadFolderAction] (address, authorization headers and file
 * name); without a valid session it sends the user to log in ([unauthorizedAction]).
 */
class DownloadFolderViewModel(
    private val checkTokenUseCase: CheckTokenUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
    private val getDownloadFolderUrlUseCase: GetDownloadFolderUrlUseCase,
) : BaseViewModel() {

    private val downloadFolderActionLiveData = ActionLiveData<DownloadInfo>()
    val downloadFolderAction: LiveData<DownloadInfo>
        get() = downloadFolderActionLiveData

    private val unauthorizedActionLiveData = ActionLiveData<Any>()
    val unauthorizedAction: LiveData<Any>
        get() = unauthorizedActionLiveData

    /** Fetches the address of the package [downloadKey]; ignored while a request runs. */
    fun onDownloadFolder(downloadKey: String) {
        if (showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val tokenResult = checkTokenUseCase(CheckTokenUseCase.Params())
            if (tokenResult is Result.Failure) {
                showProgressLiveData.value = false
                handleError(tokenResult)
                return@launch
            }
            val result = getDownloadFolderUrlUseCase(GetDownloadFolderUrlUseCase.Params(downloadKey))
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> downloadFolderActionLiveData.value = result.value
                is Result.Failure -> handleError(result)
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    private fun handleError(failure: Result.Failure<*>) {
        if (failure is Result.Failure.MobileServiceError) {
            when (failure.errorCode) {
                401 -> unauthorizedActionLiveData.value = Any()
                403 -> showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_forbidden, false)
                404 -> showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_not_found, false)
                else -> {
                    // A connection that broke off is told as such, not as a server error.
                    if (failure.error?.cause?.cause is IOException) {
                        showNoInternetConnectionActionLiveData.value = Any()
                    } else {
                        showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                    }
                }
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }
}
