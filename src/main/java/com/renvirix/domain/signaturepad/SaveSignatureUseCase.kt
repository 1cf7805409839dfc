/*
 * Hands the signature bitmap and its message id from Params to FileHelper for saving, then returns
 * an empty success that carries no value.
 */
package com.renvirix.domain.signaturepad

import android.graphics.Bitmap

import com.renvirix.data.helpers.FileHelper
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SaveSignatureUseCase(
    private val fileHelper: FileHelper
) : BaseUseCase<Unit, SaveSignatureUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        fileHelper.saveSignatureMessage(params.messageId, params.bitmap)
        return Result.Success.Empty
    }

    data class Params(val bitmap: Bitmap, val messageId: String)
}
