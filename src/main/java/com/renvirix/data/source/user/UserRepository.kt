package com.renvirix.data.source.user

import com.renvirix.data.entities.Users
import com.renvirix.data.source.user.remote.RemoveAccountResponse

/** The signed-in user's account. */
interface UserRepository {

    /** Sends the e-mail address confirmation again. */
    suspend fun resendValidationEmailUser(email: String)

    /** A one-time code with which support may sign in as the user. */
    suspend fun generateLoginCode(): String

    /** Sends a password reset e-mail, in the given language. */
    suspend fun resetUserPassword(email: String, lang: String)

    /** Asks for the account's removal; the answer says whether it has been scheduled. */
    suspend fun removeAccount(
        login: String,
        password: String,
        deleteReason: String,
        deleteNotes: String
    ): RemoveAccountResponse

    suspend fun isEmailAlreadyInUse(email: String): Boolean

    /** Saves the user's profile on the server. */
    suspend fun updateUser(user: Users)
}
