/*
 * Holds the editable state of one class register entry as state flows seeded from recordData, with
 * the subjects and the register id loaded at creation. Every user change that differs from the
 * current value sets contentWasChanged, which, together with a chosen subject, enables saving.
 * Saving first asks the server whether the selected week is approved and, if it is, emits a
 * warning instead of saving; saveEntry posts the entry and emits the saved id so that its files
 * can be stored. One-shot events go through buffered channels, so each is kept until the screen
 * collects it.
 */
package com.renvirix.presentation.screen.classregister.entry

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.classregister.response.ClassRegisterSubject
import com.renvirix.domain.classregister.GetClassRegisterSubjectsUseCase
import com.renvirix.domain.classregister.IsClassRegisterWeekApprovedUseCase
import com.renvirix.domain.classregister.SaveClassRegisterRecordUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.classregister.entry.model.RecordUiModel
import com.renvirix.presentation.screen.classregister.entry.week.ClassRegisterWeek
import com.renvirix.presentation.screen.classregister.entry.week.ClassRegisterWeekPickerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.util.Date

/**
 * An entry of the current class's register being made or changed ([recordData]): its subject,
 * week, notes and homework (HTML). Save is offered once a subject and a week are chosen and
 * something was changed (the files too, see [updateContentWasChangedValue]); saving into a week the
 * school has approved asks first. After the entry is saved, its files are stored under its id
 * ([saveAttachmentsEvent]).
 */
class ClassRegisterCreateOrEditEntryViewModel(
    private val recordData: RecordUiModel,
    private val getClassRegisterSubjectsUseCase: GetClassRegisterSubjectsUseCase,
    private val isClassRegisterWeekApprovedUseCase: IsClassRegisterWeekApprovedUseCase,
    private val saveClassRegisterRecordUseCase: SaveClassRegisterRecordUseCase,
) : BaseViewModel(), ClassRegisterWeekPickerView.OnWeekClickListener {

    /**
     * Null until the subjects load. While it is null, saving skips the approval check and sends a
     * null register id.
     */
    private var classRegisterId: String? = null
    /**
     * A plain list, not a flow: positions in the subject flows index into it, and only a
     * successful load replaces it.
     */
    private var subjects: List<ClassRegisterSubject> = emptyList()

    private val _subjectNameList = MutableStateFlow<List<String>>(emptyList())
    val subjectNameList: StateFlow<List<String>> = _subjectNameList.asStateFlow()

    /** -1 until a subject is chosen (or, for an entry being changed, found among the subjects). */
    private val _selectedSubjectPosition = MutableStateFlow(-1)
    val selectedSubjectPosition: StateFlow<Int> = _selectedSubjectPosition.asStateFlow()
    /**
     * Looks up the subject whenever the position changes; -1 or a position beyond the list gives
     * null.
     */
    val selectedSubject: Flow<ClassRegisterSubject?> = _selectedSubjectPosition.map { subjects.getOrNull(it) }

    /**
     * Seeded from the entry's date, or from the current date when the entry has none.
     */
    private val _selectedWeek = MutableStateFlow(ClassRegisterWeek.of(recordData.date ?: Date()))
    val selectedWeek: StateFlow<ClassRegisterWeek?> = _selectedWeek.asStateFlow()

    /** Twelve weeks back to four ahead of the entry's week. */
    val weeksForWeekPicker: StateFlow<List<ClassRegisterWeek>> =
        MutableStateFlow((-12..4).map { _selectedWeek.value.plusWeeks(it) })

    private val _notesText = MutableStateFlow(recordData.notes.orEmpty())
    val notesText: StateFlow<String> = _notesText.asStateFlow()
    private val _homeworkText = MutableStateFlow(recordData.homework.orEmpty())
    val homeworkText: StateFlow<String> = _homeworkText.asStateFlow()

    /**
     * Seeded from the entry, then updated from the files screen.
     */
    private val _attachmentsCount = MutableStateFlow(recordData.attachmentsCount)
    val attachmentsCount: StateFlow<Int> = _attachmentsCount.asStateFlow()

    private val contentWasChanged = MutableStateFlow(false)
    /**
     * For example, an entry whose subject id matches none of the loaded subjects has position -1,
     * so save stays off until a subject is picked, even after other edits.
     */
    val isSaveEnabled: Flow<Boolean> =
        combine(_selectedSubjectPosition, contentWasChanged) { position, changed -> position >= 0 && changed }

    /**
     * Buffered, so trySend keeps the event until the screen collects it instead of dropping it
     * while no one is collecting.
     */
    private val _openAttachmentsScreenEvent = Channel<Pair<String, String>>(Channel.BUFFERED)
    /** The entry's id and author, for its files screen. */
    val openAttachmentsScreenEvent: Flow<Pair<String, String>> = _openAttachmentsScreenEvent.receiveAsFlow()

    private val _saveAttachmentsEvent = Channel<String>(Channel.BUFFERED)
    /** The id of the entry just saved. */
    val saveAttachmentsEvent: Flow<String> = _saveAttachmentsEvent.receiveAsFlow()

    private val _showClassRegisterChangedApprovedContentWarningEvent = Channel<Unit>(Channel.BUFFERED)
    val showClassRegisterChangedApprovedContentWarningEvent: Flow<Unit> =
        _showClassRegisterChangedApprovedContentWarningEvent.receiveAsFlow()

    private val _showDiscardChangesDialogEvent = Channel<Unit>(Channel.BUFFERED)
    val showDiscardChangesDialogEvent: Flow<Unit> = _showDiscardChangesDialogEvent.receiveAsFlow()

    private val _closeScreenEvent = Channel<Unit>(Channel.BUFFERED)
    val closeScreenEvent: Flow<Unit> = _closeScreenEvent.receiveAsFlow()

    init {
        onLoad(isInternetAvailable())
    }

    /**
     * Runs again on each onLoad; a failed load shows the server error dialog and keeps the
     * subjects already held.
     */
    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        viewModelScope.launch {
            showProgressLiveData.value = true
            val result = getClassRegisterSubjectsUseCase(GetClassRegisterSubjectsUseCase.Params(withSync))
            showProgressLiveData.value = false
            if (result !is Result.Success.Value) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                return@launch
            }
            classRegisterId = result.value.classRegisterId
            subjects = result.value.subjects
            _subjectNameList.value = subjects.map { it.subjectName.orEmpty() }
            // The match ignores case, and no match gives -1. Setting the position here does not
            // mark the entry as changed.
            _selectedSubjectPosition.value = subjects.indexOfFirst { it.id.equals(recordData.subjectId, ignoreCase = true) }
        }
    }

    fun onSubjectChanged(position: Int) {
        // Picking the current subject again, or a position outside the loaded list, changes
        // nothing.
        if (position == _selectedSubjectPosition.value || position !in subjects.indices) return
        _selectedSubjectPosition.value = position
        contentWasChanged.value = true
    }

    override fun onWeekClicked(week: ClassRegisterWeek) {
        // Weeks are compared by equality, so picking the current week again is not a change.
        if (week == _selectedWeek.value) return
        _selectedWeek.value = week
        contentWasChanged.value = true
    }

    fun onNotesTextChanged(text: String) {
        // An identical text does not count as a change.
        if (text == _notesText.value) return
        _notesText.value = text
        contentWasChanged.value = true
    }

    fun onHomeworkTextChanged(text: String) {
        if (text == _homeworkText.value) return
        _homeworkText.value = text
        contentWasChanged.value = true
    }

    /** The number of files the files screen holds now; null while it has not loaded them. */
    fun updateAttachmentsCount(count: Int?) {
        // A null count keeps the previous one.
        count?.let { _attachmentsCount.value = it }
    }

    /** Files were added or removed on the files screen. */
    fun updateContentWasChangedValue() {
        contentWasChanged.value = true
    }

    fun onAttachmentsClicked() {
        _openAttachmentsScreenEvent.trySend(recordData.recordId to recordData.createdByName)
    }

    fun onDiscardChangesClick() {
        // Without changes the screen closes at once; otherwise the discard dialog asks first.
        if (contentWasChanged.value) _showDiscardChangesDialogEvent.trySend(Unit)
        else _closeScreenEvent.trySend(Unit)
    }

    /** Saves, after a warning when the week has been approved. */
    fun onSaveClicked() {
        // These are the same conditions as isSaveEnabled, so a call with nothing to save does
        // nothing.
        if (_selectedSubjectPosition.value < 0 || !contentWasChanged.value) return
        // Without a register id there is no week to check, so the entry is saved directly.
        val registerId = classRegisterId ?: return saveEntry()
        viewModelScope.launch {
            showProgressLiveData.value = true
            val approved = isClassRegisterWeekApprovedUseCase(
                IsClassRegisterWeekApprovedUseCase.Params(registerId, _selectedWeek.value.weekOfYear)
            )
            showProgressLiveData.value = false
            // Only a successful check that answers true shows the warning; a false answer or a
            // failed check saves straight away.
            if (approved is Result.Success.Value && approved.value) {
                _showClassRegisterChangedApprovedContentWarningEvent.trySend(Unit)
            } else {
                saveEntry()
            }
        }
    }

    fun saveEntry() {
        // Returns without saving while no subject is chosen.
        val subject = subjects.getOrNull(_selectedSubjectPosition.value) ?: return
        viewModelScope.launch {
            showProgressLiveData.value = true
            // The entry is dated to the start of the selected week, and recordData.recordId is
            // passed as it is.
            val result = saveClassRegisterRecordUseCase(
                SaveClassRegisterRecordUseCase.Params(
                    recordId = recordData.recordId,
                    classRegisterId = classRegisterId,
                    subjectId = subject.id,
                    date = _selectedWeek.value.weekStartDate,
                    notes = _notesText.value,
                    homework = _homeworkText.value,
                )
            )
            showProgressLiveData.value = false
            when {
                // Only the saved id is sent; this does not close the screen, and the progress is
                // already hidden.
                result is Result.Success.Value -> _saveAttachmentsEvent.trySend(result.value)
                // The school lacks the class register module: entries are read only.
                result is Result.Failure.MobileServiceError && result.errorCode == HttpURLConnection.HTTP_FORBIDDEN ->
                    showErrorActionLiveData.value = DialogInfo(R.string.class_register_not_in_plan)
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}
