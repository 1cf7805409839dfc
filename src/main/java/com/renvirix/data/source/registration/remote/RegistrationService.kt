package com.renvirix.data.source.registration.remote

import com.renvirix.data.model.registration.LeadRequest
import com.renvirix.data.model.registration.LeadResponse
import com.renvirix.data.model.registration.LeadSubject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface RegistrationService {

    /** The app an invitation-code error key names; 404 when the key is unknown. */
    @GET("Apps/{key}")
    suspend fun getFoxAppInfoByKey(@Path("key") key: String): Response<FoxAppInfo>

    /** The subjects a tutoring request (lead) can name. */
    @GET("Leads/Subjects")
    suspend fun getLeadSubjects(): Response<List<LeadSubject>>

    /** Sends the signed-in parent's tutoring request; answers whether a trial lesson is possible. */
    @POST("Leads")
    suspend fun createLead(@Body lead: LeadRequest): Response<LeadResponse>
}

/** Another app of the same family: its key (as in invitation-code errors) and its package name. */
class FoxAppInfo(
    var key: String = "",
    var packageName: String = ""
)
