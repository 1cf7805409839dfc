/*
 * Implements UserRepository by running each call on the IO dispatcher and passing it to the remote
 * layer. Every method except removeAccount forwards to a RemoteFacade method. removeAccount calls
 * the userService of the facade's custom API itself and turns the HTTP reply into either a result
 * or a RemoteFacadeException.
 */
package com.renvirix.data.source.user

import com.renvirix.data.entities.Users
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.user.remote.RemoveAccountRequest
import com.renvirix.data.source.user.remote.RemoveAccountResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealUserRepository(
    private val remoteFacade: RemoteFacade
) : UserRepository {

    /**
     * Looked up once, when the repository is built. repositoryModule registers the repository as a
     * single, so this happens once per container.
     */
    private val userService = remoteFacade.customApiFacade.userService

    override suspend fun resendValidationEmailUser(email: String) = withContext(Dispatchers.IO) {
        remoteFacade.resendValidationEmailUser(email)
    }

    override suspend fun generateLoginCode(): String = withContext(Dispatchers.IO) {
        remoteFacade.generateSupportLoginCode()
    }

    override suspend fun resetUserPassword(email: String, lang: String) = withContext(Dispatchers.IO) {
        remoteFacade.resetUserPassword(email, lang)
    }

    override suspend fun removeAccount(
        login: String,
        password: String,
        deleteReason: String,
        deleteNotes: String
    ): RemoveAccountResponse = withContext(Dispatchers.IO) {
        val response = userService.removeAccount(RemoveAccountRequest(login, password, deleteReason, deleteNotes))
        if (response.isSuccessful) {
            // A successful reply with an empty body yields removalScheduled false rather than an
            // error.
            response.body() ?: RemoveAccountResponse(false)
        } else {
            // Any unsuccessful reply throws with the HTTP status and the error body text, or with
            // an empty message when there is no error body.
            throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
    }

    override suspend fun isEmailAlreadyInUse(email: String): Boolean = withContext(Dispatchers.IO) {
        remoteFacade.isEmailAlreadyInUse(email)
    }

    override suspend fun updateUser(user: Users) = withContext(Dispatchers.IO) {
        remoteFacade.updateUsers(user)
    }
}
