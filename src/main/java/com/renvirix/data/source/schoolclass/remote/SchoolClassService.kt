package com.renvirix.data.source.schoolclass.remote

import com.renvirix.data.model.schoolinfo.ClassStatistics
import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface SchoolClassService {

    /** Counts of the class (teachers, pupils, parents ...). */
    @GET("SchoolClasses/{classId}/Statistics")
    suspend fun getSchoolClassStatistics(@Path("classId") classId: String): Response<ClassStatistics>

    /** The plan change agreed for the class that starts later; 204 or 404 when there is none. */
    @GET("SchoolClasses/{classId}/FuturePlan")
    suspend fun getFuturePlanInfo(@Path("classId") classId: String): Response<FuturePlanInfo>
}
