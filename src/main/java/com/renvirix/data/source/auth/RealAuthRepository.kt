/*
 * Implements the repository by passing each call straight to one of two AuthDataSource instances.
 * Every call except logout goes to the remote source, and logout goes to the local one. Because
 * AuthDataSource members throw by default, each source only has to override the calls routed to
 * it.
 */
package com.renvirix.data.source.auth

import com.renvirix.data.entities.LoginUntis
import com.renvirix.data.entities.SsoRegister
import com.renvirix.data.enums.RoleType
import com.renvirix.data.remote.beans.LoginResponse

class RealAuthRepository(
    private val remoteDataSource: AuthDataSource,
    private val localDataSource: AuthDataSource
) : AuthRepository {
    override suspend fun checkToken(): LoginResponse {
        return remoteDataSource.checkToken()
    }

    override suspend fun loadloginUntisData(
        school: String,
        lessonId: String,
        tenantId: String
    ): LoginUntis {
        return remoteDataSource.loadloginUntisData(school, lessonId, tenantId)
    }

    override suspend fun getLoginToken(): Map<RoleType, String> {
        return remoteDataSource.getLoginToken()
    }

    override suspend fun login(email: String, password: String) {
        remoteDataSource.login(email, password)
    }

    override suspend fun loginWithSso(id: String) {
        return remoteDataSource.loginWithSso(id)
    }

    override suspend fun registerWithSso(id: String): SsoRegister =
        remoteDataSource.registerWithSso(id)

    /**
     * Logout clears local state only, and no remote call is made here.
     */
    override suspend fun logout() {
        localDataSource.logout()
    }
}
