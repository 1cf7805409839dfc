/*
 * Declares the authentication operations that callers use. None has a default body, so each
 * implementation must supply all seven suspend functions.
 */
package com.renvirix.data.source.auth

import com.renvirix.data.entities.LoginUntis
import com.renvirix.data.entities.SsoRegister
import com.renvirix.data.enums.RoleType
import com.renvirix.data.remote.beans.LoginResponse

interface AuthRepository {
    suspend fun checkToken(): LoginResponse
    suspend fun logout()
    suspend fun loginWithSso(id: String)
    suspend fun registerWithSso(id: String): SsoRegister
    suspend fun login(email: String, password: String)
    suspend fun loadloginUntisData(school: String, lessonId: String, tenantId: String): LoginUntis
    suspend fun getLoginToken(): Map<RoleType, String>
}
