package com.renvirix.data.source.school

import com.renvirix.data.entities.Schools
import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.entities.UniventionSchool
import com.renvirix.data.entities.UntisSchool

/** Schools (organizations) of the user, and the school searches of the SSO sign-in. */
interface SchoolRepository {

    /** The school with this id, or null (also for a null id); force pulls it first. */
    suspend fun getSchoolById(id: String?, force: Boolean = false): Schools?

    /** The user's active schools. */
    suspend fun getSchools(): List<Schools>

    /** A principal's request to change the school's plan (only a request: the plan stays as it is). */
    suspend fun submitPurchasedFeatureChangeRequest(purchasedFeature: SubmitPurchasedFeature)

    /** Schools of the timetable system whose name matches the search text. */
    suspend fun findUntisSchools(searchText: String): List<UntisSchool>

    /** Schools of the identity provider whose name matches the search text. */
    suspend fun findUniventionSchools(searchText: String): List<UniventionSchool>
}
