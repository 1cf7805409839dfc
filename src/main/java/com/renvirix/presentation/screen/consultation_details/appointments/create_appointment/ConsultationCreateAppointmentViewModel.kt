/*
 * Collects the consultation day, turns the classes of its teacher view into one name-sorted pupil
 * list, and lets the screen search it and choose one pupil to book into the fixed start time. The
 * full list, the search text and the choice are three state flows, and these are combined into the
 * list that is shown. Saving reads the current user as host, formats the start as UTC text and
 * books. Success sends a one-shot close event. A 409 conflict shows the slot-taken message, and
 * any other failure shows the server error.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.create_appointment

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.consultations.request.AppointmentBody
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.BookAppointmentUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.adapter.ConsultationCreateAppointmentClickListener
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.adapter.CreateAppointmentPupil
import com.renvirix.utils.CommonUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A host plans an appointment for a pupil of the invited classes in her free slot of the
 * consultation day [consultationId] that starts at [appointmentStartTime] (epoch milliseconds).
 */
class ConsultationCreateAppointmentViewModel(
    val consultationId: String,
    val appointmentStartTime: Long,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val pupilsRepository: PupilsRepository,
    private val bookAppointmentUseCase: BookAppointmentUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel(), ConsultationCreateAppointmentClickListener {

    /**
     * Empty until loaded, and it stays empty when the day is not a teacher view. Pupils are loaded
     * per class, so a pupil in two classes is listed twice.
     */
    private val pupils = MutableStateFlow<List<CreateAppointmentPupil>>(emptyList())
    /**
     * Matched case-insensitively as a substring of the name, so empty text keeps every pupil.
     */
    private val query = MutableStateFlow("")
    /**
     * Kept apart from the list so filtering never drops the choice. Rows are marked by matching
     * pupilId.
     */
    private val _selectedPupil = MutableStateFlow<CreateAppointmentPupil?>(null)

    /** The chosen pupil. */
    val selectedPupil: Flow<CreateAppointmentPupil?> = _selectedPupil

    /** The invited pupils by name, narrowed by the search, the chosen one marked. */
    val sortedPupilsList: Flow<List<CreateAppointmentPupil>> = combine(pupils, query, _selectedPupil) { all, text, chosen ->
        all.filter { it.name.contains(text, ignoreCase = true) }
            .map { it.copy(isSelected = it.pupilId == chosen?.pupilId) }
    }

    /**
     * The save path checks the choice itself too, so an early tap does nothing.
     */
    val isSaveButtonEnabled: Flow<Boolean> = _selectedPupil.map { it != null }

    /** When the appointment starts. */
    val appointmentStartDate: Flow<Date?> = MutableStateFlow(Date(appointmentStartTime))

    /**
     * Buffered, so sending after a successful booking does not suspend while nothing collects.
     * Each event reaches only one collector.
     */
    private val _closeScreenEvent = Channel<Any>(Channel.BUFFERED)
    val closeScreenEvent: Flow<Any> = _closeScreenEvent.receiveAsFlow()

    init {
        viewModelScope.launch {
            showProgressLiveData.value = true
            // Only a ConsultationTeacherDetails result carries classes; any other result gives no
            // pupils.
            getConsultationByIdUseCase(GetConsultationByIdUseCase.Params(consultationId, isParent = false))
                .catch {
                    showProgressLiveData.value = false
                    // The pupil list stays as it was, so it is empty after a failed first load.
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
                .collect { consultation ->
                    val classes = (consultation as? ConsultationByUserRole.ConsultationTeacherDetails)?.classes.orEmpty()
                    // Classes are loaded one after another, and each emission of the day replaces
                    // the whole list.
                    pupils.value = classes.flatMap { schoolClass ->
                        pupilsRepository.getPupils(schoolClass.id, isInternetAvailable()).map {
                            CreateAppointmentPupil(it.id, it.pupilMasterDataId, it.fullName, schoolClass.id, schoolClass.name)
                        }
                    }.sortedBy { it.name }
                    showProgressLiveData.value = false
                }
        }
    }

    fun searchPupils(text: String) {
        query.value = text
    }

    override fun onPupilClicked(pupil: CreateAppointmentPupil) {
        // Works as a toggle: tap A chooses A, a second tap on A clears it, and tap B then chooses
        // B.
        _selectedPupil.value = if (_selectedPupil.value?.pupilId == pupil.pupilId) null else pupil
    }

    /** Plans the appointment; a slot taken meanwhile is refused by the server. */
    fun onSaveButtonClicked() {
        // The choice is read before launching, so a later tap cannot change this booking.
        val pupil = _selectedPupil.value ?: return
        viewModelScope.launch {
            showProgressLiveData.value = true
            // Takes only the current value of the user flow.
            val hostId = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).first().id
            // The time zone must be UTC because the pattern writes a literal Z. For example, a
            // start time of 0 becomes 1970-01-01T00:00:00Z.
            val start = SimpleDateFormat(ISO_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(appointmentStartTime))
            bookAppointmentUseCase(
                BookAppointmentUseCase.Params(
                    consultationId = consultationId,
                    appointment = AppointmentBody(hostId, pupil.classId, pupil.pupilId, pupil.pupilMasterDataId, start),
                    appointmentId = null
                )
            )
                .catch { error ->
                    showProgressLiveData.value = false
                    // A 409 status means the slot was booked meanwhile. Any other status, or no
                    // status at all, gives the generic message.
                    showErrorActionLiveData.value = DialogInfo(
                        if (CommonUtils.getStatusCode(error) == HttpURLConnection.HTTP_CONFLICT) R.string.not_available_slot
                        else R.string.server_error_message
                    )
                }
                .collect {
                    showProgressLiveData.value = false
                    // Progress is hidden first, so the next screen does not inherit the spinner.
                    _closeScreenEvent.send(Any())
                }
        }
    }

    private companion object {
        const val ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
