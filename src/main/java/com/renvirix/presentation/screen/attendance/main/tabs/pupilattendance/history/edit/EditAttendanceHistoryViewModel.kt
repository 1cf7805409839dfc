/*
 * Backs the screen that creates or edits one attendance history entry. The start, end and
 * whole-day flag live in state flows that feed the formatted date texts, while the notes are a
 * plain field read only when saving. For an edit, the pupil item is read once at creation (shared
 * eagerly with a replay of one), and its stored period is looked up in the pupil's history to
 * prefill those flows; a new entry just starts now. Saving or deleting shows progress and runs the
 * matching use case; on success it sends a result event and then a close event, and server
 * refusals become one-shot error events.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit

import androidx.lifecycle.viewModelScope
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.domain.attendance.CreateAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.DeleteAttendanceUseCase
import com.renvirix.domain.attendance.EditAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.GetAttendanceHistoryRecordsUseCase
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.inject
import java.net.HttpURLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Creating ([isEdit] unset) or editing the attendance history entry [attendanceId].
 */
class EditAttendanceHistoryViewModel(
    val isEdit: Boolean,
    val attendanceId: String,
    private val getClassRegisterAttendanceItemUseCase: GetClassRegisterAttendanceItemUseCase,
    private val createAttendanceHistoryRecordUseCase: CreateAttendanceHistoryRecordUseCase,
    private val editAttendanceHistoryRecordUseCase: EditAttendanceHistoryRecordUseCase,
    private val deleteAttendanceUseCase: DeleteAttendanceUseCase,
    private val getAttendanceTypeUseCase: GetAttendanceTypeUseCase,
) : BaseViewModel() {

    /** Which end of an absence a picked date sets. */
    enum class AbsenceDates { START, END }

    /** The entry's current dates are read from the pupil's history, which holds every period. */
    private val getAttendanceHistoryRecordsUseCase by inject<GetAttendanceHistoryRecordsUseCase>()

    /**
     * Null means unset: the formatted text becomes empty, a null start is replaced by the current
     * time when saving, and a null end is saved as an open entry.
     */
    private val startDate = MutableStateFlow<Date?>(null)
    private val endDate = MutableStateFlow<Date?>(null)
    /**
     * Switches both date texts between the day form and the day-with-time form; the stored dates
     * themselves stay as they are.
     */
    private val fullDay = MutableStateFlow(false)
    /**
     * Not a flow, since nothing shows it back: the screen pushes every edit here, and the save
     * reads the last value.
     */
    private var notes: String = ""

    /**
     * Each event channel is a default, unbuffered channel, so send suspends in the launched
     * coroutine until the screen collects it, and receiveAsFlow hands each event to only one
     * collector.
     */
    private val closeCurrentScreenChannel = Channel<Any>()
    val closeCurrentScreen: Flow<Any> get() = closeCurrentScreenChannel.receiveAsFlow()
    private val addFragmentResultChannel = Channel<Any>()
    val addFragmentResult: Flow<Any> get() = addFragmentResultChannel.receiveAsFlow()
    private val showDeleteConfirmationChannel = Channel<Any>()
    val showDeleteConfirmation: Flow<Any> get() = showDeleteConfirmationChannel.receiveAsFlow()
    private val showOverlapErrorChannel = Channel<Any>()
    val showOverlapError: Flow<Any> get() = showOverlapErrorChannel.receiveAsFlow()
    private val showTimeDifferenceErrorChannel = Channel<Any>()
    val showTimeDifferenceError: Flow<Any> get() = showTimeDifferenceErrorChannel.receiveAsFlow()
    private val showNoAccessErrorChannel = Channel<Any>()
    val showNoAccessError: Flow<Any> get() = showNoAccessErrorChannel.receiveAsFlow()
    private val showNotFoundErrorChannel = Channel<Any>()
    val showNotFoundError: Flow<Any> get() = showNotFoundErrorChannel.receiveAsFlow()

    /** The class's attendance type (attendance taking or absence reporting). */
    val attendancesType: Flow<AttendanceType> = getAttendanceTypeUseCase(GetAttendanceTypeUseCase.Params())

    /** The pupil the entry belongs to; once it is known, the entry's stored dates are read. */
    val attendanceItem: Flow<ClassRegisterAttendances> =
        getClassRegisterAttendanceItemUseCase(GetClassRegisterAttendanceItemUseCase.Params(attendanceId))
            .onEach { item -> if (isEdit) prefillFromHistory(item) }
            .catch { showNotFoundErrorChannel.send(Any()) }
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Each emits an empty text while its date is null.
     */
    val startDateWithFormat: Flow<String> = combineFormat(startDate)
    val endDateWithFormat: Flow<String> = combineFormat(endDate)

    fun isFullDay(): Flow<Boolean> = fullDay

    init {
        // A new entry starts now; an edited one gets its stored dates once they are read.
        if (!isEdit) startDate.value = Date()
    }

    /**
     * Recomputes on every change of the date or the whole-day flag and builds a new formatter in
     * the device locale each time; distinctUntilChanged drops repeats, so re-setting an equal date
     * emits nothing new.
     */
    private fun combineFormat(date: Flow<Date?>): Flow<String> = combine(date, fullDay) { value, isFullDay ->
        value?.let {
            // A whole-day entry shows only the day, as dd.MM.yyyy; otherwise the time follows
            // after a comma, as dd.MM.yyyy, HH:mm.
            SimpleDateFormat(if (isFullDay) "dd.MM.yyyy" else "dd.MM.yyyy, HH:mm", Locale.getDefault()).format(it)
        }.orEmpty()
    }.distinctUntilChanged()

    /**
     * Takes only the first list that the history use case emits for the pupil and type, then finds
     * the entry by id. If the entry is not there, the flows keep their defaults (no dates, not
     * whole-day) and the notes stay empty.
     */
    private suspend fun prefillFromHistory(item: ClassRegisterAttendances) {
        val records = getAttendanceHistoryRecordsUseCase(
            GetAttendanceHistoryRecordsUseCase.Params(item.pupilMasterDataId.orEmpty(), item.attendanceType)
        ).first()
        val record = records.firstOrNull { it.id == attendanceId } ?: return
        fullDay.value = record.isFullDay
        // Unparsable or absent values become null and show as unset.
        startDate.value = parseServerDate(record.startDate)
        endDate.value = parseServerDate(record.endDate)
        notes = item.notes.orEmpty()
    }

    fun changeWholeDayStatus(isChecked: Boolean) {
        fullDay.value = isChecked
        // The shown dates follow the whole-day flag between the day and the day-with-time form.
        startDate.value = startDate.value?.let { Date(it.time) }
        endDate.value = endDate.value?.let { Date(it.time) }
    }

    fun changeAttendanceNotes(text: String) {
        notes = text
    }

    /**
     * Nothing here checks one end against the other; an end before the start is only caught when
     * saving.
     */
    fun onDateChanged(absenceDate: AbsenceDates, date: Date) {
        when (absenceDate) {
            AbsenceDates.START -> startDate.value = date
            AbsenceDates.END -> endDate.value = date
        }
    }

    /**
     * The entry is then saved with a null end, as an open entry.
     */
    fun clearEndDate() {
        endDate.value = null
    }

    /** Asks first; the deletion itself runs in [onDeleteConfirmed]. */
    fun deleteCurrentAttendanceItem() = viewModelScope.launch {
        showDeleteConfirmationChannel.send(Any())
    }

    /**
     * On success the screen closes with a result; any error goes to handleError, which also hides
     * the progress.
     */
    fun onDeleteConfirmed() = viewModelScope.launch {
        getShowProgressLiveData().value = true
        deleteAttendanceUseCase(DeleteAttendanceUseCase.Params(attendanceId))
            .catch { handleError(it) }
            .collect { finishWithReload() }
    }

    /** Saves the entry: a new record for the pupil, or the changed dates and notes of [attendanceId]. */
    fun saveHistoryItem(isEdit: Boolean) = viewModelScope.launch {
        // A null start counts as now, so the order check and the saved start use the same moment.
        // For example, an end one hour before the start sends the time-difference event, and
        // nothing is saved, without the progress overlay ever showing.
        val start = startDate.value ?: Date()
        val end = endDate.value
        if (end != null && end.before(start)) {
            showTimeDifferenceErrorChannel.send(Any())
            return@launch
        }
        getShowProgressLiveData().value = true
        val startText = formatServerDate(start)
        val endText = end?.let { formatServerDate(it) }
        // Editing sends the entry id with the new values; creating needs the pupil item, taken
        // from the replayed attendanceItem, for its type and pupil.
        val save: Flow<Unit> = if (isEdit) {
            editAttendanceHistoryRecordUseCase(
                EditAttendanceHistoryRecordUseCase.Params(attendanceId, startText, endText, fullDay.value, notes)
            )
        } else {
            val item = attendanceItem.first()
            createAttendanceHistoryRecordUseCase(
                CreateAttendanceHistoryRecordUseCase.Params(
                    item.attendanceType, item, startText, endText, fullDay.value, notes
                )
            )
        }
        // Each value the save flow emits triggers finishWithReload; an error hides progress and is
        // mapped to an event instead.
        save.catch { handleError(it) }
            .collect { finishWithReload() }
    }

    /**
     * The fragment result is sent before the close, and each send waits until the screen takes it,
     * so the result reaches the screen before the close event does.
     */
    private suspend fun finishWithReload() {
        getShowProgressLiveData().value = false
        addFragmentResultChannel.send(Any())
        closeCurrentScreenChannel.send(Any())
    }

    /** The server's refusals, as the attendance list maps them. */
    private suspend fun handleError(error: Throwable) {
        // Progress is hidden for every error, but only RemoteFacadeException is mapped; other
        // failures show nothing more.
        getShowProgressLiveData().value = false
        if (error !is RemoteFacadeException) return
        when (error.code) {
            HttpURLConnection.HTTP_BAD_REQUEST -> {
                val message = try {
                    // The body is read as JSON with a message field. A body that is not such JSON
                    // yields an empty message, which, like any message not listed below, shows
                    // nothing.
                    JSONObject(error.message.orEmpty()).getString("message")
                } catch (e: Exception) {
                    ""
                }
                when (message) {
                    "OVERLAP" -> showOverlapErrorChannel.send(Any())
                    "START_DATETIME_SHOULD_BE_PRIOR_END_DATETIME" -> showTimeDifferenceErrorChannel.send(Any())
                }
            }
            HttpURLConnection.HTTP_FORBIDDEN -> showNoAccessErrorChannel.send(Any())
            HttpURLConnection.HTTP_NOT_FOUND -> showNotFoundErrorChannel.send(Any())
        }
    }

    /**
     * The US locale keeps digits and separators fixed whatever the device language; the time zone
     * is the device default, as for parsing.
     */
    private fun formatServerDate(date: Date): String =
        SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(date)

    /**
     * Only the first 19 characters, exactly the length of the pattern, are parsed. Anything after
     * the seconds, such as fractional seconds or a zone offset, is ignored, and the rest is read
     * in the device's time zone.
     */
    private fun parseServerDate(value: String?): Date? {
        if (value.isNullOrBlank()) return null
        return try {
            SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(value.take(19))
        } catch (e: ParseException) {
            null
        }
    }

    companion object {
        /** ISO date-time, the form the attendance entries carry. */
        private const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    }
}
