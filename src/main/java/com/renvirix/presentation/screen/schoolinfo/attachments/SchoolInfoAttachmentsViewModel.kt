/*
 * Holds the attachment list of one school info item and drives downloads of its files.
 * Construction starts the list use case with the attachments JSON and both ids, then publishes
 * either the list or an empty list together with an error dialog. onAttachmentClicked uses the
 * base class's shared progress flag to block taps, checks connectivity, and starts the download
 * use case. Its callback clears the progress flag before publishing either the file to open or an
 * error dialog.
 */
package com.renvirix.presentation.screen.schoolinfo.attachments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.SchoolInfoAttachment
import com.renvirix.domain.model.Result
import com.renvirix.domain.schoolinfo.GetSchoolInfoAttachmentUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoItemAttachmentsUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import java.io.File

/**
 * View model of the attachments of school info item [schoolInfoId] of school [schoolId], given as
 * [attachmentsJson]. A tapped attachment is downloaded and handed to the screen to open.
 */
class SchoolInfoAttachmentsViewModel(
    private val schoolId: String,
    private val schoolInfoId: String,
    private val attachmentsJson: String,
    private val getSchoolInfoItemAttachmentsUseCase: GetSchoolInfoItemAttachmentsUseCase,
    private val getSchoolInfoAttachmentUseCase: GetSchoolInfoAttachmentUseCase,
) : BaseViewModel() {

    /**
     * Filled once, by loadAttachments during construction.
     */
    private val attachmentsLiveData = MutableLiveData<List<SchoolInfoAttachment>>()
    val attachments: LiveData<List<SchoolInfoAttachment>> = attachmentsLiveData

    /** A downloaded attachment to open. */
    private val openFileActionLiveData = ActionLiveData<File>()
    val openFileAction: LiveData<File> = openFileActionLiveData

    /**
     * Runs as soon as the view model is created, so the list is requested before the screen
     * observes it.
     */
    init {
        loadAttachments()
    }

    private fun loadAttachments() {
        getSchoolInfoItemAttachmentsUseCase(
            viewModelScope,
            GetSchoolInfoItemAttachmentsUseCase.Params(attachmentsJson, schoolId, schoolInfoId)
        ) { result ->
            when (result) {
                is Result.Success.Value -> attachmentsLiveData.value = result.value
                is Result.Failure -> {
                    // An empty list is published even on failure, so observers always receive a
                    // value and the screen shows an empty list instead of waiting.
                    attachmentsLiveData.value = emptyList()
                    showErrorActionLiveData.value = DialogInfo(R.string.school_info_attachments_load_failed)
                }
            }
        }
    }

    /** Downloads [attachment] and opens it; offline, the screen is told there is no connection. */
    fun onAttachmentClicked(attachment: SchoolInfoAttachment) {
        // The progress flag also acts as a lock: taps are ignored while a download runs, so only
        // one download is active at a time.
        if (showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        // An empty attachment name is replaced by the id, so the download always gets a non-empty
        // name; for example, name "" and id "a1" give "a1".
        getSchoolInfoAttachmentUseCase(
            viewModelScope,
            GetSchoolInfoAttachmentUseCase.Params(schoolId, schoolInfoId, attachment.id, attachment.name.ifEmpty { attachment.id })
        ) { result ->
            showProgressLiveData.value = false
            // Progress was already cleared above, so the overlay hides whether the download
            // succeeded or failed.
            when (result) {
                is Result.Success.Value -> openFileActionLiveData.value = result.value
                is Result.Failure -> showErrorActionLiveData.value =
                    DialogInfo(R.string.school_info_attachment_download_failed)
            }
        }
    }
}
