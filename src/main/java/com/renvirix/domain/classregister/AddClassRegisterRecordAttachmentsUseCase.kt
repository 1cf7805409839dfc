/*
 * Resolves the school and role token, hands the entry id, files and token to the repository in one
 * call, then emits a single Unit.
 */
package com.renvirix.domain.classregister

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Uploads files from the device as attachments of a class register entry (one request for all). */
class AddClassRegisterRecordAttachmentsUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseFlowUseCase<Unit, AddClassRegisterRecordAttachmentsUseCase.Params>() {

    /**
     * The flow is cold: nothing uploads until it is collected, and each collection uploads again.
     */
    override fun execute(params: Params): Flow<Unit> = flow {
        // Throws when the active role has no token, so no upload is attempted.
        val (schoolId, token) = settingsRepository.classRegisterSession()
        classRegisterRepository.addAttachmentsToClassRegisterRecord(
            params.recordId, schoolId, params.attachmentFiles.toList(), token
        )
        // Emitted only after the repository call returns; a thrown error reaches the collector
        // instead.
        emit(Unit)
    }

    data class Params(
        val recordId: String,
        val attachmentFiles: List<AttachmentFile>,
    )
}
