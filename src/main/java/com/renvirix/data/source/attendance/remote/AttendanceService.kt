package com.renvirix.data.source.attendance.remote

import com.renvirix.data.entities.attendance.responce.AttendanceStatusResponse
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Attendance and absence records of the school (table ClassRegisterAttendances). Writes send
 * form fields; a null field is left out. Callers use named arguments, so the parameter names are
 * part of the interface.
 */
interface AttendanceService {

    @GET("Attendances/{schoolId}/Status")
    suspend fun getAttendanceModuleStatus(
        @Path("schoolId") schoolId: String
    ): Response<AttendanceStatusResponse>

    /** A finished record (history): start and, unless still open, end. */
    @FormUrlEncoded
    @POST("Attendances/{schoolId}/History")
    suspend fun createAttendanceHistoryRecord(
        @Field("attendanceType") attendanceType: String,
        @Path("schoolId") schoolId: String,
        @Field("classId") classId: String,
        @Field("nameOfTheClass") nameOfTheClass: String,
        @Field("pupilId") pupilId: String,
        @Field("pupilMasterDataId") pupilMasterDataId: String,
        @Field("pupilFirstName") pupilFirstName: String,
        @Field("pupilLastName") pupilLastName: String,
        @Field("startDateTime") startDateTime: String,
        @Field("endDateTime") endDateTime: String?,
        @Field("isFullDay") isFullDay: Boolean,
        @Field("notes") notes: String
    ): Response<Unit>

    /** Changes the pupil's record that starts at startDateTime. */
    @FormUrlEncoded
    @PUT("Attendances/{schoolId}/History/{pupilMasterDataId}")
    suspend fun editAttendanceHistoryRecord(
        @Path("schoolId") schoolId: String,
        @Field("startDateTime") startDateTime: String,
        @Field("endDateTime") endDateTime: String?,
        @Field("isFullDay") isFullDay: Boolean,
        @Field("notes") notes: String,
        @Path("pupilMasterDataId") pupilMasterDataId: String
    ): Response<Unit>

    /** Opens a record that starts now and has no end yet. */
    @FormUrlEncoded
    @POST("Attendances/{schoolId}/Start")
    suspend fun startAttendance(
        @Field("attendanceType") attendanceType: String,
        @Path("schoolId") schoolId: String,
        @Field("classId") classId: String,
        @Field("nameOfTheClass") nameOfTheClass: String,
        @Field("pupilId") pupilId: String,
        @Field("pupilMasterDataId") pupilMasterDataId: String,
        @Field("pupilFirstName") pupilFirstName: String,
        @Field("pupilLastName") pupilLastName: String
    ): Response<Unit>

    /** Closes the open record id now. */
    @POST("Attendances/{schoolId}/{id}/End")
    suspend fun endAttendance(
        @Path("schoolId") schoolId: String,
        @Path("id") id: String
    ): Response<Unit>

    @DELETE("Attendances/{schoolId}/{id}")
    suspend fun deleteAttendance(
        @Path("id") id: String,
        @Path("schoolId") schoolId: String
    ): Response<Unit>
}
