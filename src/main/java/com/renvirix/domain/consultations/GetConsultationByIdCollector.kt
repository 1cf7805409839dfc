/*
 * Resolves one consultation's details for each upstream value, cast to a String organization id,
 * and emits them as one success result. It picks the parent or teacher token from params.isParent
 * and loads the consultation. It then builds a UI entry with a logo URL for every returned class
 * and marks whether the current user created the consultation.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.consultations.ConsultationClassUI
import com.renvirix.data.model.consultations.toConsultationClassUI
import com.renvirix.data.model.consultations.toConsultationRoleDetails
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class GetConsultationByIdCollector<T : Any?>(
    private val downstream: FlowCollector<Result<Any?>>,
    private val useCase: GetConsultationByIdUseCase,
    private val params: GetConsultationByIdUseCase.Params
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val organizationId = value as String
        // Token of the role the consultation is requested for
        val token = useCase.settingsRepository.getTokens()
            .get(
                if (params.isParent) RoleType.PARENT else RoleType.TEACHER
            )
        // With no token stored for that role, an empty string is sent instead.
        val consultationDetails = useCase.consultationsRepository.getConsultationById(
            organizationId, params.consultationId, token ?: ""
        )
        val classes: MutableList<ConsultationClassUI> = ArrayList<ConsultationClassUI>()
        // Null classes give an empty class list rather than a failure.
        val responseClasses = consultationDetails.classes ?: emptyArray()
        for (classResponse in responseClasses) {
            // One inventory lookup is made per class, run in sequence.
            val inventory =
                useCase.inventoryRepository.getInventory(classResponse.id)
            val logoUrl = SchoolClasses.getLogoUrl(inventory.schoolClassPictureId) ?: ""
            val consultationClass = classResponse.toConsultationClassUI(logoUrl)
            classes.add(consultationClass)
        }
        val user = useCase.settingsRepository.getUser().first()
        // True only when the creator id equals the signed-in user's id.
        val isCreatedByUser = consultationDetails.createdBy == user.id
        val result = consultationDetails.toConsultationRoleDetails(
            consultationDetails.actorType,
            classes,
            isCreatedByUser
        )
        downstream.emit(Result.Success.Value(result))
    }
}
