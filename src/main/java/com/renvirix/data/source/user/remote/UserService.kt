package com.renvirix.data.source.user.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Account calls outside the custom API table. */
interface UserService {

    @POST("Users/RemoveAccount")
    suspend fun removeAccount(@Body body: RemoveAccountRequest): Response<RemoveAccountResponse>
}

/** Credentials (checked again by the server) and the reason the user gave. */
class RemoveAccountRequest(
    val login: String,
    val password: String,
    val deleteReason: String,
    val deleteNotes: String
)

/** Answer of removeAccount. */
class RemoveAccountResponse(
    var removalScheduled: Boolean = false
)
