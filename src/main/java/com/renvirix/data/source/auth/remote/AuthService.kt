package com.renvirix.data.source.auth.remote

import com.renvirix.data.entities.LoginUntis
import com.renvirix.data.entities.SsoRegister
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** Sign-in helpers outside the custom API table: timetable (Untis) links and SSO registration. */
interface AuthService {

    /**
     * The class and pupil a timetable-system lesson link points at. A non-2xx answer throws
     * retrofit2.HttpException.
     */
    @GET("Untis/Login")
    suspend fun loadloginUntisData(
        @Query("school") school: String,
        @Query("lessonId") lessonId: String,
        @Query("tenantId") tenantId: String
    ): LoginUntis

    /** The registration data an SSO sign-in id carries. */
    @GET("Sso/{id}/Registration")
    suspend fun registerWithSso(@Path("id") id: String): Response<SsoRegister>
}
