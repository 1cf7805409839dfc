package com.renvirix.presentation.screen.portfolio.drive.imagepreview

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.DeleteFoxDriveItemUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.ApprovePortfolioFileUseCase
import com.renvirix.presentation.model.portfolio.PortfolioAttachmentFile
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * View model of the preview of a downloaded portfolio [file]. The file can be deleted from the
 * portfolio ([onDeleteFile]); the screen closes once that is done ([onFileDeleted]).
 */
class PortfolioImagePreviewViewModel(
    val file: PortfolioAttachmentFile,
    private val approvePortfolioFileUseCase: ApprovePortfolioFileUseCase,
    private val deleteFoxDriveItemUseCase: DeleteFoxDriveItemUseCase,
) : BaseViewModel() {

    private val onFileDeletedLiveData = ActionLiveData<Any>()

    /** The file was deleted on the server. */
    val onFileDeleted: LiveData<Any>
        get() = onFileDeletedLiveData

    private val onFileApprovedLiveData = ActionLiveData<Any>()

    /** Emits once the server has accepted the approval of this file. */
    val onFileApproved: LiveData<Any>
        get() = onFileApprovedLiveData

    /** Not a constructor parameter: it only supplies the current class for the approval call. */
    private val settingsRepository: SettingsRepository by inject()

    /**
     * Approves the previewed upload for the current class, so it joins the pupil's portfolio. A
     * failure shows the server error and leaves the screen open.
     */
    fun onApproveFile() {
        if (showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val classId = settingsRepository.getCurrentClassId().first()
            val result = approvePortfolioFileUseCase(ApprovePortfolioFileUseCase.Params(classId, file.id))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                onFileApprovedLiveData.value = Any()
            }
        }
    }

    /** Deletes the previewed file; ignored while a request runs. */
    fun onDeleteFile() {
        if (showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = deleteFoxDriveItemUseCase(DeleteFoxDriveItemUseCase.Params(file.id))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                onFileDeletedLiveData.value = Any()
            }
        }
    }
}
