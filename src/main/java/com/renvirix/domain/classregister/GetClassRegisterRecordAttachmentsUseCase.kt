package com.renvirix.domain.classregister

import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.presentation.screen.classregister.entry.attachments.adapter.ClassRegisterAttachmentModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * The attachments of a class register entry, as the attachment list shows them. Attachments are
 * kept on the server only (no local copy), so they are always asked from it; deleted or inactive
 * ones are left out. Each is shown as added by the entry's creator ([Params.recordCreator]) and
 * counts as the user's own when the user uploaded it.
 */
class GetClassRegisterRecordAttachmentsUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseFlowUseCase<List<ClassRegisterAttachmentModel>, GetClassRegisterRecordAttachmentsUseCase.Params>() {

    override fun execute(params: Params): Flow<List<ClassRegisterAttachmentModel>> = flow {
        val (schoolId, token) = settingsRepository.classRegisterSession()
        val userId = settingsRepository.getUser().first()?.id
        val attachments = classRegisterRepository.getClassRegisterRecordAttachments(params.recordId, schoolId, token)
        emit(
            attachments
                .filter { !it.deleted && it.isActive }
                .sortedBy { it.createdAt }
                .map { attachment ->
                    ClassRegisterAttachmentModel(
                        id = attachment.id,
                        filename = attachment.name,
                        fileSize = attachment.size,
                        createdByName = params.recordCreator,
                        createdOnDate = attachment.createdAt,
                        extension = attachment.name.substringAfterLast("."),
                        isOwner = userId != null && attachment.createdBy.equals(userId, ignoreCase = true),
                    )
                }
        )
    }

    data class Params(
        val recordId: String,
        val recordCreator: String,
        val isInternetAvailable: Boolean,
    )
}
