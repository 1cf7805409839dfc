/*
 * Passes registration, connection and demo-class requests to the remote facade on the IO
 * dispatcher. The app lookup and lead calls go through the Retrofit RegistrationService taken from
 * the custom API facade, and their answers are checked here. A non-success status becomes a
 * RemoteFacadeException carrying the status code and the error body text, or an empty message when
 * there is none. A successful answer with no body gets a default value instead.
 */
package com.renvirix.data.source.registration

import com.renvirix.data.entities.Pupils
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.registration.LeadRequest
import com.renvirix.data.model.registration.LeadResponse
import com.renvirix.data.model.registration.LeadSubject
import com.renvirix.data.model.registration.OrganizationInfo
import com.renvirix.data.model.registration.toOrganizationInfo
import com.renvirix.data.source.registration.remote.FoxAppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Every call goes to the server; failures reach the caller unchanged. */
class RealRegistrationRepository(
    private val remoteFacade: RemoteFacade
) : RegistrationRepository {

    /**
     * Read once when the repository is built, so later calls keep using the service instance the
     * facade held at that moment.
     */
    private val registrationService = remoteFacade.customApiFacade.registrationService

    /**
     * The facade's answer is converted with toOrganizationInfo before it is returned.
     */
    override suspend fun isInvitationCodeValid(code: String): OrganizationInfo = withContext(Dispatchers.IO) {
        remoteFacade.isInvitationCodeValid(code).toOrganizationInfo()
    }

    override suspend fun getPupilByParentCode(code: String): Pupils = withContext(Dispatchers.IO) {
        remoteFacade.checkParentCode(code)
    }

    override suspend fun isEmailAlreadyUsed(email: String): Boolean = withContext(Dispatchers.IO) {
        remoteFacade.isEmailAlreadyInUse(email)
    }

    override suspend fun registerParent(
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
    ): String = withContext(Dispatchers.IO) {
        remoteFacade.registerParent(
            code, relationship, approveRights, email, password, firstName, lastName, title, phoneNumber, ssoToken
        )
    }

    override suspend fun registerTeacher(
        code: String,
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        title: String?,
        phoneNumber: String?,
        ssoToken: String?
    ) = withContext(Dispatchers.IO) {
        remoteFacade.registerTeacher(code, email, password, firstName, lastName, title, phoneNumber, ssoToken)
    }

    override suspend fun connectParent(code: String, relationship: String, confirmation: Boolean) =
        withContext(Dispatchers.IO) {
            remoteFacade.connectParent(code, relationship, confirmation)
        }

    override suspend fun connectTeacher(code: String) = withContext(Dispatchers.IO) {
        remoteFacade.connectTeacher(code)
    }

    override suspend fun createDemoClass(email: String): String = withContext(Dispatchers.IO) {
        remoteFacade.createDemoClass(email)
    }

    override suspend fun resendDemoClassEmail(demoClassId: String) = withContext(Dispatchers.IO) {
        remoteFacade.resendDemoClassEmail(demoClassId)
    }

    /**
     * An empty key returns null with no request. A 404 means the key is unknown and also gives
     * null, as does a success with no body. Any other status throws; for example, 500 becomes
     * RemoteFacadeException(500, error text).
     */
    override suspend fun getFoxAppInfoByKey(key: String): FoxAppInfo? = withContext(Dispatchers.IO) {
        if (key.isEmpty()) return@withContext null
        val response = registrationService.getFoxAppInfoByKey(key)
        when {
            response.isSuccessful -> response.body()
            response.code() == 404 -> null
            else -> throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
    }

    override suspend fun getLeadSubjects(): List<LeadSubject> = withContext(Dispatchers.IO) {
        val response = registrationService.getLeadSubjects()
        if (!response.isSuccessful) {
            throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
        // A successful answer without a body counts as no subjects.
        response.body().orEmpty()
    }

    override suspend fun createLead(lead: LeadRequest): LeadResponse = withContext(Dispatchers.IO) {
        val response = registrationService.createLead(lead)
        if (!response.isSuccessful) {
            throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
        // A successful answer without a body is read as no trial lesson possible.
        response.body() ?: LeadResponse(isTrialPossible = false)
    }
}
