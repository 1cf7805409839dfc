/*
 * Handles each upstream value as one slots request: it reads the current user id and the transfer
 * token for the role chosen by Params, calls the consultations repository with the value and the
 * Params fields, and emits the converted slot list downstream as a success.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.consultations.toSlotsPreview
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * Maps each upstream string to the slots preview of [GetHostSlotsByIdUseCase.Params.consultationId]
 * for the current user and emits it downstream.
 */
class HostSlotsCollector<T>(
    private val downstream: FlowCollector<Result<List<com.renvirix.data.model.consultations.ConsultationSlotItem>>>,
    private val useCase: GetHostSlotsByIdUseCase,
    private val params: GetHostSlotsByIdUseCase.Params,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val userId = useCase.settingsRepository.getUser().first().id
        // When isParent is true the PARENT token is sent, otherwise the TEACHER token; a missing
        // entry becomes an empty string, not null.
        val currentTransferToken = params.isParent.let {
            val currentTokens = useCase.settingsRepository.getTokens()
            val role = if (it) RoleType.PARENT else RoleType.TEACHER
            currentTokens[role] ?: ""
        }
        // The arguments are positional, so their order must match getHostSlots' parameters; the
        // upstream value is cast to String first.
        val apiResult = useCase.consultationsRepository.getHostSlots(
            value as String,
            params.consultationId,
            userId,
            params.classId,
            params.pupilId,
            params.pupilMasterDataId,
            params.from,
            params.days,
            currentTransferToken,
        )
        downstream.emit(Result.Success.Value(apiResult.toSlotsPreview()))
    }
}
