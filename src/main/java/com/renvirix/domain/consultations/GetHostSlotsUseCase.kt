/*
 * Loads the booking slots a host offers for one consultation and turns each into a
 * ConsultationBookingSlotItem. run reads the current school id, picks a token by role, asks the
 * consultations repository for the slots and wraps the mapped list in a success result.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.consultations.ConsultationBookingSlotItem
import com.renvirix.data.model.consultations.toConsultationBookingSlotItem
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetHostSlotsUseCase(
    private val settingsRepository: SettingsRepository,
    private val consultationsRepository: ConsultationsRepository
) : BaseUseCase<List<ConsultationBookingSlotItem>, GetHostSlotsUseCase.Params>() {

    data class Params(
        val consultationId: String,
        val hostId: String,
        val pupilMasterDataId: String,
        val isParent: Boolean
    )

    override suspend fun run(params: Params): Result<List<ConsultationBookingSlotItem>> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val tokens = settingsRepository.getTokens()
        /**
         * Parents get the PARENT token and anyone else the TEACHER token; if the map has no entry
         * for that role, an empty string is sent.
         */
        val token = tokens[if (params.isParent) RoleType.PARENT else RoleType.TEACHER] ?: ""
        val response = consultationsRepository.getHostSlots(
            schoolId,
            params.consultationId,
            params.hostId,
            null,
            null,
            params.pupilMasterDataId,
            null,
            null,
            token
        )
        /**
         * Each slot is mapped with the same response-wide slotMinutes, so all items share one slot
         * length.
         */
        return Result.Success.Value(response.slots.map { slot ->
            slot.toConsultationBookingSlotItem(response.slotMinutes)
        })
    }

}
