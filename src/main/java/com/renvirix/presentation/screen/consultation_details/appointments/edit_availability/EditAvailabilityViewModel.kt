package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import androidx.lifecycle.viewModelScope
import com.renvirix.common.extension.getDayFromDate
import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.enums.AppointmentDuration
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.consultations.ClassAvailabilities
import com.renvirix.data.model.consultations.ConsultationAvailabilityItem
import com.renvirix.data.entities.consultations.ConsultationInvitees
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.data.model.consultations.ConsultationFrequencyType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.renvirix.data.model.consultations.HostDetails
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.R
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Editing the host's availabilities on the consultation day [consultationId], shared by the steps
 * of the edit screen. The host's current settings are loaded once; "proceed" saves them, asking
 * first when no availability has a time slot.
 *
 * While a consultation day is created or edited ([isConsultationCreation], the first step's
 * [consultationData]; an empty [consultationId] for a new day), nothing is saved here: the
 * participants, the availabilities and the details for parents are gathered
 * ([createConsultationInfo]) and saved together in the last step.
 */
class EditAvailabilityViewModel(
    val consultationId: String,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostDetailsByIdUseCase: GetHostDetailsByIdUseCase,
    private val setHostAvailabilitiesUseCase: SetHostAvailabilitiesUseCase,
    private val getHostSlotsPreviewUseCase: GetHostSlotsPreviewUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    val isConsultationCreation: Boolean = false,
    private val consultationData: ConsultationCreateOrEditData? = null,
) : BaseViewModel() {

    private val _hostDetails = MutableStateFlow<HostDetails?>(null)

    /** The host's settings for this consultation day, null until loaded. */
    val hostDetailsState: StateFlow<HostDetails?> = _hostDetails.asStateFlow()

    private val _appointmentTimeSlotsEmpty = Channel<Any>()

    /** "Proceed" found no availability with a time slot: the screen asks before saving. */
    val appointmentTimeSlotsEmpty: Flow<Any> = _appointmentTimeSlotsEmpty.receiveAsFlow()

    private val _closeEditScreen = Channel<Any>()

    /** The availabilities were saved: the screen closes. */
    val closeEditScreen: Flow<Any> = _closeEditScreen.receiveAsFlow()

    private val _perClass = MutableStateFlow(false)
    private val _duration = MutableStateFlow(AppointmentDuration.QUARTER)
    private val _forbiddenConsultationError = Channel<Any>(Channel.BUFFERED)
    private val _notFoundConsultationError = Channel<Any>(Channel.BUFFERED)

    init {
        if (consultationId.isEmpty()) startNewHost() else loadHostDetails()
    }

    /** A new consultation day: the user hosts it, with no classes and no availabilities yet. */
    private fun startNewHost() = viewModelScope.launch {
        val user = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).first()
        _hostDetails.value = HostDetails(
            user.id, user.fullName, AppointmentDuration.QUARTER.value, 0, false, emptyList(), emptyList(), null
        )
    }

    private fun loadHostDetails() = viewModelScope.launch {
        showProgressLiveData.value = true
        getHostDetailsByIdUseCase.execute(GetHostDetailsByIdUseCase.Params(consultationId))
            .take(1)
            .catch { error ->
                showProgressLiveData.value = false
                onLoadError(error)
            }
            .collect { result ->
                showProgressLiveData.value = false
                result.getValueOrNull()?.let {
                    _hostDetails.value = it
                    _perClass.value = it.perClassAvailabilities
                    _duration.value = AppointmentDuration.get(it.slotMinutes)
                }
            }
    }

    /**
     * Saves the host's availabilities. Without any available slot that has a start and an end,
     * the screen is asked first (see [saveAppointmentWithoutTimeSlots]). Nothing happens before the
     * settings have loaded.
     */
    fun onProceedClicked() {
        val details = _hostDetails.value ?: return
        if (isConsultationCreation) {
            // The day is saved in the last step; it needs invited classes.
            if (details.invitees.isEmpty()) {
                showErrorActionLiveData.value = DialogInfo(R.string.consultation_no_participants)
            } else {
                _openAdditionalDetails.trySend(Any())
            }
            return
        }
        val hasTimeSlots = details.availabilities.any {
            it.isAvailable && !it.startTime.isNullOrEmpty() && !it.endTime.isNullOrEmpty()
        }
        if (hasTimeSlots) {
            save(details)
        } else {
            viewModelScope.launch { _appointmentTimeSlotsEmpty.send(Any()) }
        }
    }

    /**
     * Leaving the time step with back discards its unsaved changes: outside creating or editing a
     * day, the host's saved settings are loaded again.
     */
    fun resetEditedAvailabilities() {
        _availabilityItemToChange.value = null
        if (!isConsultationCreation) loadHostDetails()
    }

    /** The host agreed to save without time slots. */
    fun saveAppointmentWithoutTimeSlots() {
        _hostDetails.value?.let { save(it) }
    }

    private fun save(details: HostDetails) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            setHostAvailabilitiesUseCase.execute(
                SetHostAvailabilitiesUseCase.Params(
                    consultationId = consultationId,
                    hostId = details.userId.orEmpty(),
                    slotMinutes = details.slotMinutes,
                    invitees = details.invitees,
                    availabilities = details.availabilities,
                    id = details.id
                )
            )
                .catch { error ->
                    showProgressLiveData.value = false
                    onSaveError(error)
                }
                .collect {
                    showProgressLiveData.value = false
                    _closeEditScreen.send(Any())
                }
        }
    }

    // ---- the consultation day and the host's settings, as the screen shows them ----

    private val consultation = MutableStateFlow<ConsultationByUserRole?>(null)

    /** The consultation day's title, shown under the screen's title. */
    val toolbarSubtitle: Flow<String> = consultation.filterNotNull().map { it.title }

    /** The host's name. */
    val hostDetails: Flow<String> = _hostDetails.filterNotNull().map { it.userName.orEmpty() }


    /** The availabilities grouped per invited class, or one group for all classes. */
    val availabilitiesSlots: Flow<List<ClassAvailabilities>> =
        combine(_hostDetails.filterNotNull(), _perClass) { details, perClass -> details.toGroups(perClass) }


    /** The chosen appointment length (OTHER: minutes typed in). */
    val durationPeriod: Flow<AppointmentDuration> = _duration

    private val _appointmentDurationError = Channel<Any>(Channel.BUFFERED)

    /** The typed appointment length is no positive number of minutes. */
    val appointmentDurationError: Flow<Any> = _appointmentDurationError.receiveAsFlow()

    private val _availabilityItemToChange = MutableStateFlow<ClassAvailabilities?>(null)

    /** The group whose times are being edited (the time step opens for it). */
    val availabilityItemToChange: Flow<ClassAvailabilities> = _availabilityItemToChange.filterNotNull()

    val forbiddenConsultationError: Flow<Any> = _forbiddenConsultationError.receiveAsFlow()

    val notFoundConsultationError: Flow<Any> = _notFoundConsultationError.receiveAsFlow()

    private var switchPending = false

    init {
        if (consultationId.isEmpty()) {
            consultation.value = consultationData?.let { newConsultation(it) }
        } else {
            viewModelScope.launch {
                getConsultationByIdUseCase(GetConsultationByIdUseCase.Params(consultationId, isParent = false))
                    .catch { onLoadError(it) }
                    .collect { consultation.value = it.withFirstStep() }
            }
        }
    }

    /** A day being edited shows the first step's title, period and week days. */
    private fun ConsultationByUserRole.withFirstStep(): ConsultationByUserRole {
        val data = consultationData ?: return this
        if (this !is ConsultationByUserRole.ConsultationTeacherDetails) return this
        return copy(
            title = data.title,
            start = data.start ?: start,
            end = data.end ?: end,
            frequency = frequencyOf(data).value,
            daysOfWeek = data.recurrentWeekDays
        )
    }

    private fun newConsultation(data: ConsultationCreateOrEditData) = ConsultationByUserRole.ConsultationTeacherDetails(
        info = null, classes = emptyList(), colleagues = emptyList(), hostsInfo = null, inviteesInfo = null,
        availabilitiesCount = 0, isCurrentUserCreator = true, schoolId = "", start = data.start ?: Date(),
        end = data.end ?: Date(), frequency = frequencyOf(data).value, daysOfWeek = data.recurrentWeekDays,
        bookingStart = null, bookingDeadline = null, title = data.title, online = false, createdByUserName = "",
        createdAsActorType = CREATED_AS_TEACHER, id = ""
    )

    private fun frequencyOf(data: ConsultationCreateOrEditData) =
        if (data.isRecurrent) ConsultationFrequencyType.WEEKLY else ConsultationFrequencyType.ONCE

    // ---- creating or editing the consultation day ----

    private val _additionalDetails = MutableStateFlow<CreateConsultationInfo?>(null)

    /** Everything the steps of creating or editing the day gathered so far. */
    val createConsultationInfo: Flow<CreateConsultationInfo> =
        combine(consultation.filterNotNull(), _hostDetails.filterNotNull(), _additionalDetails) { day, host, details ->
            CreateConsultationInfo(
                consultationId = consultationId,
                title = day.title,
                start = day.start,
                end = day.end,
                frequency = day.frequency,
                daysOfWeek = day.daysOfWeek,
                userId = host.userId.orEmpty(),
                createdAsActorType = day.createdAsActorType,
                invitees = host.invitees,
                durationMinutes = host.slotMinutes,
                perClassAvailabilities = host.perClassAvailabilities,
                availabilities = host.availabilities,
                hostId = host.id,
                inviteesInfo = if (details != null) details.inviteesInfo
                    else (day as? ConsultationByUserRole.ConsultationTeacherDetails)?.inviteesInfo,
                online = details?.online ?: day.online,
                bookingStart = if (details != null) details.bookingStart else day.bookingStart,
                bookingDeadline = if (details != null) details.bookingDeadline else day.bookingDeadline,
            )
        }

    private val _openAdditionalDetails = Channel<Any>(Channel.BUFFERED)

    /** The participants and availabilities are set: the details for parents follow. */
    val openAdditionalDetails: Flow<Any> = _openAdditionalDetails.receiveAsFlow()

    /** The classes (and pupils) chosen as participants. */
    fun saveParticipants(invitees: List<ConsultationInvitees>) {
        _hostDetails.value?.let { _hostDetails.value = it.copy(invitees = invitees) }
    }

    /** The details for parents, kept when going back from their step. */
    fun updateConsultationInfo(info: CreateConsultationInfo) {
        _additionalDetails.value = info
    }

    /** "Inform participants": saves the host's availabilities (see [onProceedClicked]). */
    fun setAppointment() = onProceedClicked()

    /** One availability for all classes ([isSame]) or one per class. */
    fun setSameAvailabilitiesForAll(isSame: Boolean) {
        if (_perClass.value == !isSame) return
        switchPending = true
        _perClass.value = !isSame
    }

    /** After a switch of [setSameAvailabilitiesForAll], the new grouping is saved on the server. */
    fun saveAvailabilitiesAfterSwitch() {
        if (!switchPending) return
        switchPending = false
        val details = _hostDetails.value ?: return
        val updated = details.copy(perClassAvailabilities = _perClass.value)
        _hostDetails.value = updated
        // While the day is created or edited, everything is saved in the last step.
        if (isConsultationCreation) return
        viewModelScope.launch {
            setHostAvailabilitiesUseCase.execute(updated.toSaveParams())
                .catch { /* kept locally; saved again with "inform participants" */ }
                .collect { }
        }
    }

    /** The duration spinner's row [position]: 15, 30, 45, 60 minutes or another length. */
    fun selectDurationTime(position: Int) {
        val duration = AppointmentDuration.values().getOrNull(position) ?: return
        _duration.value = duration
        if (duration != AppointmentDuration.OTHER) setSlotMinutes(duration.value)
    }

    /** A typed appointment length in minutes. */
    fun setAppointmentDuration(minutes: String) {
        val value = minutes.trim().toIntOrNull()
        if (value == null || value <= 0) {
            _appointmentDurationError.trySend(Any())
        } else {
            setSlotMinutes(value)
        }
    }

    /** A group was tapped: its times are edited in the time step. */
    fun selectAvailabilityItem(item: ClassAvailabilities) {
        _availabilityItemToChange.value = item
        _editedItems.value = item.toItems()
    }

    private fun setSlotMinutes(minutes: Int) {
        _hostDetails.value?.let { _hostDetails.value = it.copy(slotMinutes = minutes) }
    }

    private fun onLoadError(error: Throwable) {
        when ((error as? RemoteFacadeException)?.code) {
            403 -> _forbiddenConsultationError.trySend(Any())
            404 -> _notFoundConsultationError.trySend(Any())
        }
    }

    /** The server refused the availabilities: no access, no such day, or they are not valid. */
    private fun onSaveError(error: Throwable) {
        when ((error as? RemoteFacadeException)?.code) {
            403, 404 -> onLoadError(error)
            else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }

    private fun HostDetails.toSaveParams() = SetHostAvailabilitiesUseCase.Params(
        consultationId = consultationId,
        hostId = userId.orEmpty(),
        slotMinutes = slotMinutes,
        invitees = invitees,
        availabilities = availabilities,
        id = id
    )

    private fun HostDetails.toGroups(perClass: Boolean): List<ClassAvailabilities> =
        if (perClass && invitees.isNotEmpty()) {
            invitees.map { invitee ->
                ClassAvailabilities(
                    invitee.classId, invitee.className,
                    availabilities.filter { it.classId == invitee.classId }.sortedBy { it.date }
                )
            }
        } else {
            listOf(ClassAvailabilities(null, null, availabilities.filter { it.classId == null }.sortedBy { it.date }))
        }

    // ---- the time step: the dates of the edited group with their time ranges ----

    private val _editedItems = MutableStateFlow<List<ConsultationAvailabilityItem>>(emptyList())

    /** The rows of the edited group: each date, then its time ranges or "not available". */
    val availabilitiesListForInvitee: Flow<List<ConsultationAvailabilityItem>> = _editedItems

    /** The slots can be previewed: every range has a start before its end. */
    val isPreviewEnabled: Flow<Boolean> = _editedItems.map { items ->
        val details = items.filterIsInstance<ConsultationAvailabilityItem.Details>()
        details.isNotEmpty() && details.all { it.isFilled() && it.hasCorrectTimePeriod }
    }

    private val _notAllSlotsFilled = Channel<Any>(Channel.BUFFERED)

    /** Some time range lacks its start or end. */
    val notAllSlotsFilled: Flow<Any> = _notAllSlotsFilled.receiveAsFlow()

    private val _appointmentOverlapError = Channel<Any>(Channel.BUFFERED)

    /** Time ranges of one date overlap, or one ends before it starts. */
    val appointmentOverlapError: Flow<Any> = _appointmentOverlapError.receiveAsFlow()

    private val _closeEditSlotsScreen = Channel<Any>(Channel.BUFFERED)

    /** The times were taken over: the time step closes. */
    val closeEditSlotsScreen: Flow<Any> = _closeEditSlotsScreen.receiveAsFlow()

    private val _showMyTimeSlots = Channel<Any>(Channel.BUFFERED)

    /** The preview of the resulting slots opens. */
    val showMyTimeSlots: Flow<Any> = _showMyTimeSlots.receiveAsFlow()

    /** Another time range for the date of [item]. */
    fun addNextAvailableSlot(item: ConsultationAvailabilityItem.Details) = editItems { items ->
        val lastOfDate = items.indexOfLast { it is ConsultationAvailabilityItem.Details && sameDay(it.date, item.date) }
        items.add(lastOfDate + 1, item.copy(startTime = null, endTime = null, isFirst = false, hasCorrectTimePeriod = true))
    }

    /** Removes the time range [item]; a date left without ranges becomes "not available". */
    fun deleteAvailabilitySlot(item: ConsultationAvailabilityItem.Details) = editItems { items ->
        val index = items.indexOfRow(item)
        if (index < 0) return@editItems
        items.removeAt(index)
        val left = items.filterIsInstance<ConsultationAvailabilityItem.Details>().filter { sameDay(it.date, item.date) }
        if (left.isEmpty()) {
            items.add(index, ConsultationAvailabilityItem.NotAvailable(item.classId, item.className, item.date))
        } else if (item.isFirst) {
            val first = items.indexOf(left.first())
            items[first] = left.first().copy(isFirst = true)
        }
    }

    /** A "not available" date becomes available with one empty time range. */
    fun changeNotAvailableSlot(item: ConsultationAvailabilityItem.NotAvailable) = editItems { items ->
        val index = items.indexOf(item)
        if (index < 0) return@editItems
        items[index] = ConsultationAvailabilityItem.Details(
            item.classId, item.className, item.date, null, null,
            isAvailable = true, isFirst = true, hasCorrectTimePeriod = true
        )
    }

    /** The start ("HH:mm") of the time range [item]. */
    fun addStartTime(time: String, item: ConsultationAvailabilityItem.Details) = editItems { items ->
        val index = items.indexOfRow(item)
        if (index >= 0) items[index] = item.copy(startTime = time).checked()
    }

    /** The end ("HH:mm") of the time range [item]. */
    fun addEndTime(time: String, item: ConsultationAvailabilityItem.Details) = editItems { items ->
        val index = items.indexOfRow(item)
        if (index >= 0) items[index] = item.copy(endTime = time).checked()
    }

    /** Takes the edited times over into the group (checked first) and closes the time step. */
    fun saveAvailabilities(list: List<ConsultationAvailabilityItem>) {
        val availabilities = validated(list) ?: return
        val group = _availabilityItemToChange.value ?: return
        val details = _hostDetails.value ?: return
        val others = details.availabilities.filter { it.classId != group.classId }
        _hostDetails.value = details.copy(availabilities = others + availabilities)
        _availabilityItemToChange.value = null
        _closeEditSlotsScreen.trySend(Any())
    }

    /** Opens the preview of the slots the edited times give. */
    fun openTimeslots(list: List<ConsultationAvailabilityItem>) {
        previewAvailabilities = validated(list) ?: return
        previewFrom = null
        _showMyTimeSlots.trySend(Any())
    }

    private fun validated(list: List<ConsultationAvailabilityItem>): List<ConsultationAvailabilities>? {
        val ranges = list.filterIsInstance<ConsultationAvailabilityItem.Details>()
        if (ranges.any { !it.isFilled() }) {
            _notAllSlotsFilled.trySend(Any())
            return null
        }
        val overlapping = ranges.any { !it.hasCorrectTimePeriod } ||
            ranges.groupBy { dayKey(it.date) }.values.any { sameDay ->
                val sorted = sameDay.sortedBy { it.startTime }
                sorted.zipWithNext().any { (a, b) -> b.startTime!! < a.endTime!! }
            }
        if (overlapping) {
            _appointmentOverlapError.trySend(Any())
            return null
        }
        return list.mapNotNull { item ->
            when (item) {
                is ConsultationAvailabilityItem.Details -> ConsultationAvailabilities(
                    item.classId, item.className, item.date, null, item.startTime, item.endTime, isAvailable = true
                )
                is ConsultationAvailabilityItem.NotAvailable -> ConsultationAvailabilities(
                    item.classId, item.className, item.date, null, null, null, isAvailable = false
                )
                else -> null
            }
        }
    }

    private fun List<ConsultationAvailabilityItem>.indexOfRow(item: ConsultationAvailabilityItem): Int {
        val same = indexOfFirst { it === item }
        return if (same >= 0) same else indexOf(item)
    }

    private fun editItems(change: (MutableList<ConsultationAvailabilityItem>) -> Unit) {
        _editedItems.value = _editedItems.value.toMutableList().also(change)
    }

    private fun ConsultationAvailabilityItem.Details.isFilled() = !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()

    private fun ConsultationAvailabilityItem.Details.checked() =
        copy(hasCorrectTimePeriod = startTime.isNullOrEmpty() || endTime.isNullOrEmpty() || startTime < endTime)

    /** The group's rows: every date of the consultation day (or of its availabilities) in order. */
    private fun ClassAvailabilities.toItems(): List<ConsultationAvailabilityItem> {
        val byDay = availabilities.groupBy { dayKey(it.date) }
        val dates = (consultationDates() + availabilities.map { startOfDay(it.date) })
            .distinctBy { dayKey(it) }.sorted()
        return dates.flatMap { date ->
            val header = ConsultationAvailabilityItem.DateInfo(date, date.getDayFromDate())
            val ranges = byDay[dayKey(date)].orEmpty().filter { it.isAvailable }
            if (ranges.isEmpty()) {
                listOf(header, ConsultationAvailabilityItem.NotAvailable(classId, className, date))
            } else {
                listOf(header) + ranges.mapIndexed { index, range ->
                    ConsultationAvailabilityItem.Details(
                        classId, className, date, range.startTime, range.endTime,
                        isAvailable = true, isFirst = index == 0, hasCorrectTimePeriod = range.hasCorrectTimePeriod
                    )
                }
            }
        }
    }

    /**
     * The days of the consultation day: start to end, on its weekdays when it has any. A weekly
     * day repeats its first week, so only that week's days are listed.
     */
    private fun consultationDates(): List<Date> {
        val day = consultation.value ?: return emptyList()
        val weekdays = day.daysOfWeek.orEmpty().map { it.lowercase(Locale.ROOT) }
        val result = mutableListOf<Date>()
        val calendar = Calendar.getInstance().apply { time = startOfDay(day.start) }
        val lastDay = startOfDay(day.end)
        val end = if (ConsultationFrequencyType.get(day.frequency) == ConsultationFrequencyType.WEEKLY) {
            minOf(lastDay, Calendar.getInstance().apply { time = startOfDay(day.start); add(Calendar.DAY_OF_YEAR, 6) }.time)
        } else {
            lastDay
        }
        while (!calendar.time.after(end) && result.size < MAX_DAYS) {
            val name = SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.time).lowercase(Locale.ROOT)
            if (weekdays.isEmpty() || name in weekdays) result.add(calendar.time)
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return result
    }

    // ---- the preview of the resulting slots ----

    private var previewAvailabilities: List<ConsultationAvailabilities> = emptyList()
    private var previewFrom: Date? = null
    private var lastPreview: HostSlotsPreview? = null

    private val _hostSlotsPreview = MutableStateFlow<HostSlotsPreview?>(null)

    /** One day of the slots the edited times give, with the days before and after it. */
    val hostSlotsPreview: Flow<HostSlotsPreview?> = _hostSlotsPreview

    /**
     * Loads the preview: of the first day ([next] null), or of the day before (false) or after
     * (true) the shown one.
     */
    fun loadHostSlotsPreview(next: Boolean? = null) {
        val details = _hostDetails.value ?: return
        val from = when (next) {
            null -> previewFrom ?: previewAvailabilities.minOfOrNull { it.date }
            true -> lastPreview?.nextDate ?: return
            false -> lastPreview?.previousDate ?: return
        }
        viewModelScope.launch {
            showProgressLiveData.value = true
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            getHostSlotsPreviewUseCase(
                GetHostSlotsPreviewUseCase.Params(
                    consultationId = consultationId,
                    hostId = details.userId.orEmpty(),
                    from = from?.let { format.format(it) },
                    to = from?.let { format.format(it) },
                    slotMinutes = details.slotMinutes,
                    availabilities = previewAvailabilities
                )
            )
                .catch {
                    showProgressLiveData.value = false
                    if (next == null) {
                        lastPreview = null
                        _hostSlotsPreview.value = null
                    }
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
                .collect { response ->
                    showProgressLiveData.value = false
                    val preview = HostSlotsPreview(
                        slotMinutes = response.slotMinutes,
                        slots = response.slots,
                        start = response.slots.firstOrNull()?.start ?: from ?: Date(),
                        previousDate = response.previousDate,
                        nextDate = response.nextDate
                    )
                    previewFrom = preview.start
                    lastPreview = preview
                    _hostSlotsPreview.value = preview
                }
        }
    }

    private fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    private fun dayKey(date: Date): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(date)

    private fun sameDay(a: Date, b: Date) = dayKey(a) == dayKey(b)

    private companion object {
        const val MAX_DAYS = 62
        const val CREATED_AS_TEACHER = "Teacher"
    }
}
