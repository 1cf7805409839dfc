package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import androidx.lifecycle.viewModelScope
import com.renvirix.data.model.consultations.HostDetails
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Editing the host's availabilities on the consultation day [consultationId], shared by the steps
 * of the edit screen. The host's current settings are loaded once; "proceed" saves them, asking
 * first when no availability has a time slot.
 */
class EditAvailabilityViewModel(
    val consultationId: String,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostDetailsByIdUseCase: GetHostDetailsByIdUseCase,
    private val setHostAvailabilitiesUseCase: SetHostAvailabilitiesUseCase,
    private val getHostSlotsPreviewUseCase: GetHostSlotsPreviewUseCase,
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

    init {
        loadHostDetails()
    }

    private fun loadHostDetails() = viewModelScope.launch {
        showProgressLiveData.value = true
        getHostDetailsByIdUseCase.execute(GetHostDetailsByIdUseCase.Params(consultationId))
            .take(1)
            .catch { showProgressLiveData.value = false }
            .collect { result ->
                showProgressLiveData.value = false
                result.getValueOrNull()?.let { _hostDetails.value = it }
            }
    }

    /**
     * Saves the host's availabilities. Without any available slot that has a start and an end,
     * the screen is asked first (see [saveAppointmentWithoutTimeSlots]). Nothing happens before the
     * settings have loaded.
     */
    fun onProceedClicked() {
        val details = _hostDetails.value ?: return
        val hasTimeSlots = details.availabilities.any {
            it.isAvailable && !it.startTime.isNullOrEmpty() && !it.endTime.isNullOrEmpty()
        }
        if (hasTimeSlots) {
            save(details)
        } else {
            viewModelScope.launch { _appointmentTimeSlotsEmpty.send(Any()) }
        }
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
                .catch { showProgressLiveData.value = false }
                .collect {
                    showProgressLiveData.value = false
                    _closeEditScreen.send(Any())
                }
        }
    }
}
