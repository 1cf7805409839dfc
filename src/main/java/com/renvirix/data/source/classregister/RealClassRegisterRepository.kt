/*
 * Implements the class register repository by routing each request to one of two
 * ClassRegisterDataSource instances, with every call run under one shared Mutex so that no two
 * repository operations overlap. Only the register-list and weekly-records reads ever consult the
 * local source, either returning a non-empty cached list or falling through to remote. All writes,
 * attachment work, subject settings and status checks go straight to remote, and this class never
 * writes into the local source itself.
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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File

/**
 * Both constructor arguments share one interface: local is read only as a cache for two list
 * queries, while remote serves every call and is the fallback when the cache is empty.
 */
class RealClassRegisterRepository(
    private val local: ClassRegisterDataSource,
    private val remote: ClassRegisterDataSource
) : ClassRegisterRepository {

    /**
     * Held for the full body of every override, including network calls, so a slow request delays
     * all others; Mutex is not reentrant, so a data source calling back into this repository would
     * suspend forever.
     */
    private val mutex = Mutex()

    override suspend fun getClassRegisterFeatureStatus(
        schoolId: String
    ): ClassRegisterFeatureStatusResponse = mutex.withLock {
        return@withLock remote.getClassRegisterFeatureStatus(schoolId)
    }

    /**
     * Read policy: withSync true always asks remote; otherwise a non-empty local list wins and an
     * empty one falls through to remote.
     */
    override suspend fun getClassRegisterListForSchool(
        schoolId: String,
        classId: String,
        withSync: Boolean
    ): List<ClassRegisterCommonModel> = mutex.withLock {
        if (withSync) {
            return@withLock remote.getClassRegister(
                schoolId,
                classId
            )
        }
        // Fall back to the remote source when nothing is cached
        val classRegisterFromCache = local.getClassRegister(schoolId, classId)
        // An empty cache is treated as a miss, so a class that truly has no registers reaches
        // remote on every non-sync call.
        if (classRegisterFromCache.isEmpty()) {
            return@withLock remote.getClassRegister(schoolId, classId)
        }
        return@withLock classRegisterFromCache
    }

    /**
     * Same cache-then-remote policy as the register list, with the week added to the key.
     */
    override suspend fun getClassRegisterRecords(
        schoolId: String,
        classId: String,
        weekOfYear: String,
        withSync: Boolean
    ): List<ClassRegisterRecord> = mutex.withLock {
        if (withSync) {
            return@withLock remote.getClassRegisterRecords(
                schoolId,
                classId,
                weekOfYear
            )
        }
        // Example: withSync false with three cached records for this school, class and week
        // returns those three without a remote call; zero cached records triggers the remote
        // request.
        val recordsFromCache = local.getClassRegisterRecords(
            schoolId,
            classId,
            weekOfYear
        )
        if (recordsFromCache.isEmpty()) {
            return@withLock remote.getClassRegisterRecords(
                schoolId,
                classId,
                weekOfYear
            )
        }
        return@withLock recordsFromCache
    }

    /**
     * Writes go only to remote and leave local unchanged, so a caller that needs the new record in
     * a later read should pass withSync true.
     */
    override suspend fun createClassRegisterRecord(
        body: ClassRegisterCreateRecordBody
    ) = mutex.withLock {
        return@withLock remote.createClassRegisterRecord(body)
    }

    override suspend fun updateClassRegisterRecord(
        recordId: String,
        userToken: String,
        body: ClassRegisterUpdateRecordBody
    ) = mutex.withLock {
        return@withLock remote.updateClassRegisterRecord(
            recordId,
            userToken,
            body
        )
    }

    /**
     * Despite the method name, this forwards to remote's deleteLocalRecord, passing school, class
     * and week alongside the record id.
     */
    override suspend fun deleteLocalRecord(
        recordId: String,
        schoolId: String,
        classId: String,
        weekOfYear: String
    ) = mutex.withLock {
        return@withLock remote.deleteLocalRecord(
            recordId,
            schoolId,
            classId,
            weekOfYear
        )
    }

    override suspend fun deleteClassRegisterRecord(
        recordId: String,
        schoolId: String,
        userToken: String
    ) = mutex.withLock {
        return@withLock remote.deleteClassRegisterRecord(
            recordId,
            schoolId,
            userToken
        )
    }

    override suspend fun getClassRegisterSubjects(
        schoolId: String
    ): ClassRegisterSubjectsResponse = mutex.withLock {
        return@withLock remote.getClassRegisterSubjects(
            schoolId
        )
    }

    override suspend fun getClassRegisterSubjectsForCurrentClassRegister(
        classRegisterId: String,
        schoolId: String,
        userToken: String
    ): ClassRegisterSubjectForRegisterResponse = mutex.withLock {
        return@withLock remote.getClassRegisterSubjectsForCurrentClassRegister(
            classRegisterId,
            schoolId,
            userToken
        )
    }

    /**
     * The body is forwarded unchanged; nothing here alters the cached lists.
     */
    override suspend fun updateClassRegisterDisabledSubjects(
        schoolId: String,
        classId: String,
        userToken: String,
        body: ClassRegisterUpdateDisabledSubjectsBody
    ) = mutex.withLock {
        return@withLock remote.updateClassRegisterDisabledSubjects(
            schoolId,
            classId,
            userToken,
            body
        )
    }

    /**
     * Approval status is looked up per register and week, and is never cached here.
     */
    override suspend fun getClassRegisterApproveStatus(
        classRegisterId: String,
        schoolId: String,
        weekOfYear: String
    ): ClassRegisterApproveStatusResponse = mutex.withLock {
        return@withLock remote.getClassRegisterApproveStatus(
            classRegisterId,
            schoolId,
            weekOfYear
        )
    }

    override suspend fun getClassRegisterRecordAttachments(
        recordId: String,
        schoolId: String,
        userToken: String
    ): List<ClassRegisterRecordAttachment> = mutex.withLock {
        return@withLock remote.getClassRegisterRecordAttachments(
            recordId,
            schoolId,
            userToken
        )
    }

    /**
     * The file list is handed to remote as given, with no filtering here, even when it is empty.
     */
    override suspend fun addAttachmentsToClassRegisterRecord(
        recordId: String,
        schoolId: String,
        files: List<AttachmentFile>,
        userToken: String
    ) = mutex.withLock {
        return@withLock remote.addAttachmentsToClassRegisterRecord(
            recordId,
            schoolId,
            files,
            userToken
        )
    }

    override suspend fun deleteClassRegisterRecordAttachment(
        recordId: String,
        attachmentId: String,
        schoolId: String,
        userToken: String
    ) = mutex.withLock {
        return@withLock remote.deleteClassRegisterRecordAttachment(
            recordId,
            attachmentId,
            schoolId,
            userToken
        )
    }

    /**
     * Returns whatever File remote produces for the given filename; the lock stays held until the
     * download completes, so every other repository call waits behind it.
     */
    override suspend fun downloadClassRegisterRecordAttachment(
        recordId: String,
        attachmentId: String,
        schoolId: String,
        userToken: String,
        filename: String
    ): File = mutex.withLock {
        return@withLock remote.downloadClassRegisterRecordAttachment(
            recordId,
            attachmentId,
            schoolId,
            userToken,
            filename
        )
    }
}
