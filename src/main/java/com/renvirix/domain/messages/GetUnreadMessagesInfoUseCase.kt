package com.renvirix.domain.messages

import com.renvirix.data.entities.UnreadMessageInfo
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Asks the server how many messages of [Params.classId] (the current class when null) the user
 * has not read yet, for [Params.pupilId] (the current child when null; "" for a teacher). Answers
 * with an empty success when the server has no information.
 */
class GetUnreadMessagesInfoUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository
) : BaseUseCase<UnreadMessageInfo, GetUnreadMessagesInfoUseCase.Params>() {

    override suspend fun run(params: Params): Result<UnreadMessageInfo> {
        val classId = params.classId ?: settingsRepository.getCurrentClassId().first()
        val pupilId = params.pupilId ?: settingsRepository.getCurrentPupilId().first()
        val info = messagesRepository.getUnreadMessagesInfo(classId, pupilId)
        return if (info != null) Result.Success.Value(info) else Result.Success.Empty
    }

    data class Params(
        val classId: String? = null,
        val pupilId: String? = null
    )
}
