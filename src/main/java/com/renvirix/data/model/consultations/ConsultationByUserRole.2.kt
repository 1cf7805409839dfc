package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationDetailsResponse
import java.util.Date

/**
 * Builds the role-specific details. Missing start or end becomes the current time. Missing
 * colleagues, pupils or days become empty lists, so callers never receive nulls for these.
 */
fun ConsultationDetailsResponse.toConsultationRoleDetails(
    actorType: String,
    classesList: List<ConsultationClassUI>,
    isCurrentUserCreator: Boolean,
): ConsultationByUserRole? {
    // Only the exact strings "Teacher" and "Parent" are matched, case-sensitively; any other actor
    // type yields null.
    return when (actorType) {
        "Teacher" -> {
            ConsultationByUserRole.ConsultationTeacherDetails(
                info,
                classesList.sortedBy { it.name },
                colleagues?.sortedBy { it.firstName }
                    ?.map { it.toConsultationColleague() } ?: emptyList(),
                hostsInfo,
                inviteesInfo,
                availabilitiesCount,
                isCurrentUserCreator,
                schoolId,
                start ?: Date(),
                end ?: Date(),
                frequency,
                daysOfWeek?.toList() ?: listOf(),
                bookingStart,
                bookingDeadline,
                title,
                online,
                createdByUserName,
                createdAsActorType,
                id
            )
        }

        "Parent" -> {
            ConsultationByUserRole.ConsultationParentDetails(
                info,
                pupils?.sortedBy { it.pupilName }
                    ?.flatMap {
                        // One pupil can produce several slot items, each given the booking window;
                        // flatMap keeps them in pupil-name order.
                        it.toConsultationSlotItem(bookingStart, bookingDeadline)
                    } ?: emptyList(),
                schoolId,
                start ?: Date(),
                end ?: Date(),
                frequency,
                daysOfWeek?.toList() ?: listOf(),
                bookingStart,
                bookingDeadline,
                title,
                online,
                createdByUserName,
                createdAsActorType,
                id
            )
        }

        else -> null
    }
}
