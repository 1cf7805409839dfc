/*
 * Turns a ConsultationDetailsResponse into a model that depends on the viewer's role. A sealed
 * base holds the fields every consultation shares, and the teacher and parent data classes add
 * their own fields and pass the shared ones up. The extension function picks the variant from an
 * actor type string and sorts the lists it copies. It returns null for any other role, so callers
 * must handle a null result.
 */
package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationDetailsResponse
import java.util.Date

/**
 * Each subclass overrides every open property and passes the same value to this constructor, so
 * base and subclass values always match.
 */
sealed class ConsultationByUserRole(
    open val schoolId: String,
    open val start: Date = Date(),
    open val end: Date = Date(),
    open val frequency: String,
    open val daysOfWeek: List<String>?,
    open val bookingStart: Date?,
    open val bookingDeadline: Date?,
    open val title: String,
    open val online: Boolean,
    open val createdByUserName: String,
    open val createdAsActorType: String,
    open val id: String
) {

    /**
     * Teacher view: classes, colleagues, host and invitee text, an availability count, and whether
     * the current user created the consultation.
     */
    data class ConsultationTeacherDetails(
        val info: String?,
        val classes: List<ConsultationClassUI>,
        val colleagues: List<ConsultationColleague>,
        val hostsInfo: String?,
        val inviteesInfo: String?,
        val availabilitiesCount: Int?,
        val isCurrentUserCreator: Boolean,
        override val schoolId: String,
        override val start: Date,
        override val end: Date,
        override val frequency: String,
        override val daysOfWeek: List<String>?,
        override val bookingStart: Date?,
        override val bookingDeadline: Date?,
        override val title: String,
        override val online: Boolean,
        override val createdByUserName: String,
        override val createdAsActorType: String,
        override val id: String
    ) : ConsultationByUserRole(
        schoolId = schoolId,
        start = start,
        end = end,
        frequency = frequency,
        daysOfWeek = daysOfWeek,
        bookingStart = bookingStart,
        bookingDeadline = bookingDeadline,
        title = title,
        online = online,
        createdByUserName = createdByUserName,
        createdAsActorType = createdAsActorType,
        id = id
    )

    /**
     * pupils is declared nullable, but the mapping below always supplies a list, which may be
     * empty.
     */
    data class ConsultationParentDetails(
        val info: String?,
        val pupils: List<ConsultationSlotItem>?,
        override val schoolId: String,
        override val start: Date,
        override val end: Date,
        override val frequency: String,
        override val daysOfWeek: List<String>?,
        override val bookingStart: Date?,
        override val bookingDeadline: Date?,
        override val title: String,
        override val online: Boolean,
        override val createdByUserName: String,
        override val createdAsActorType: String,
        override val id: String
    ) : ConsultationByUserRole(
        schoolId = schoolId,
        start = start,
        end = end,
        frequency = frequency,
        daysOfWeek = daysOfWeek,
        bookingStart = bookingStart,
        bookingDeadline = bookingDeadline,
        title = title,
        online = online,
        createdByUserName = createdByUserName,
        createdAsActorType = createdAsActorType,
        id = id
    )

}

fun ConsultationDetailsResponse.toConsultationRoleDetails(
    actorType: String,
    classesList: List<ConsultationClassUI>,
    isCurrentUserCreator: Boolean,
): ConsultationByUserRole? {
    // Matching is exact and case-sensitive, so "teacher" or "PARENT" returns null.
    return when (actorType) {
        "Teacher" -> {
            // Classes are sorted by name and colleagues by first name before mapping. Null
            // colleagues become an empty list, a missing start or end becomes the current time,
            // and missing daysOfWeek becomes an empty list.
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
            // Pupils are sorted by pupilName, then expanded into slot items. A null pupil list
            // gives an empty list.
            ConsultationByUserRole.ConsultationParentDetails(
                info,
                pupils?.sortedBy { it.pupilName }
                    ?.flatMap {
                        // Each pupil can yield several slot items, built with the consultation's
                        // booking window. flatMap joins them in pupil-name order, so two pupils
                        // with three slots each give six items.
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
