package com.renvirix.presentation.screen.consultation_details.pager

import androidx.lifecycle.viewModelScope
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The host of the pages (details and appointments) of the consultation day [consultationId], as
 * the user sees it in their role ([isParent]).
 */
class ConsultationDetailsBaseViewModel(
    val consultationId: String,
    private val getAppointmentByIdUseCase: GetAppointmentByIdUseCase,
    val isParent: Boolean = false,
) : BaseViewModel() {

    private val getConsultationByIdUseCase: GetConsultationByIdUseCase by inject()
    private val cancelAppointmentUseCase: CancelAppointmentUseCase by inject()

    private val _forbiddenAppointmentError = Channel<Any>(Channel.CONFLATED)
    /** The server refused the consultation day to this user (HTTP 403). */
    val forbiddenAppointmentError: Flow<Any> = _forbiddenAppointmentError.receiveAsFlow()

    private val _notFoundAppointmentError = Channel<Any>(Channel.CONFLATED)
    /** The consultation day or appointment no longer exists (HTTP 404). */
    val notFoundAppointmentError: Flow<Any> = _notFoundAppointmentError.receiveAsFlow()

    /** The consultation day's title, for the toolbar. */
    val appointmentTitle: Flow<String> =
        getConsultationByIdUseCase(GetConsultationByIdUseCase.Params(consultationId, isParent))
            .map { it.title }
            .catch { onError(it) }

    /**
     * Cancels the appointment [consultationId] names (the id this screen was opened with, as the
     * appointment lookup it was built with reads it) after the user confirmed it.
     */
    fun cancelAppointmentConfirmation() {
        viewModelScope.launch {
            try {
                val appointment = getAppointmentByIdUseCase(
                    GetAppointmentByIdUseCase.Params(consultationId, downloadData = true)
                ).first()
                cancelAppointmentUseCase(
                    CancelAppointmentUseCase.Params(appointment.consultationId, appointment.id)
                ).first()
            } catch (error: Exception) {
                onError(error)
            }
        }
    }

    private fun onError(error: Throwable) {
        when ((error as? RemoteFacadeException)?.code) {
            403 -> _forbiddenAppointmentError.trySend(Unit)
            404 -> _notFoundAppointmentError.trySend(Unit)
            else -> if (error is NoSuchElementException) _notFoundAppointmentError.trySend(Unit)
        }
    }
}
