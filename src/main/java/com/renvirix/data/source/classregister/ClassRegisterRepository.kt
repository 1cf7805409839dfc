/*
 * Declares the class register operations the app layer calls. They match ClassRegisterDataSource
 * one for one, except that the two list reads take withSync. The data source's getClassRegister
 * appears here as getClassRegisterListForSchool.
 */
package com.renvirix.data.source.classregister

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.classregister.request.ClassRegisterCreateRecordBody
import com.renvirix.data.entities.classregister.request.ClassRegisterUpdateDisabledSubjectsBody
import com.renvirix.data.entities.classregister.request.ClassRegisterUpdateRecordBody
import com.renvirix.data.entities.classregister.response.ClassRegisterApproveStatusResponse
import com.renvirix.data.entities.classregister.response.ClassRegisterCommonModel
import com.renvirix.data.entities.classregister.response.ClassRegisterFeatureStatusResponse
import com.renvirix.data.entities.classregister.response.ClassRegisterRecord
import com.renvirix.data.entities.classregister.response.ClassRegisterRecordAttachment
import com.renvirix.data.entities.classregister.response.ClassRegisterSubjectForRegisterResponse
import com.renvirix.data.entities.classregister.response.ClassRegisterSubjectsResponse
import java.io.File

/**
 * Class register: registers and records of the school's classes (the local store, refreshed from
 * the server when withSync is set), subjects, approval and record attachments.
 */
interface ClassRegisterRepository {

    /**
     * Whether the module is on for a school; no token and no sync flag.
     */
    suspend fun getClassRegisterFeatureStatus(schoolId: String): ClassRegisterFeatureStatusResponse

    /**
     * The name differs from the data source's getClassRegister, but it takes the same school and
     * class; withSync decides whether the server is asked before returning.
     */
    suspend fun getClassRegisterListForSchool(schoolId: String, classId: String, withSync: Boolean): List<ClassRegisterCommonModel>

    /**
     * The same weekOfYear string later keys deleteLocalRecord and getClassRegisterApproveStatus
     * for that week.
     */
    suspend fun getClassRegisterRecords(schoolId: String, classId: String, weekOfYear: String, withSync: Boolean): List<ClassRegisterRecord>

    suspend fun createClassRegisterRecord(body: ClassRegisterCreateRecordBody)

    /**
     * userToken is the token of the acting role; LoginResponse.getTokens holds one token per
     * RoleType, and that map is empty when the server sent none.
     */
    suspend fun updateClassRegisterRecord(recordId: String, userToken: String, body: ClassRegisterUpdateRecordBody)

    /**
     * Touches only the cached copy, keyed as getClassRegisterRecords is; deleteClassRegisterRecord
     * removes the server copy.
     */
    suspend fun deleteLocalRecord(recordId: String, schoolId: String, classId: String, weekOfYear: String)

    suspend fun deleteClassRegisterRecord(recordId: String, schoolId: String, userToken: String)

    suspend fun getClassRegisterSubjects(schoolId: String): ClassRegisterSubjectsResponse

    suspend fun getClassRegisterSubjectsForCurrentClassRegister(classRegisterId: String, schoolId: String, userToken: String): ClassRegisterSubjectForRegisterResponse

    /**
     * The body is passed on as given; the school, class and token go alongside it.
     */
    suspend fun updateClassRegisterDisabledSubjects(schoolId: String, classId: String, userToken: String, body: ClassRegisterUpdateDisabledSubjectsBody)

    suspend fun getClassRegisterApproveStatus(classRegisterId: String, schoolId: String, weekOfYear: String): ClassRegisterApproveStatusResponse

    suspend fun getClassRegisterRecordAttachments(recordId: String, schoolId: String, userToken: String): List<ClassRegisterRecordAttachment>

    suspend fun addAttachmentsToClassRegisterRecord(recordId: String, schoolId: String, files: List<AttachmentFile>, userToken: String)

    suspend fun deleteClassRegisterRecordAttachment(recordId: String, attachmentId: String, schoolId: String, userToken: String)

    /**
     * filename names the file the returned File refers to.
     */
    suspend fun downloadClassRegisterRecordAttachment(recordId: String, attachmentId: String, schoolId: String, userToken: String, filename: String): File
}

