/*
 * Loads one consultation appointment for a details screen and lets the user switch its invitees
 * info between the original and a translated text. The init block starts watching the current
 * user's id and calls onLoad, which fills the replaying appointment flow. appointmentInfo combines
 * both flows to tell the screen whether the viewer is not the host. Translation goes from
 * initTranslation through an optional permission prompt to translateProcess and
 * translateDescription, which write into translatedDescription. One-off events such as permission
 * prompts and forbidden or not-found errors go out through channels, so each is delivered to a
 * single collector.
 */
package com.renvirix.presentation.screen.consultation_appointment.details

import androidx.lifecycle.viewModelScope
import com.renvirix.data.errors.NetworkError
import com.renvirix.data.errors.NetworkErrorCode
import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.domain.consultations.TranslateConsultationInfoUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AppointmentDetailsViewModel(
    private val appointmentId: String?,
    private val getAppointmentByIdUseCase: GetAppointmentByIdUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val translateContentHelper: TranslateContentHelper,
    private val translateConsultationInfoUseCase: TranslateConsultationInfoUseCase
) : BaseViewModel() {

    /**
     * Starts as an empty string, so until the user flow emits, appointmentInfo compares the host
     * id with "".
     */
    private val _currentUserId = MutableStateFlow("")

    /**
     * replay = 1 keeps the latest appointment, so first() in the translation methods returns it at
     * once; if nothing has loaded yet, first() suspends until a value arrives.
     */
    private val _appointment = MutableSharedFlow<ConsultationAppointment>(replay = 1)
    val appointment = _appointment.asSharedFlow()

    // First value tells whether the current user is not the host of the appointment
    val appointmentInfo = _currentUserId.combine(appointment) { currentUserId, appointment ->
        (currentUserId != appointment.hostId) to appointment
    }

    /**
     * Null means no translation has been requested yet; otherwise it holds whatever text is shown
     * as the description, either translated or restored.
     */
    private val _translatedDescription = MutableStateFlow<String?>(null)
    val translatedDescription: StateFlow<String?> = _translatedDescription.asStateFlow()

    /**
     * Capacity 1 lets one prompt be sent without suspending, even before the screen collects.
     */
    private val _isTranslationPermissionNeeded = Channel<Any>(1)
    val isTranslationPermissionNeeded = _isTranslationPermissionNeeded.receiveAsFlow()

    /**
     * This channel and the next have no buffer, so send inside the catch block suspends until the
     * screen collects the event.
     */
    private val _forbiddenAppointmentError = Channel<Any>()
    val forbiddenAppointmentError = _forbiddenAppointmentError.receiveAsFlow()

    private val _notFoundAppointmentError = Channel<Any>()
    val notFoundAppointmentError = _notFoundAppointmentError.receiveAsFlow()

    init {
        viewModelScope.launch {
            getCurrentUserFlowUseCase
                .invoke(GetCurrentUserFlowUseCase.Params())
                .collect { user ->
                    _currentUserId.emit(user.id)
                }
        }

        onLoad(withSync = false)
    }

    /**
     * withSync is passed on to the use case; a null appointmentId is sent as an empty string.
     */
    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        viewModelScope.launch {
            showProgressLiveData.value = true
            getAppointmentByIdUseCase
                .invoke(GetAppointmentByIdUseCase.Params(appointmentId.orEmpty(), withSync))
                .catch { error ->
                    showProgressLiveData.value = false
                    // Non-network errors only hide the progress indicator and are otherwise
                    // dropped.
                    if (error is NetworkError) {
                        when (error.getCode()) {
                            NetworkErrorCode.AUTHORIZATION_ERROR -> onAuthorizationError()
                            NetworkErrorCode.INTERNAL_ERROR -> onInternalError()
                            NetworkErrorCode.VALIDATION_ERROR -> {
                                // Do nothing
                            }
                            NetworkErrorCode.NOT_FOUND_ERROR -> {
                                _notFoundAppointmentError.send(Any())
                            }
                            NetworkErrorCode.FORBIDDEN_ERROR -> {
                                _forbiddenAppointmentError.send(Any())
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }
                }
                .collect(object  : FlowCollector<ConsultationAppointment> {
                    override suspend fun emit(value: ConsultationAppointment) {
                        (this@AppointmentDetailsViewModel).showProgressLiveData.value = false
                        _appointment.emit(value)
                    }
                })
        }
    }

    /**
     * Works as a toggle. When the shown text is a translation "X" and the original is "Y", it
     * emits "Y" and stops. When it already shows "Y", or nothing was translated yet, it checks
     * permission and then either asks for it or translates again.
     */
    fun initTranslation() {
        viewModelScope.launch {
            // The original text is always taken from the latest appointment, not from a stored
            // copy.
            val isNeededPermission = if (_translatedDescription.value != null) {
                val description = _appointment.first().inviteesInfo

                // A translation is shown: switch back to the original text
                if (_translatedDescription.value != description) {
                    _translatedDescription.emit(description)

                    return@launch
                }
                translateContentHelper.isPermissionNeeded()

            } else {
                translateContentHelper.isPermissionNeeded()
            }

            // When permission is needed, only the event is sent; translateProcess is not started
            // from this branch.
            if (isNeededPermission) {
                _isTranslationPermissionNeeded.send(Any())
            } else {
                translateProcess()
            }
        }
    }

    /**
     * The connectivity check runs before any coroutine starts, so without internet no progress is
     * shown and no tracking event is sent.
     */
    fun translateProcess() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        viewModelScope.launch {
            showProgressLiveData.value = true

            trackingClient.trackEvent(TrackingEvent.Action.TranslateMessage)

            translateDescription()
        }
    }

    /**
     * Translates by consultation id from the latest appointment and maps the result's invitees
     * info; a null value becomes "", so the state stays non-null and the next initTranslation
     * treats it as shown text.
     */
    private suspend fun translateDescription() {
        translateConsultationInfoUseCase.execute(
            TranslateConsultationInfoUseCase.Params(
                consultationId = _appointment.first().consultationId
            )
        ).catch { error ->
            showProgressLiveData.value = false
            // Unlike onLoad, an internal error here sets the action live data directly instead of
            // calling onInternalError, and a too-many-requests error shows the error's message.
            if (error is NetworkError) {
                when (error.getCode()) {
                    NetworkErrorCode.INTERNAL_ERROR -> {
                        showInternalErrorActionLiveData.value = Any()
                    }
                    NetworkErrorCode.API_TOO_MANY_REQUESTS -> {
                        errorMessageLiveData.value = error.message
                    }
                    NetworkErrorCode.AUTHORIZATION_ERROR -> {
                        onAuthorizationError()
                    }
                    NetworkErrorCode.UNKNOWN_ERROR -> {
                        errorMessageLiveData.value = error.message
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }.map { it.inviteesInfo.orEmpty() }.collect(object : FlowCollector<String> {
            override suspend fun emit(value: String) {
                // Progress is hidden on every translated value and in the error branch.
                showProgressLiveData.value = false
                _translatedDescription.emit(value)
            }
        })
    }

    /**
     * Runs in a coroutine, so the helper's stored setting changes asynchronously after this call
     * returns.
     */
    fun setTranslatePermissionNotNeeded() {
        viewModelScope.launch {
            translateContentHelper.setTranslatePermissionNotNeeded()
        }
    }

}
