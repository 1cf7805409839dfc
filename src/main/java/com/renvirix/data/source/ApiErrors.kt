/*
 * Holds fixed string constants, with four general values at top level and the rest grouped in
 * nested objects for registration, FoxDrive, interviews, messages and surveys. Each is a const
 * val, so its text is inlined wherever it is used, and any match against it must use the exact
 * characters.
 */
package com.renvirix.data.source

object ApiErrors {

    const val ALREADY_EXISTS = "already_exists"
    const val UNAUTHORIZED = "unauthorized"
    const val NOT_FOUND = "not_found"
    const val NO_ACCESS = "not_access"

    object Registration {
        const val ALL_PARENTS_CONNECTED = "pupil.no_more_parents"
        const val PARENTS_ALREADY_ASSIGNED = "pupil.parent_alredy_assigned"
        /**
         * The value includes the square brackets and single quotes, so it only equals text that
         * carries them too.
         */
        const val EMAIL_USED_FAILED = "['Email.used']"
        const val GET_PUPIL_FAILED = "get_pupil.failed"
        const val INVALID_CODE_KEY_KIDS_FOX = "Key_KidsFox"
        const val INVALID_CODE_KEY_SCHOOL_FOX = "Key_SchoolFox"
        const val INVALID_CODE_KEY_THERESIANUM = "Key_Theresianum"
    }

    object FoxDrive {
        /**
         * This value uses spaces rather than underscores and must be kept exactly as written.
         */
        const val FILE_TOO_BIG = "file too big"
        const val FOXDRIVE_FULL = "foxdrive_full"
    }

    object Interview {
        const val PARENTS_CANT_BOOK = "parents_cant_book"
        const val ALREADY_BOOKED_BY_OTHER_PARENT = "already_booked_by_other_parent"
        const val NO_PERMISSION_FOR_ALLOCATION = "no_permission_for_allocation"
        const val NO_INTERVIEW_FOR_PUPIL_CLASS = "no_interview_for_pupil_class"
        const val INTERVIEW_SLOT_NOT_FOUND = "interview_slot_not_found"
    }

    object Message {
        const val NO_ARRAY_PUPILS_IDS = "userIds.required"
        const val NO_ARRAY_TEACHERS_IDS = "teacherIds.required"
        const val GET_MESSAGE = "get_message.failed"
    }

    object Survey {
        const val ANSWERS_NOT_ALLOWED = "answers_not_allowed"
        const val ANSWERS_DEADLINE_REACHED = "deadline_reached"
    }
}
