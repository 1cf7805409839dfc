/*
 * Turns each upstream value, cast to a String organization id, into one success result holding the
 * appointment list. On each emission it first stores the class-only filter and reads the active
 * role. For parents with that filter on, it also reads the current pupil's master data id. It then
 * loads the appointments, sorts them by start date, maps each one against the current user's id
 * and emits the list downstream.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.Pupils
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.data.model.consultations.toConsultationAppointment
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class GetConsultationAppointmentsListCollector<T : Any?>(
    private val downstream: FlowCollector<Result<Any>>,
    private val useCase: GetConsultationAppointmentsListUseCase,
    private val params: GetConsultationAppointmentsListUseCase.Params
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A value that is not a String throws ClassCastException here.
        var organizationId: String = value as String
        useCase.settingsRepository.setConsultationAppointmentsFilter(params.onlyClassAppointments)
        val role =
            useCase.settingsRepository.getActiveRole().first()
        // Stays null unless the role is PARENT and onlyClassAppointments is true.
        var pupilMasterDataId: String? = null
        // Parents only see the appointments of the current pupil's class when the filter is on
        if (RoleType.PARENT == role) {
            val pupilId =
                useCase.settingsRepository.getCurrentPupilId().first()
            val pupil: Pupils = useCase.pupilsRepository.getPupil(pupilId)
            if (params.onlyClassAppointments) {
                pupilMasterDataId = pupil.pupilMasterDataId
            }
        }
        // A non-null organizationId in params overrides the upstream one.
        organizationId = params.organizationId ?: organizationId
        val filteredAppointments =
            useCase.consultationsRepository.getConsultationAppointments(
                organizationId,
                pupilMasterDataId,
                params.withSync
            )
        val user = useCase.settingsRepository.getUser().first()
        val list = ArrayList<ConsultationAppointment>()
        // sortedBy is stable, so appointments with equal start dates keep the repository's order.
        for (item in filteredAppointments.sortedBy { it.startDate }) {
            val consultation = item.toConsultationAppointment(user.id)
            list.add(consultation)
        }
        val result: Result<Any> = Result.Success.Value(list)
        downstream.emit(result)
    }
}
