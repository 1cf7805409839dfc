/*
 * Loads consultations for each upstream value, cast to a String organization id, and emits them,
 * mapped with toConsultation, as one success result; params.organizationId, when non-null,
 * replaces the upstream id.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.toConsultation
import com.renvirix.domain.model.Result

import java.util.Date

import kotlinx.coroutines.flow.FlowCollector

class GetConsultationsListCollector<T : Any?>(
    private val downstream: FlowCollector<Result<Any>>,
    private val useCase: GetConsultationsListUseCase,
    private val params: GetConsultationsListUseCase.Params
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        var organizationId = value as String
        // The current time at emission is passed to the repository along with the sync and delete
        // flags.
        val date = Date()
        organizationId = params.organizationId ?: organizationId
        val entities =
            useCase.consultationsRepository.getConsultations(
                date,
                organizationId,
                params.withSync,
                params.needToDelete
            )

        val consultationList = entities.map { consultation -> consultation.toConsultation() }
        val result = Result.Success.Value(consultationList)
        downstream.emit(result)
    }
}
