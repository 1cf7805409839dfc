package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The absence messages of the current class that cover today, pulled from the server first when
 * [Params.withSync] is set.
 */
class GetTodayAbsenceMessagesUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository
) : BaseUseCase<List<Messages>, GetTodayAbsenceMessagesUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<Messages>> {
        val classId = settingsRepository.getCurrentClassId().first()
        if (classId.isEmpty()) return Result.Success.Value(emptyList())
        return Result.Success.Value(messagesRepository.getTodayAbsenceMessages(classId, params.withSync))
    }

    data class Params(val withSync: Boolean = false)
}
