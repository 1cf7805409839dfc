/*
 * Signs a signature-type message. It builds a File from the path FileHelper gives for the message
 * id and passes that file, with the attendance flags, to the repository.
 */
package com.renvirix.domain.messages

import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.io.File

class SignSignatureMessageUseCase(
    private val messagesRepository: MessagesRepository,
    private val fileHelper: FileHelper
) : BaseUseCase<Unit, SignSignatureMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // The File only wraps the path, and nothing here checks that the file exists before it is
        // sent.
        val file = File(fileHelper.getSignatureMessagePath(params.messageId))
        messagesRepository.signSignatureMessage(
            params.messageId,
            params.needAttendance,
            params.isAttending,
            file
        )
        return Result.Success.Empty
    }

    data class Params(
        val messageId: String,
        val needAttendance: Boolean,
        val isAttending: Boolean
    )
}
