/*
 * Implements the auth data source by delegating to a remote facade and its custom API auth
 * service, running every call on the IO dispatcher. Password and SSO login both map the returned
 * user's actor type to a role, then store the user, active role and tokens in settings. Token
 * checks return the facade's response, and SSO registration turns a failed HTTP status into an
 * exception.
 */
package com.renvirix.data.source.auth.remote

import com.renvirix.data.entities.LoginUntis
import com.renvirix.data.entities.SsoRegister
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.UserType
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.remote.beans.LoginResponse
import com.renvirix.data.source.auth.AuthDataSource
import com.renvirix.settings.SettingsFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRemoteDataSource(
    private val remoteFacade: RemoteFacade,
    private val settingsFacade: SettingsFacade
) : AuthDataSource {

    /**
     * Resolved once at construction, so the auth service in use is whatever the facade exposes at
     * that moment.
     */
    private val authService = remoteFacade.customApiFacade.authService

    override suspend fun getLoginToken(): Map<RoleType, String> {
        return withContext(Dispatchers.IO) {
        // Runs a full token check but keeps only its role-to-token map.
        remoteFacade.checkToken().tokens
    }
}

    override suspend fun login(
        email: String,
        password: String,
    ) = withContext(Dispatchers.IO) {
        val response = remoteFacade.login(email, password)
        val user = response.user
        // USER, UNKNOWN and any other actor type fall back to DEFAULT; for example, HOLDER maps to
        // HOLDER.
        val type = when (user.actorType) {
            UserType.TEACHER -> RoleType.TEACHER
            UserType.PARENT -> RoleType.PARENT
            UserType.PRINCIPAL -> RoleType.PRINCIPAL
            UserType.HOLDER -> RoleType.HOLDER
            UserType.USER, UserType.UNKNOWN -> RoleType.DEFAULT
            else -> RoleType.DEFAULT
        }

        // These writes run only after the remote login returns, so a throwing login leaves
        // settings unchanged.
        settingsFacade.setUser(user)
        settingsFacade.setActiveRole(type)
        settingsFacade.setTokens(response.tokens)
    }

    override suspend fun checkToken(): LoginResponse = withContext(Dispatchers.IO) {
        remoteFacade.checkToken()
    }

    override suspend fun loadloginUntisData(
        school: String,
        lessonId: String,
        tenantId: String
    ): LoginUntis = withContext(Dispatchers.IO) {
        authService.loadloginUntisData(
            school,
            lessonId,
            tenantId
        )
    }

    override suspend fun loginWithSso(id: String) = withContext(Dispatchers.IO) {
        val response = remoteFacade.loginWithSso(id)
        val user = response.user
        val type = when (user.actorType) {
            UserType.TEACHER -> RoleType.TEACHER
            UserType.PARENT -> RoleType.PARENT
            UserType.HOLDER -> RoleType.HOLDER
            UserType.PRINCIPAL -> RoleType.PRINCIPAL
            UserType.USER, UserType.UNKNOWN -> RoleType.DEFAULT
            else -> RoleType.DEFAULT
        }

        settingsFacade.setUser(user)
        settingsFacade.setActiveRole(type)
        settingsFacade.setTokens(response.tokens)
    }

    override suspend fun registerWithSso(id: String): SsoRegister =
        withContext(Dispatchers.IO) {
                val response = authService.registerWithSso(id)
                if (response.isSuccessful) {
                    // A successful status with a null body throws NullPointerException here.
                    response.body()!!
                } else {
                    // Any non-success status, such as 404, becomes this exception carrying the
                    // code and message.
                    throw RemoteFacadeException(
                        response.code(),
                        response.message(),
                    )
                }
            }
}
