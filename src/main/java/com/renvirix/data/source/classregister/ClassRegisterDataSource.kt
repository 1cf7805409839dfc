/*
 * Lists every class register call a source may serve. These run from the feature switch through
 * registers, weekly records and subjects to week approval and record attachments. Calls that act
 * for a chosen role take a userToken, which ClassRegisterService sends as X-ZUMO-AUTH. The
 * school-wide reads, the week reads and record creation take none.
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
 * Every method defaults to throwing UnsupportedOperationException, so each source (local store or
 * server) overrides only the calls it serves; the repository picks the source per call.
 */
interface ClassRegisterDataSource {

    /**
     * Registers of one class at one school; the repository exposes this as
     * getClassRegisterListForSchool with an added withSync.
     */
    suspend fun getClassRegister(schoolId: String, classId: String): List<ClassRegisterCommonModel> = throw UnsupportedOperationException()

    /**
     * weekOfYear is a string passed through unchanged; the same key appears in deleteLocalRecord
     * and getClassRegisterApproveStatus.
     */
    suspend fun getClassRegisterRecords(schoolId: String, classId: String, weekOfYear: String): List<ClassRegisterRecord> = throw UnsupportedOperationException()

    suspend fun getClassRegisterFeatureStatus(schoolId: String): ClassRegisterFeatureStatusResponse = throw UnsupportedOperationException()

    /**
     * Takes no userToken and no ids outside the body.
     */
    suspend fun createClassRegisterRecord(body: ClassRegisterCreateRecordBody): Unit = throw UnsupportedOperationException()

    /**
     * Needs the record id and the role token; the changed fields travel in the body, which the
     * service sends as PATCH.
     */
    suspend fun updateClassRegisterRecord(recordId: String, userToken: String, body: ClassRegisterUpdateRecordBody): Unit = throw UnsupportedOperationException()

    /**
     * Removes a record from the local store only. It is keyed by the same school, class and week
     * as getClassRegisterRecords. ClassRegisterService has no matching call.
     */
    suspend fun deleteLocalRecord(recordId: String, schoolId: String, classId: String, weekOfYear: String): Unit = throw UnsupportedOperationException()

    /**
     * The server delete; unlike deleteLocalRecord it needs the role token and no class or week.
     */
    suspend fun deleteClassRegisterRecord(recordId: String, schoolId: String, userToken: String): Unit = throw UnsupportedOperationException()

    suspend fun getClassRegisterSubjects(schoolId: String): ClassRegisterSubjectsResponse = throw UnsupportedOperationException()

    /**
     * Subjects of one register, read with the role token; getClassRegisterSubjects above covers
     * the whole school without one.
     */
    suspend fun getClassRegisterSubjectsForCurrentClassRegister(classRegisterId: String, schoolId: String, userToken: String): ClassRegisterSubjectForRegisterResponse = throw UnsupportedOperationException()

    suspend fun updateClassRegisterDisabledSubjects(schoolId: String, classId: String, userToken: String, body: ClassRegisterUpdateDisabledSubjectsBody): Unit = throw UnsupportedOperationException()

    /**
     * Approval state of one register for one week, read without a token.
     */
    suspend fun getClassRegisterApproveStatus(classRegisterId: String, schoolId: String, weekOfYear: String): ClassRegisterApproveStatusResponse = throw UnsupportedOperationException()

    suspend fun getClassRegisterRecordAttachments(recordId: String, schoolId: String, userToken: String): List<ClassRegisterRecordAttachment> = throw UnsupportedOperationException()

    /**
     * The only write here that carries files; they arrive as AttachmentFile values and are not yet
     * multipart parts.
     */
    suspend fun addAttachmentsToClassRegisterRecord(recordId: String, schoolId: String, files: List<AttachmentFile>, userToken: String): Unit = throw UnsupportedOperationException()

    suspend fun deleteClassRegisterRecordAttachment(recordId: String, attachmentId: String, schoolId: String, userToken: String): Unit = throw UnsupportedOperationException()

    /**
     * The only method that returns a java.io.File, and the only one taking a filename.
     */
    suspend fun downloadClassRegisterRecordAttachment(recordId: String, attachmentId: String, schoolId: String, userToken: String, filename: String): File = throw UnsupportedOperationException()
}
