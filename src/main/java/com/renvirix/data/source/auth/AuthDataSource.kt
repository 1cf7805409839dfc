/*
 * Defines the contract shared by authentication sources, covering token checks, SSO and password
 * login, logout and role-keyed login tokens. Every member has a default body that throws
 * UnsupportedOperationException, so a source overrides only the calls it serves.
 */
package com.renvirix.data.source.auth

import com.renvirix.data.entities.LoginUntis
import com.renvirix.data.entities.SsoRegister
import com.renvirix.data.enums.RoleType
import com.renvirix.data.remote.beans.LoginResponse

interface AuthDataSource {
    /**
     * A call to a member that the source does not override fails at runtime, not at compile time.
     */
    suspend fun checkToken(): LoginResponse = throw UnsupportedOperationException()

    suspend fun loadloginUntisData(school: String, lessonId: String, tenantId: String): LoginUntis =
        throw UnsupportedOperationException()

    suspend fun loginWithSso(id: String): Unit = throw UnsupportedOperationException()

    suspend fun registerWithSso(id: String): SsoRegister =
        throw UnsupportedOperationException()

    suspend fun login(email: String, password: String): Unit =
        throw UnsupportedOperationException()


    suspend fun logout(): Unit = throw UnsupportedOperationException()

    suspend fun getLoginToken(): Map<RoleType, String> = throw UnsupportedOperationException()

}
