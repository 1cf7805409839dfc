package com.renvirix.presentation.screen.signaturepadactivity

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.model.Result
import com.renvirix.domain.signaturepad.SaveSignatureUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The signature pad of a message that asks for a signature: the drawn signature is saved for the
 * message, then the pad closes with success.
 */
class SignatureViewModel : BaseViewModel() {

    private val saveSignatureUseCase: SaveSignatureUseCase by inject()

    /** Saves [signature] as the signature of the message [messageId]. */
    fun saveSignature(signature: Bitmap, messageId: String) {
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = saveSignatureUseCase(SaveSignatureUseCase.Params(signature, messageId))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}
