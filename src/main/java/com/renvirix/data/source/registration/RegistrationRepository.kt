package com.renvirix.data.source.registration

import com.renvirix.data.model.registration.LeadRequest
import com.renvirix.data.model.registration.LeadResponse
import com.renvirix.data.model.registration.LeadSubject
import com.renvirix.data.entities.Pupils
import com.renvirix.data.model.registration.OrganizationInfo
import com.renvirix.data.source.registration.remote.FoxAppInfo

/** Registration by invitation code (teachers, parents), connecting more roles, and demo classes. */
interface RegistrationRepository {

    /** The organization an invitation code belongs to; fails (400) for codes of other apps. */
    suspend fun isInvitationCodeValid(code: String): OrganizationInfo

    /** The pupil a parent code belongs to. */
    suspend fun getPupilByParentCode(code: String): Pupils

    suspend fun isEmailAlreadyUsed(email: String): Boolean

    /** Registers a parent; returns the new user's id. */
    suspend fun registerParent(
        code: String,
        relationship: String,
        approveRights: Boolean,
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        title: String?,
        phoneNumber: String?,
        ssoToken: String?
    ): String

    suspend fun registerTeacher(
        code: String,
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        title: String?,
        phoneNumber: String?,
        ssoToken: String?
    )

    /** Adds the parent role of the code's pupil to the signed-in user. */
    suspend fun connectParent(code: String, relationship: String, confirmation: Boolean)

    /** Adds the teacher role of the code's class to the signed-in user. */
    suspend fun connectTeacher(code: String)

    /** Creates a demo class for the e-mail address; returns its id. */
    suspend fun createDemoClass(email: String): String

    suspend fun resendDemoClassEmail(demoClassId: String)

    /** The other app an invitation-code error names ("Key_..."), or null when unknown. */
    suspend fun getFoxAppInfoByKey(key: String): FoxAppInfo?

    /** The subjects a tutoring request (lead) can name. */
    suspend fun getLeadSubjects(): List<LeadSubject>

    /** Sends the signed-in parent's tutoring request; answers whether a trial lesson is possible. */
    suspend fun createLead(lead: LeadRequest): LeadResponse
}
