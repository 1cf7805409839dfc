/*
 * Resolves the school and role token and passes them, with the entry and attachment ids and the
 * file name, to the repository, which answers the stored file.
 */
package com.renvirix.domain.classregister

import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.io.File

/** Downloads one attachment of a class register entry to the device; answers the file. */
class DownloadClassRegisterAttachmentUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseUseCase<File, DownloadClassRegisterAttachmentUseCase.Params>() {

    override suspend fun run(params: Params): Result<File> {
        // A missing token for the active role throws here; BaseUseCase.invoke turns that into a
        // Result.Failure.
        val (schoolId, token) = settingsRepository.classRegisterSession()
        val file = classRegisterRepository.downloadClassRegisterRecordAttachment(
            params.recordId, params.attachmentId, schoolId, token, params.fileName
        )
        // The file is the repository's answer, returned as is.
        return Result.Success.Value(file)
    }

    data class Params(
        val recordId: String,
        val attachmentId: String,
        val fileName: String,
    )
}
