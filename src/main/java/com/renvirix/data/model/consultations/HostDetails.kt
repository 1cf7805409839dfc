/*
 * Converts a host-details response into the HostDetails model, turning invitees into a list and
 * availabilities into converted entries ordered by date. A private helper groups availabilities by
 * class: one unnamed group when availability isn't per class, otherwise one group per invitee.
 */
package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.entities.consultations.ConsultationInvitees
import com.renvirix.data.entities.consultations.response.HostDetailsResponse
import com.renvirix.data.entities.consultations.toConsultationAvailabilities

fun HostDetailsResponse.toHostDetails() =
    HostDetails(
        this.userId,
        this.userName,
        this.slotMinutes, this.availabilitiesCount, this.perClassAvailabilities,
        this.invitees.toList(),
        this.availabilities.sortedBy { it.date }.map { it.toConsultationAvailabilities() },
        this.id
    )

private fun Array<ConsultationInvitees>.toClassAvailabilities(
    perClassAvailabilities: Boolean,
    availabilities: Array<ConsultationAvailabilities>
): List<ClassAvailabilities> {
    // In the shared case, only availabilities with a null class id are kept, so entries tied to a
    // class are dropped.
    return if (perClassAvailabilities == false) {
        return listOf(ClassAvailabilities("",
            null,
            availabilities.filter { it.classId == null }
                .sortedBy { it.date }))
    } else {
        // Each invitee yields its own group, so two invitees with the same class id produce two
        // identical groups.
        return map {
            ClassAvailabilities(
                classId = it.classId,
                className = it.className,
                availabilities = availabilities.filter { availabilityItem ->
                    availabilityItem.classId == it.classId
                }.sortedBy { sort -> sort.date }
            )
        }
    }
}
