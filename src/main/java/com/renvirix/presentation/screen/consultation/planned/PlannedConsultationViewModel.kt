package com.renvirix.presentation.screen.consultation.planned

import androidx.lifecycle.viewModelScope
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.domain.consultations.GetConsultationAppointmentsListUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The planned consultation appointments of the school [orgId]. Consultations are a plan feature:
 * when the class's plan lacks it, the disabled-feature screen opens ([onFeatureDisabled]); a
 * refused load (403) tells the user they have no access ([forbiddenFeatureError]). An appointment
 * can be put in the device calendar once the calendar permission is granted ([checkPermission],
 * then [addEventToCalendar]).
 */
class PlannedConsultationViewModel(
    val orgId: String?,
    private val getConsultationAppointmentsListUseCase: GetConsultationAppointmentsListUseCase,
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
) : BaseViewModel() {

    private val _consultationAppointmentsList = MutableSharedFlow<List<ConsultationAppointment>>(replay = 1)
    val consultationAppointmentsList: SharedFlow<List<ConsultationAppointment>> =
        _consultationAppointmentsList.asSharedFlow()

    val showEmptyState: Flow<Boolean> = _consultationAppointmentsList.map { it.isEmpty() }

    private val _onFeatureDisabled = Channel<FeatureForClassData.Disabled>(Channel.BUFFERED)
    val onFeatureDisabled: Flow<FeatureForClassData.Disabled> = _onFeatureDisabled.receiveAsFlow()

    private val _forbiddenFeatureError = Channel<Any>(Channel.BUFFERED)
    val forbiddenFeatureError: Flow<Any> = _forbiddenFeatureError.receiveAsFlow()

    private val _checkPermission = Channel<ConsultationAppointment>(Channel.BUFFERED)
    /** The appointment to put in the calendar, once the screen has checked the permission. */
    val checkPermission: Flow<ConsultationAppointment> = _checkPermission.receiveAsFlow()

    private val _addEventToCalendar = Channel<ConsultationAppointment>(Channel.BUFFERED)
    val addEventToCalendar: Flow<ConsultationAppointment> = _addEventToCalendar.receiveAsFlow()

    private var appointmentForCalendar: ConsultationAppointment? = null
    private var loadJob: Job? = null

    init {
        onLoad(force = isInternetAvailable())
    }

    /** Loads the appointments, synced from the server when [force] is set. */
    override fun onLoad(force: Boolean) {
        super.onLoad(force)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val feature = checkIsFeatureEnabledForClassUseCase(CheckIsFeatureEnabledForClassUseCase.Params())
            val disabled = (feature as? Result.Success.Value)?.value as? FeatureForClassData.Disabled
            if (disabled != null) {
                _onFeatureDisabled.send(disabled)
                return@launch
            }
            showProgressLiveData.value = true
            getConsultationAppointmentsListUseCase(
                GetConsultationAppointmentsListUseCase.Params(organizationId = orgId, withSync = force)
            )
                .catch { showProgressLiveData.value = false }
                .collect { result ->
                    showProgressLiveData.value = false
                    when {
                        result is Result.Success.Value -> _consultationAppointmentsList.emit(result.value)
                        result is Result.Failure.MobileServiceError && result.errorCode == 403 ->
                            _forbiddenFeatureError.send(Any())
                    }
                }
        }
    }

    fun onAddToCalendarClick(appointment: ConsultationAppointment) {
        appointmentForCalendar = appointment
        viewModelScope.launch { _checkPermission.send(appointment) }
    }

    /** The calendar permission was granted: the appointment picked last goes to the calendar. */
    fun addEventToCalendar() {
        val appointment = appointmentForCalendar ?: return
        appointmentForCalendar = null
        viewModelScope.launch { _addEventToCalendar.send(appointment) }
    }
}
