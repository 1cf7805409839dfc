package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.CommonUtils
import kotlinx.coroutines.flow.first

/**
 * The message [Params.messageId] translated by the server into the user's language (the device
 * language when the user has none set).
 */
class GetTranslatedMessageUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Messages, GetTranslatedMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Messages> {
        val user = settingsRepository.getUser().first()
        val language = user?.languageCode.takeUnless { it.isNullOrEmpty() }
            ?: CommonUtils.getLocale().language
        return Result.Success.Value(messagesRepository.translateMessage(params.messageId, language))
    }

    data class Params(val messageId: String)
}
