/*
 * Declares the two Retrofit GET searches that RealSchoolRepository calls, each sending the user's
 * text as the search query parameter.
 */
package com.renvirix.data.source.school.remote

import com.renvirix.data.entities.UniventionSchool
import com.renvirix.data.entities.UntisSchool
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The school searches of the SSO sign-in. */
interface SchoolService {

    /**
     * Returns a Response, so the repository checks the status itself.
     */
    @GET("Sso/Untis/Schools")
    suspend fun findUntisSchools(@Query("search") searchText: String): Response<List<UntisSchool>>

    @GET("Sso/Univention/Schools")
    suspend fun findUniventionSchools(@Query("search") searchText: String): Response<List<UniventionSchool>>
}
