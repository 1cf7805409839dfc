package com.renvirix.presentation.screen.consultation_details.details.lists

import com.renvirix.data.model.consultations.ConsultationByUserRole

/** The consultation day's information for parents: the invitees' info a teacher sees, or the info a parent gets. */
val ConsultationByUserRole.descriptionForParents: String?
    get() = when (this) {
        is ConsultationByUserRole.ConsultationTeacherDetails -> inviteesInfo
        is ConsultationByUserRole.ConsultationParentDetails -> info
    }

/** The consultation day's information for the teachers (hosts); parents get none. */
val ConsultationByUserRole.descriptionForTeachers: String?
    get() = when (this) {
        is ConsultationByUserRole.ConsultationTeacherDetails -> hostsInfo
        is ConsultationByUserRole.ConsultationParentDetails -> null
    }
