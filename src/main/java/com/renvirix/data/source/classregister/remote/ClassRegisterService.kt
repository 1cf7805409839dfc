/*
 * Retrofit calls for the class register, written as suspend functions. Most return a Response, so
 * a non-2xx answer arrives as a Response to inspect rather than as a thrown HttpException. There
 * are two path families. ClassRegisters/{schoolId}/... holds register-wide data.
 * ClassRegisterRecords/{recordId}... holds single records, and there the schoolId moves into the
 * query string.
 */
package com.renvirix.data.source.classregister.remote

import com.renvirix.data.entities.classregister.request.ClassRegisterUpdateDisabledSubjectsBody
import com.renvirix.data.entities.classregister.request.ClassRegisterUpdateRecordBody
import com.renvirix.data.entities.classregister.response.ClassRegisterApproveStatusResponse
import com.renvirix.data.entities.classregister.response.ClassRegisterFeatureStatusResponse
import com.renvirix.data.entities.classregister.response.ClassRegisterRecordAttachment
import com.renvirix.data.entities.classregister.response.ClassRegisterSubjectForRegisterResponse
import com.renvirix.data.entities.classregister.response.ClassRegisterSubjectsResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The class register (lessons, subjects, records and their attachments). Calls that take a
 * userToken send it as X-ZUMO-AUTH, the token of the role the caller chose.
 */
interface ClassRegisterService {

    /**
     * No X-ZUMO-AUTH header here, unlike the record calls.
     */
    @GET("ClassRegisters/{schoolId}/FeatureStatus")
    suspend fun getClassRegisterFeatureStatus(
        @Path("schoolId") schoolId: String
    ): Response<ClassRegisterFeatureStatusResponse>

    /**
     * The record id alone addresses it, with no schoolId; the body is serialized by the client's
     * converter and sent as PATCH.
     */
    @PATCH("ClassRegisterRecords/{recordId}")
    suspend fun updateClassRegisterRecord(
        @Path("recordId") recordId: String,
        @Header("X-ZUMO-AUTH") userToken: String,
        @Body body: ClassRegisterUpdateRecordBody
    ): Response<Unit>

    /**
     * schoolId is a query parameter because the path holds only the record id; the attachment
     * calls below follow the same pattern.
     */
    @DELETE("ClassRegisterRecords/{recordId}")
    suspend fun deleteClassRegisterRecord(
        @Path("recordId") recordId: String,
        @Query("schoolId") schoolId: String,
        @Header("X-ZUMO-AUTH") userToken: String
    ): Response<Unit>

    /**
     * Subjects of the whole school, with no register id and no token.
     */
    @GET("ClassRegisters/{schoolId}/Subjects")
    suspend fun getClassRegisterSubjects(
        @Path("schoolId") schoolId: String
    ): Response<ClassRegisterSubjectsResponse>

    /**
     * Path placeholders are bound by name, so the parameter order (register before school) can
     * differ from the path order without effect.
     */
    @GET("ClassRegisters/{schoolId}/{classRegisterId}/Subjects")
    suspend fun getClassRegisterSubjectsForCurrentClassRegister(
        @Path("classRegisterId") classRegisterId: String,
        @Path("schoolId") schoolId: String,
        @Header("X-ZUMO-AUTH") userToken: String
    ): Response<ClassRegisterSubjectForRegisterResponse>

    /**
     * Sent as PUT with the body as given, for one class of the school.
     */
    @PUT("ClassRegisters/{schoolId}/Classes/{classId}/DisabledSubjects")
    suspend fun updateClassRegisterDisabledSubjects(
        @Path("schoolId") schoolId: String,
        @Path("classId") classId: String,
        @Header("X-ZUMO-AUTH") userToken: String,
        @Body body: ClassRegisterUpdateDisabledSubjectsBody
    ): Response<Unit>

    /**
     * weekOfYear is inserted into the path as given and URL-encoded; nothing here checks its
     * format.
     */
    @GET("ClassRegisters/{schoolId}/{classRegisterId}/Weeks/{weekOfYear}/ApproveStatus")
    suspend fun getClassRegisterApproveStatus(
        @Path("classRegisterId") classRegisterId: String,
        @Path("schoolId") schoolId: String,
        @Path("weekOfYear") weekOfYear: String
    ): Response<ClassRegisterApproveStatusResponse>

    /**
     * The answer is parsed into a list of ClassRegisterRecordAttachment.
     */
    @GET("ClassRegisterRecords/{recordId}/Attachments")
    suspend fun getClassRegisterRecordAttachments(
        @Path("recordId") recordId: String,
        @Query("schoolId") schoolId: String,
        @Header("X-ZUMO-AUTH") userToken: String
    ): Response<List<ClassRegisterRecordAttachment>>

    /** One part per file, each named "file". */
    @Multipart
    @POST("ClassRegisterRecords/{recordId}/Attachments")
    suspend fun addAttachmentsToClassRegisterRecord(
        @Path("recordId") recordId: String,
        @Query("schoolId") schoolId: String,
        @Part files: List<MultipartBody.Part>,
        @Header("X-ZUMO-AUTH") userToken: String
    ): Response<Unit>

    /**
     * Addressed by record and attachment id, with schoolId in the query and the role token in the
     * header.
     */
    @DELETE("ClassRegisterRecords/{recordId}/Attachments/{attachmentId}")
    suspend fun deleteClassRegisterRecordAttachment(
        @Path("recordId") recordId: String,
        @Path("attachmentId") attachmentId: String,
        @Query("schoolId") schoolId: String,
        @Header("X-ZUMO-AUTH") userToken: String
    ): Response<Unit>
}
