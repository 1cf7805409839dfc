/*
 * Holds the details of one consultation as read from a response: its schedule, booking window,
 * text, participants and audit fields. The class overrides equals and hashCode so that its four
 * array properties are compared by content rather than by reference. The two overrides cover the
 * same set of properties, so equal objects always produce the same hash.
 */
package com.renvirix.data.entities.consultations.response

import java.util.Date

data class ConsultationDetailsResponse (
    val schoolId: String,
    val start: Date?,
    val end: Date?,
    val frequency: String,
    val daysOfWeek: Array<String>?,
    val bookingStart: Date?,
    val bookingDeadline: Date?,
    val title: String,
    val hostsInfo: String?,
    val inviteesInfo: String?,
    val info: String?,
    val online: Boolean,
    val actorType: String,
    val createdByUserName: String,
    val createdAsActorType: String,
    val classes: Array<ConsultationClass>?,
    val colleagues: Array<ConsultationColleaguesResponse>?,
    val pupils: Array<ConsultationPupil>?,
    val availabilitiesCount: Int?,
    val id: String,
    val createdAt: Date,
    val createdBy: String,
    val updatedAt: Date,
    val updatedBy: String,
    val deleted: Boolean,
    val version: String,
    val isActive: Boolean
) {

    // Arrays are compared by content; hostsInfo and inviteesInfo are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means only instances of this exact class can match. A null other
        // also fails here, because other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        // This cast cannot fail, since the class check above has already passed.
        other as ConsultationDetailsResponse

        if (schoolId != other.schoolId) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (frequency != other.frequency) return false
        // Two null arrays count as equal, and a null array never equals a non-null one.
        // contentEquals checks the arrays element by element with each element's equals. The same
        // pattern repeats for classes, colleagues and pupils.
        if (daysOfWeek != null) {
            if (other.daysOfWeek == null) return false
            if (!daysOfWeek.contentEquals(other.daysOfWeek)) return false
        } else if (other.daysOfWeek != null) return false
        if (bookingStart != other.bookingStart) return false
        if (bookingDeadline != other.bookingDeadline) return false
        if (title != other.title) return false
        if (info != other.info) return false
        if (online != other.online) return false
        if (actorType != other.actorType) return false
        if (createdByUserName != other.createdByUserName) return false
        if (createdAsActorType != other.createdAsActorType) return false
        if (classes != null) {
            if (other.classes == null) return false
            if (!classes.contentEquals(other.classes)) return false
        } else if (other.classes != null) return false
        if (colleagues != null) {
            if (other.colleagues == null) return false
            if (!colleagues.contentEquals(other.colleagues)) return false
        } else if (other.colleagues != null) return false
        if (pupils != null) {
            if (other.pupils == null) return false
            if (!pupils.contentEquals(other.pupils)) return false
        } else if (other.pupils != null) return false
        // This nullable Int comparison is by value, so null equals only null.
        if (availabilitiesCount != other.availabilitiesCount) return false
        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        if (createdBy != other.createdBy) return false
        if (updatedAt != other.updatedAt) return false
        if (updatedBy != other.updatedBy) return false
        if (deleted != other.deleted) return false
        if (version != other.version) return false
        if (isActive != other.isActive) return false

        return true
    }

    /**
     * Each step folds the next property in as result = 31 * result + hash, and Int overflow simply
     * wraps around. For example, if schoolId hashes to 5 and start is null, the result after the
     * next line is 31 * 5 + 0 = 155.
     */
    override fun hashCode(): Int {
        var result = schoolId.hashCode()
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + frequency.hashCode()
        // contentHashCode matches the contentEquals used in equals. An empty array hashes to 1
        // while null gives 0, so the hashes agree with equals treating empty and null as
        // different.
        result = 31 * result + (daysOfWeek?.contentHashCode() ?: 0)
        result = 31 * result + (bookingStart?.hashCode() ?: 0)
        result = 31 * result + (bookingDeadline?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + online.hashCode()
        result = 31 * result + actorType.hashCode()
        result = 31 * result + createdByUserName.hashCode()
        result = 31 * result + createdAsActorType.hashCode()
        result = 31 * result + (classes?.contentHashCode() ?: 0)
        result = 31 * result + (colleagues?.contentHashCode() ?: 0)
        result = 31 * result + (pupils?.contentHashCode() ?: 0)
        // The Int value itself is the hash here. A null count and a count of 0 therefore hash
        // alike, but equals still tells them apart.
        result = 31 * result + (availabilitiesCount ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + createdBy.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + updatedBy.hashCode()
        result = 31 * result + deleted.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + isActive.hashCode()
        return result
    }
}
