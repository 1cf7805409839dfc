/*
 * Loads one consultation for the current user and lets a parent switch its description between the
 * original and a translation. onLoad starts the fetch and, for parents, a separate check of
 * whether translation is allowed. The fetched consultation goes to a replaying shared flow, and
 * one-off events reach the screen through channels read as flows. A translate click must pass the
 * school flag, then the class flag, then an optional permission prompt, then a connectivity check
 * before the translate use case runs. A second click clears the translation, and
 * consultationDescriptionParent shows whichever text is current.
 */
package com.renvirix.presentation.screen.consultation_details.details

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.TranslateConsultationInfoUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.consultation_details.details.lists.descriptionForParents
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ConsultationDetailsViewModel(
    private val consultationId: String,
    private val isParent: Boolean,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val translateContentHelper: TranslateContentHelper,
    private val translateConsultationInfoUseCase: TranslateConsultationInfoUseCase
) : BaseViewModel() {

    /**
     * replay = 1 lets a collector that subscribes late still get the last consultation. combine
     * waits for a value here, so consultationDescriptionParent emits nothing until a consultation
     * has loaded.
     */
    private val _consultationDetails = MutableSharedFlow<ConsultationByUserRole>(replay = 1)
    val consultationDetails: SharedFlow<ConsultationByUserRole> = _consultationDetails.asSharedFlow()

    /**
     * A default Channel is a rendezvous: send suspends and trySend fails unless a collector is
     * waiting, and receiveAsFlow hands each event to only one collector.
     */
    private val _showIsSchoolTranslationNotAllowed = Channel<Any>()
    val showIsSchoolTranslationNotAllowed: Flow<Any> = _showIsSchoolTranslationNotAllowed.receiveAsFlow()

    private val _showIsClassTranslationNotAllowed = Channel<Any>()
    val showIsClassTranslationNotAllowed: Flow<Any> = _showIsClassTranslationNotAllowed.receiveAsFlow()

    /**
     * Null means the original description is shown. For example, if a translation of "Hello" is
     * stored as "Hola", the parent sees "Hola" until the next translate click resets this to null.
     */
    private val _translatedDescription: MutableStateFlow<String?> = MutableStateFlow(null)

    private val _isTranslationPermissionNeeded = Channel<Any>()
    val isTranslationPermissionNeeded: Flow<Any> = _isTranslationPermissionNeeded.receiveAsFlow()

    private val _forbiddenConsultationError = Channel<Any>()
    val forbiddenConsultationError: Flow<Any> = _forbiddenConsultationError.receiveAsFlow()

    private val _notFoundConsultationError = Channel<Any>()
    val notFoundConsultationError: Flow<Any> = _notFoundConsultationError.receiveAsFlow()

    /**
     * Both flags start false and are set only by getTranslationStatus, which runs only for
     * parents. A click before the check finishes, or any click by a non-parent, is treated as
     * school translation not allowed.
     */
    private var isSchoolTranslationAllowed = false
    private var isClassTranslationAllowed = false

    // Shows the translated description once available, otherwise the original one
    val consultationDescriptionParent: Flow<String> = combine(
        _consultationDetails,
        _translatedDescription
    ) { consultation, translatedDescription ->
        translatedDescription ?: consultation.descriptionForParents.orEmpty()
    }

    /**
     * Stays true while the permission check runs, so the screen can hold off on translate clicks
     * until the flags are real.
     */
    private val _checkingTranslationStatus = MutableStateFlow(false)
    val checkingTranslationStatus: StateFlow<Boolean> = _checkingTranslationStatus.asStateFlow()

    init {
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        showProgressLiveData.value = true
        if (isParent) {
            // This is set before the launch so that the screen sees the check in progress at once.
            _checkingTranslationStatus.value = true
            viewModelScope.launch { getTranslationStatus() }
        }
        // Each call starts its own collection, so onRefresh starts another fetch alongside any
        // that are still running.
        viewModelScope.launch {
            getConsultationByIdUseCase(
                GetConsultationByIdUseCase.Params(consultationId = consultationId, isParent = isParent)
            )
                .catch { error ->
                    showProgressLiveData.value = false
                    // Errors other than the server's refusals give a null code and fall through to
                    // the else branch. Progress is hidden in every case.
                    when ((error as? RemoteFacadeException)?.code) {
                        // send suspends inside catch until the screen collects the event.
                        403 -> _forbiddenConsultationError.send(Any())
                        404 -> _notFoundConsultationError.send(Any())
                        else -> {
                            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                            error.printStackTrace()
                        }
                    }
                }
                .collect { consultation ->
                    _consultationDetails.emit(consultation)
                    showProgressLiveData.value = false
                }
        }
    }

    fun onRefresh() = onLoad(isInternetAvailable())

    fun onTranslateClick() {
        when {
            // School permission is checked before class permission, so only one message is shown
            // even if both are denied.
            !isSchoolTranslationAllowed -> _showIsSchoolTranslationNotAllowed.trySend(Any())
            !isClassTranslationAllowed -> _showIsClassTranslationNotAllowed.trySend(Any())
            else -> initTranslation()
        }
    }

    private fun initTranslation() {
        viewModelScope.launch {
            // The button toggles: if a translation is already shown, clearing it restores the
            // original without a network call.
            if (_translatedDescription.value != null) {
                _translatedDescription.emit(null)
                return@launch
            }
            // The permission prompt is skipped once the user has chosen not to be asked again.
            val isPermissionNeeded = translateContentHelper.isPermissionNeeded()
            if (isPermissionNeeded) {
                _isTranslationPermissionNeeded.send(Any())
            } else translateProcess()
        }
    }

    fun translateProcess() {
        // Connectivity is checked before progress is shown, so an offline click shows no spinner.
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

    private suspend fun translateDescription() {
        translateConsultationInfoUseCase.execute(TranslateConsultationInfoUseCase.Params(consultationId = consultationId))
            .catch {
                showProgressLiveData.value = false
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                it.printStackTrace()
            }.collect { translation ->
                _translatedDescription.value = translation.inviteesInfo
                showProgressLiveData.value = false
            }
    }

    /** The user allowed translation once: translate now, and ask again next time. */
    fun onTranslationContinueClick() = translateProcess()

    /** The user allowed translation for good: remember it and translate now. */
    fun onTranslationDontAskAgainClick() {
        // Storing the choice runs in its own coroutine, and translateProcess does not wait for it
        // to finish.
        setTranslatePermissionNotNeeded()
        translateProcess()
    }

    fun setTranslatePermissionNotNeeded() {
        viewModelScope.launch { translateContentHelper.setTranslatePermissionNotNeeded() }
    }

    private suspend fun getTranslationStatus() {
        // Fills both flags from a single helper result, then clears the checking state so that
        // translate clicks are evaluated against the real values.
        val isAllowed = translateContentHelper.isTranslationsAllowed()
        isSchoolTranslationAllowed = isAllowed.isAllowedBySchoolAdmin
        isClassTranslationAllowed = isAllowed.isAllowedByClassAdmin
        _checkingTranslationStatus.value = false
    }

}
