package com.renvirix.presentation.screen.classregister.entry

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.Constants
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.domain.classregister.AddClassRegisterRecordAttachmentsUseCase
import com.renvirix.domain.classregister.DeleteClassRegisterRecordAttachmentUseCase
import com.renvirix.domain.classregister.DownloadClassRegisterAttachmentUseCase
import com.renvirix.domain.classregister.GetClassRegisterRecordAttachmentsUseCase
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.classregister.entry.attachments.adapter.ClassRegisterAttachmentModel
import java.io.File
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ClassRegisterAttachmentListViewModel(
    // Local
    private val recordId: String,
    private val recordCreator: String,

    // Domain
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val getClassRegisterRecordAttachmentsUseCase: GetClassRegisterRecordAttachmentsUseCase,
    private val addClassRegisterRecordAttachmentsUseCase: AddClassRegisterRecordAttachmentsUseCase,
    private val deleteClassRegisterRecordAttachmentUseCase: DeleteClassRegisterRecordAttachmentUseCase,
    private val downloadClassRegisterAttachmentUseCase: DownloadClassRegisterAttachmentUseCase,
) : BaseViewModel() {

    // region RECORD ATTACHMENT'S section

    // Main data for internal ADAPTER, but also have public property for each screens
    private val _attachmentList = MutableStateFlow<List<ClassRegisterAttachmentModel>?>(null)
    val attachmentList = _attachmentList.asStateFlow()

    // Attachments count shown on the edit screen
    val attachmentsCountForEditScreen: Flow<Int?> = _attachmentList.map { list ->
        list?.size
    }

    // Attachments count shown on the details screen
    private val _attachmentsCountForDetailsScreen = MutableStateFlow<Int?>(null)
    val attachmentsCountForDetailsScreen = _attachmentsCountForDetailsScreen.asStateFlow()

    // Newly created attachment's added to the record in edit mode
    private val _newAddedAttachments = MutableStateFlow<MutableList<AttachmentFile>>(mutableListOf())

    // "OLD", attachment known by the server id to delete
    private val _deletedAttachments = MutableStateFlow<MutableList<String>>(mutableListOf())

    // Sent after the attachments are saved, so the view closes the editing screens
    private val _closeAllScreensEvent = Channel<Any>()
    /**
     * A channel without capacity: send suspends until the view receives the event.
     */
    val closeAllScreensEvent = _closeAllScreensEvent.receiveAsFlow()

    private val _recordCreatorName = MutableStateFlow("")

    private val _currentUserFullName = MutableStateFlow("")

    // Logic for update attachments section
    private val _isEditAttachmentsMode = MutableStateFlow(false)
    val isEditAttachmentsMode = _isEditAttachmentsMode.asStateFlow()

    // True while the added attachments are sent to the server
    private val _isAttachmentsUpdating = MutableStateFlow(false)
    val isAttachmentsUpdating = _isAttachmentsUpdating.asStateFlow()

    // True when attachments were added or removed in edit mode
    private val _isAttachmentsListWasChanged = MutableStateFlow(false)
    val isAttachmentsListWasChanged = _isAttachmentsListWasChanged.asStateFlow()

    // region DOWNLOAD AND VIEW

    // Download file
    private val _fileDownloadedAction = Channel<DownloadConversationAttachmentInfo>(1)
    val fileDownloadedAction = _fileDownloadedAction.receiveAsFlow()

    // View file
    // Downloaded attachments and the index of the one to open
    private val _allAttachmentsDownloadedForView =
        Channel<Pair<List<DownloadConversationAttachmentInfo>, Int>>(1)
    val allAttachmentsDownloadedForView = _allAttachmentsDownloadedForView.receiveAsFlow()

    // endregion

    // endregion

    init {
        _recordCreatorName.value = recordCreator

        viewModelScope.launch {
            val user = getCurrentUserFlowUseCase.invoke(GetCurrentUserFlowUseCase.Params())
                .first()
            // Used as createdByName for attachments added locally. It stays empty until the first
            // user value arrives.
            _currentUserFullName.value = "${user.firstName} ${user.lastName}"
        }
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)

        // A new record has no attachments yet
        if (recordId.isEmpty()) {
            // An empty list, not null, so reloadScreenData does not trigger a load for a new
            // record.
            _attachmentList.value = emptyList()
            return
        }

        // The mode is read once when loading starts; switching mode afterwards does not change the
        // parameters of this load.
        val isEditMode: Boolean = _isEditAttachmentsMode.value

        showProgressLiveData.value = true

        viewModelScope.launch {
            getClassRegisterRecordAttachmentsUseCase.execute(
                GetClassRegisterRecordAttachmentsUseCase.Params(
                    recordId = recordId,
                    recordCreator = recordCreator,
                    isInternetAvailable = !isEditMode
                )
            )
                .catch {
                    // After an error, collectLatest does not run, so the progress has to be hidden
                    // here.
                    showProgressLiveData.value = false
                    showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
                }
                .collectLatest { attachments ->
                    _attachmentList.value = attachments
                    // The details count is only set from loaded data, so local additions or
                    // removals in edit mode leave it unchanged, while
                    // attachmentsCountForEditScreen follows every change of the list.
                    _attachmentsCountForDetailsScreen.value = attachments.size
                    showProgressLiveData.value = false
                }
        }
    }

    fun reloadScreenData() {
        // if data is loaded already don't call Load
        if (_attachmentList.value == null) {
            onLoad(isInternetAvailable())
        }
    }

    /**
     * Resets the attachment list and all pending added and deleted attachments
     * */
    fun clearAttachmentsData() {
        // Null rather than empty, so the next reloadScreenData loads the list again.
        _attachmentList.value = null
        _newAddedAttachments.value.clear()
        _deletedAttachments.value.clear()
        _isAttachmentsListWasChanged.value = false
    }

    /**
     * Events
     * */
    var openAttachmentsMode: Boolean
        get() = _isEditAttachmentsMode.value
        set(isEditMode) {
            _isEditAttachmentsMode.value = isEditMode
        }

    fun openAttachment(model: ClassRegisterAttachmentModel) {
        // Return on null or empty list
        val attachments = _attachmentList.value.takeIf { !it.isNullOrEmpty() } ?: return

        showProgressLiveData.value = true

        // Set while downloading; stays -1 when the model is not among the downloaded files. The
        // index refers to the list of downloaded attachments.
        var fileIndex: Int = -1

        // Downloads run one after another in a coroutine, and the result is sent when all are
        // done.
        viewModelScope.launch {
            val downloadedAttachments = mutableListOf<DownloadConversationAttachmentInfo>()

            attachments.forEach { item ->
                val itemId = item.id ?: return@forEach

                val result = downloadClassRegisterAttachmentUseCase.invoke(
                    DownloadClassRegisterAttachmentUseCase.Params(
                        recordId = recordId,
                        attachmentId = itemId,
                        fileName = item.filename
                    )
                )

                // Failed downloads are left out of the list without an error dialog.
                if (result is Result.Success) {
                    val file = result.value as File

                    if (fileIndex < 0 && item == model) fileIndex = downloadedAttachments.size
                    downloadedAttachments.add(
                        DownloadConversationAttachmentInfo(
                            path = file.absolutePath,
                            fullFileName = file.name
                        )
                    )
                }
            }

            showProgressLiveData.value = false

            _allAttachmentsDownloadedForView.send(Pair(downloadedAttachments, fileIndex))
        }
    }

    fun onDeleteAttachmentClick(attachment: ClassRegisterAttachmentModel) {
        if (_isEditAttachmentsMode.value) {
            // MAIN REMOVE ACTION
            val updatedList = (_attachmentList.value ?: emptyList()).toMutableList()
            // find uses equals, so only the first equal model is removed.
            val deletedEntity = updatedList.find { it == attachment }
            if (deletedEntity != null) updatedList.remove(deletedEntity)

            _attachmentList.value = updatedList

            // From added only
            if (attachment.id == null) {
                // Locally added attachments have no server id, so they are matched by their file
                // path.
                val deletedNewAttachment = _newAddedAttachments.value
                    .find { it.filePath == attachment.attachmentPath }

                if (deletedNewAttachment != null) _newAddedAttachments.value.remove(deletedNewAttachment)
            }

            // Add to the delete array id's of already added to the old record attachments
            else _deletedAttachments.value.add(attachment.id!!)

            // Change condition on the method caller
            _isAttachmentsListWasChanged.value = true
        } else {
            // Outside edit mode the deletion is sent at once; an attachment without an id returns
            // without a request.
            instantDeleteAttachment(attachment = attachment)
        }
    }

    fun downloadAttachment(model: ClassRegisterAttachmentModel) {
        val attachmentId = model.id ?: return

        viewModelScope.launch {
            val result = downloadClassRegisterAttachmentUseCase.invoke(
                DownloadClassRegisterAttachmentUseCase.Params(
                    recordId = recordId,
                    attachmentId = attachmentId,
                    fileName = model.filename
                )
            )

            if (result is Result.Success) {
                val file = result.value as File

                _fileDownloadedAction.send(
                    DownloadConversationAttachmentInfo(
                        path = file.absolutePath,
                        fullFileName = file.name
                    )
                )
            } else if (result is Result.Failure.MobileServiceError && result.errorCode == 404) {
                // A 404 is handled here before handleError, so the user sees file_not_found
                // instead of fox_drive_not_found.
                showErrorActionLiveData.value = DialogInfo(messageResId = R.string.file_not_found)
            } else {
                // Every result that is not Success is treated as a Failure.
                handleError(result as Result.Failure<*>)
            }
        }
    }

    private fun handleError(error: Result.Failure<*>) {
        // handle all service error associated with network
        // else - go to error flow
        if (error is Result.Failure.MobileServiceError) {
            // For 0, 500 and 400, a generic error is shown unless the cause of the cause is an
            // IOException. Codes not listed in this when show no dialog.
            val notHandledErrorCodes = listOf(0, 500, 400)
            when {
                error.errorCode in notHandledErrorCodes -> {
                    // Check if it not connection timeout exception
                    // (the exception doesn't have the status code)
                    if (error.error?.cause?.cause !is IOException) {
                        showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
                    }
                }

                error.errorCode == 404 -> {
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_not_found, false)
                }

                error.errorCode == 403 -> {
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_forbidden, false)
                }

                error.errorCode == 401 -> {
                    showErrorActionLiveData.value = DialogInfo(R.string.error_alert_unauthorized, false)
                }
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
        }
    }

    fun onAttachmentAdded(attachment: AttachmentFile) {
        val attachmentsList = _attachmentList.value?.toMutableList() ?: mutableListOf()
        // The count is taken before the new file is added, so the check below accepts the tenth
        // file and rejects the eleventh. Only the first failing rule (extension, then size, then
        // count) shows a dialog.
        val attachmentsCount = attachmentsList.size
        val existingTotalSize = attachmentsList.sumOf { it.fileSize }
        // Example: attachments of 6 MB and 3 MB already listed plus a new 2 MB file give 11 MB,
        // which exceeds 10485760 bytes (10 × 1024 × 1024), so the file is rejected.
        val totalFileSize = existingTotalSize + attachment.size

        // substringAfterLast returns the whole name when there is no dot, so a name like "notes"
        // is checked as the extension "notes".
        val extension = attachment.name.substringAfterLast(".")

        // File by extension file - not supported
        if (Constants.RESTRICTED_FILES_TYPES.contains(extension)) {
            showErrorActionLiveData.value = DialogInfo(messageResId = R.string.files_not_supported)
        }
        // The whole size of the attached, 10 MB at most
        else if (totalFileSize > 10485760L) {
            showErrorActionLiveData.value = DialogInfo(
                messageResId = R.string.attachment_size_limit_dialog_message
            )
        } else if (attachmentsCount >= 10) {
            showErrorActionLiveData.value = DialogInfo(
                messageResId = R.string.attachment_limit_dialog_message
            )
        } else {
            // Visualization on the ADAPTER
            attachmentsList.add(
                ClassRegisterAttachmentModel( // create file simply with default datas
                    id = null,
                    filename = attachment.name,
                    fileSize = attachment.size,
                    createdByName = _currentUserFullName.value,
                    createdOnDate = Date(),
                    extension = attachment.name.substringAfterLast("."),
                    isOwner = true,
                    attachmentPath = attachment.filePath
                )
            )

            _attachmentList.value = attachmentsList

            // To send on the server on SAVE CLICK action
            _newAddedAttachments.value.add(attachment)

            // Change condition on the method caller
            _isAttachmentsListWasChanged.value = true
        }
    }

    /**
     * Sends the pending attachment changes of the record: deletes the removed ones and adds the new ones
     * */
    suspend fun saveDeletedAndAddedAttachments(recordId: String) {
        // 1. NEW_ADDED_ATTACHMENTS from UI list
        // 2. DELETED_ATTACHMENTS from UI list(id of attachment of the server as string)
        val newAddedAttachments = _newAddedAttachments.value
        // These are the same list instances held by the state flows, so each deletion that
        // succeeds is taken off the pending deletions themselves.
        val deletedAttachments = _deletedAttachments.value

        // Send request by update remove if it needed
        if (deletedAttachments.isNotEmpty())
            // Suspends until every deletion has run, so deletions always finish before the add
            // request starts.
            sendDeleteAttachmentsRequest(recordId)

        // A failed deletion stays pending and its error is shown; the screens stay open
        if (deletedAttachments.isNotEmpty()) return

        // Send updated attachments, and reset state
        // ON_SUCCESS -> we must navigate from UPDATING screen's
        if (newAddedAttachments.isNotEmpty())
            // The add request is launched and not awaited; the close event is sent only after it
            // succeeds. With nothing to add, the screens close right away.
            sendAddAttachmentsRequest(recordId)
        else viewModelScope.launch {
            _closeAllScreensEvent.send(Any())
        }
    }

    private fun sendAddAttachmentsRequest(recordId: String) {
        // On failure this list is not cleared, so the pending files remain.
        val attachmentsFiles = _newAddedAttachments.value

        _isAttachmentsUpdating.value = true

        viewModelScope.launch {
            addClassRegisterRecordAttachmentsUseCase.execute(
                AddClassRegisterRecordAttachmentsUseCase.Params(
                    recordId = recordId,
                    attachmentFiles = attachmentsFiles
                )
            ).catch {
                showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
                _isAttachmentsUpdating.value = false
            }.collectLatest {
                _isAttachmentsUpdating.value = false
                _newAddedAttachments.value.clear()

                // Close the editing screens
                _closeAllScreensEvent.send(Any())
            }
        }
    }

    private suspend fun sendDeleteAttachmentsRequest(recordId: String) {
        val attachmentsIds = _deletedAttachments.value

        showProgressLiveData.value = true
        _isAttachmentsUpdating.value = true

        // Deletions run one after another; collectLatest suspends until each flow completes.
        attachmentsIds.toList().forEach { attachmentId ->
            // A failed deletion shows the error and stays pending for the next save
            deleteClassRegisterRecordAttachmentUseCase.execute(
                DeleteClassRegisterRecordAttachmentUseCase.Params(
                    recordId = recordId,
                    attachmentId = attachmentId
                )
            ).catch {
                showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
            }.collectLatest {
                attachmentsIds.remove(attachmentId)
            }
        }

        showProgressLiveData.value = false
        _isAttachmentsUpdating.value = false
    }

    private fun instantDeleteAttachment(attachment: ClassRegisterAttachmentModel) {
        // Attachments without a server id have nothing to delete remotely.
        val attachmentId = attachment.id ?: return

        showProgressLiveData.value = true

        viewModelScope.launch {
            deleteClassRegisterRecordAttachmentUseCase.execute(
                DeleteClassRegisterRecordAttachmentUseCase.Params(
                    recordId = recordId,
                    attachmentId = attachmentId
                )
            ).catch {
                showProgressLiveData.value = false
                showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
            }.collectLatest {
                _attachmentList.value = _attachmentList.value?.filter { it.id != attachmentId }
                showProgressLiveData.value = false
            }
        }
    }
}
