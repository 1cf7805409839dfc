package com.renvirix.domain.schoolinfo

import com.renvirix.data.source.schoolinfo.SchoolInfoRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.io.File
import java.io.FileNotFoundException

/**
 * Downloads an attachment of a school info item to the device and answers with the file, ready to
 * be opened or shared.
 */
class GetSchoolInfoAttachmentUseCase(
    private val schoolInfoRepository: SchoolInfoRepository,
) : BaseUseCase<File, GetSchoolInfoAttachmentUseCase.Params>() {

    override suspend fun run(params: Params): Result<File> {
        val path = schoolInfoRepository.downloadSchoolInfoAttachment(
            params.schoolId,
            params.schoolInfoId,
            params.attachmentId,
            params.attachmentName
        )
        val file = File(path)
        if (path.isEmpty() || !file.exists()) {
            throw FileNotFoundException("Attachment ${params.attachmentName} could not be downloaded")
        }
        return Result.Success.Value(file)
    }

    data class Params(
        val schoolId: String,
        val schoolInfoId: String,
        val attachmentId: String,
        val attachmentName: String
    )
}
