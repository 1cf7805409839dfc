/*
 * Resolves the school and role token, asks the repository to delete the attachment, then emits one
 * Unit.
 */
package com.renvirix.domain.classregister

import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Deletes one attachment of a class register entry on the server. */
class DeleteClassRegisterRecordAttachmentUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseFlowUseCase<Unit, DeleteClassRegisterRecordAttachmentUseCase.Params>() {

    /**
     * Runs once per collection; collecting twice sends the delete twice.
     */
    override fun execute(params: Params): Flow<Unit> = flow {
        // Throws before any request when the active role has no token.
        val (schoolId, token) = settingsRepository.classRegisterSession()
        classRegisterRepository.deleteClassRegisterRecordAttachment(params.recordId, params.attachmentId, schoolId, token)
        // Reached only if the delete did not throw.
        emit(Unit)
    }

    data class Params(
        val recordId: String,
        val attachmentId: String,
    )
}
