package com.renvirix.domain.messages

import com.renvirix.data.helpers.FileHelper
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Deletes the signature picture kept on the device for the message [Params.messageId] (once it
 * was sent, or when signing is given up).
 */
class DeleteSignatureMessageUseCase(
    private val fileHelper: FileHelper
) : BaseUseCase<Unit, DeleteSignatureMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        fileHelper.deleteSignatureMessage(params.messageId)
        return Result.Success.Empty
    }

    data class Params(val messageId: String)
}
