/*
 * Gives the app its class register data through ClassRegisterDataSource, running every call on the
 * IO dispatcher. Most methods call classRegisterService directly. On success they return the
 * decoded body, and on failure they throw a RemoteFacadeException that carries the status code and
 * the error body text. Register lists and weekly records take a sync-then-read path instead:
 * remoteFacade first writes the server's data into local storage, then persistenceFacade reads it
 * back. Record creation and attachment download are handed entirely to remoteFacade, and
 * deleteLocalRecord only changes persistence.
 */
package com.renvirix.data.source.classregister.remote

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
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.classregister.ClassRegisterDataSource
import com.renvirix.utils.NewFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ClassRegisterRemoteDataSource(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : ClassRegisterDataSource {

    /**
     * Read once when the object is built, so every later call uses the service instance that
     * customApiFacade exposed at that moment.
     */
    private val classRegisterService = remoteFacade.customApiFacade.classRegisterService

    override suspend fun getClassRegisterFeatureStatus(schoolId: String): ClassRegisterFeatureStatusResponse {
        return withContext(Dispatchers.IO) {
            val response = classRegisterService.getClassRegisterFeatureStatus(schoolId)
            // A successful response with a null body fails at the !! with a NullPointerException,
            // not a RemoteFacadeException, so callers that only catch the latter will not see that
            // case.
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                // When the error body is absent, the message is the empty string, so callers can
                // rely on the code alone.
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getClassRegister(
        schoolId: String,
        classId: String
    ): List<ClassRegisterCommonModel> {
        return withContext(Dispatchers.IO) {
            // The sync must finish before the read below, because the returned list comes from
            // persistence and not from the network. If the sync throws, the exception propagates
            // and the local read never runs.
            remoteFacade.syncClassRegisters(schoolId, classId)
            return@withContext persistenceFacade.getClassRegisterListForSchool(schoolId, classId)
        }
    }

    override suspend fun getClassRegisterRecords(
        schoolId: String,
        classId: String,
        weekOfYear: String
    ): List<ClassRegisterRecord> {
        return withContext(Dispatchers.IO) {
            // Same order as getClassRegister: the week's records are synced first, and the list
            // returned is whatever persistence holds for that school, class and week once the sync
            // is done.
            remoteFacade.syncClassRegisterRecords(schoolId, classId, weekOfYear)
            return@withContext persistenceFacade.getClassRegisterRecordsListForClass(
                schoolId,
                classId,
                weekOfYear
            )
        }
    }

    override suspend fun createClassRegisterRecord(body: ClassRegisterCreateRecordBody) {
        withContext(Dispatchers.IO) {
            // Whatever remoteFacade returns is dropped, since this method returns Unit. Errors
            // reach the caller only if remoteFacade throws them.
            return@withContext remoteFacade.createClassRegisterRecord(body)
        }
    }

    override suspend fun updateClassRegisterRecord(
        recordId: String,
        userToken: String,
        body: ClassRegisterUpdateRecordBody
    ) {
        withContext(Dispatchers.IO) {
            val response =
                classRegisterService.updateClassRegisterRecord(recordId, userToken, body)
            if (response.isSuccessful) {
                // The body is not used, but the !! still makes an empty successful response throw.
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun deleteLocalRecord(
        recordId: String,
        schoolId: String,
        classId: String,
        weekOfYear: String
    ) {
        withContext(Dispatchers.IO) {
            // Only local storage changes here. The server copy is removed separately by
            // deleteClassRegisterRecord, so calling one does not update the other.
            persistenceFacade.deleteClassRegisterRecord(
                recordId,
                schoolId,
                classId,
                weekOfYear
            )
        }
    }

    override suspend fun deleteClassRegisterRecord(
        recordId: String,
        schoolId: String,
        userToken: String
    ) {
        withContext(Dispatchers.IO) {
            // Unlike deleteLocalRecord, this call takes no classId or weekOfYear, so nothing in
            // persistence is touched.
            val response =
                classRegisterService.deleteClassRegisterRecord(recordId, schoolId, userToken)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getClassRegisterSubjects(schoolId: String): ClassRegisterSubjectsResponse {
        return withContext(Dispatchers.IO) {
            val response = classRegisterService.getClassRegisterSubjects(schoolId)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getClassRegisterSubjectsForCurrentClassRegister(
        classRegisterId: String,
        schoolId: String,
        userToken: String
    ): ClassRegisterSubjectForRegisterResponse {
        return withContext(Dispatchers.IO) {
            // This call is scoped by classRegisterId and userToken, while getClassRegisterSubjects
            // takes only schoolId.
            val response = classRegisterService.getClassRegisterSubjectsForCurrentClassRegister(classRegisterId, schoolId, userToken)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun updateClassRegisterDisabledSubjects(
        schoolId: String,
        classId: String,
        userToken: String,
        body: ClassRegisterUpdateDisabledSubjectsBody
    ) {
        withContext(Dispatchers.IO) {
            // The disabled subject list is sent as a body keyed by school and class, and the
            // response content is discarded after the success check.
            val response = classRegisterService.updateClassRegisterDisabledSubjects(schoolId, classId, userToken, body)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getClassRegisterApproveStatus(
        classRegisterId: String,
        schoolId: String,
        weekOfYear: String
    ): ClassRegisterApproveStatusResponse {
        return withContext(Dispatchers.IO) {
            // The status is fetched per register and per week, using the same weekOfYear string
            // format that getClassRegisterRecords uses.
            val response = classRegisterService.getClassRegisterApproveStatus(classRegisterId, schoolId, weekOfYear)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getClassRegisterRecordAttachments(
        recordId: String,
        schoolId: String,
        userToken: String
    ): List<ClassRegisterRecordAttachment> {
        return withContext(Dispatchers.IO) {
            val response = classRegisterService.getClassRegisterRecordAttachments(recordId, schoolId, userToken)
            if (response.isSuccessful) {
                // The list is returned exactly as decoded. An empty list is a valid result, but a
                // missing body throws at the !!.
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun addAttachmentsToClassRegisterRecord(
        recordId: String,
        schoolId: String,
        files: List<AttachmentFile>,
        userToken: String
    ) {
        withContext(Dispatchers.IO) {
            // Each local attachment becomes its own multipart part. For example, two files give
            // two parts, both under the form field name file.
            val parts = files.map { localAttachment ->
                val file = File(localAttachment.filePath)
                val mediaType =
                    with(MediaType) { NewFileUtils.guessContentTypeFromName(file.name)?.toMediaTypeOrNull() }
                val filePart = RequestBody.create(mediaType, file)

                // The uploaded filename is localAttachment.name, not the on-disk name from
                // filePath, so the server sees the user-facing name.
                MultipartBody.Part.createFormData("file", localAttachment.name, filePart)
            }

            // All parts go in one request. If it fails, no per-file result is reported, only the
            // single RemoteFacadeException.
            val response = classRegisterService.addAttachmentsToClassRegisterRecord(recordId, schoolId, parts, userToken)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun deleteClassRegisterRecordAttachment(
        recordId: String,
        attachmentId: String,
        schoolId: String,
        userToken: String
    ) {
        withContext(Dispatchers.IO) {
            // The attachment is identified by both recordId and attachmentId, and only the success
            // check matters to the caller.
            val response = classRegisterService.deleteClassRegisterRecordAttachment(recordId, attachmentId, schoolId, userToken)
            if (response.isSuccessful) {
                return@withContext response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun downloadClassRegisterRecordAttachment(
        recordId: String,
        attachmentId: String,
        schoolId: String,
        userToken: String,
        filename: String
    ): File {
        return withContext(Dispatchers.IO) {
            // The whole download, including where the File is placed and how filename is used, is
            // left to remoteFacade. This method only moves the work onto the IO dispatcher.
            return@withContext remoteFacade.downloadClassRegisterRecordAttachment(
                recordId,
                attachmentId,
                schoolId,
                userToken,
                filename
            )
        }
    }
}
