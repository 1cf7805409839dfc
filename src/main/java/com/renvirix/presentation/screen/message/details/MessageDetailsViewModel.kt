package com.renvirix.presentation.screen.message.details

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Messages
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The details screen of the message [messageId] (pulled from the server first when [withSync]).
 */
class MessageDetailsViewModel(
    private val messageId: String,
    private val withSync: Boolean,
    private val getMessageDetailsUseCase: GetMessageDetailsUseCase,
) : BaseViewModel() {

    private val _message = MutableStateFlow<Messages?>(null)
    val message: Flow<Messages> = _message.filterNotNull()

    private val _notFound = Channel<Any>(Channel.CONFLATED)
    /** The message does not exist (any more) or the user may not see it. */
    val notFound: Flow<Any> = _notFound.receiveAsFlow()

    init {
        load(withSync)
    }

    private fun load(sync: Boolean) {
        viewModelScope.launch {
            val result = getMessageDetailsUseCase(GetMessageDetailsUseCase.Params(messageId, sync))
            if (result is Result.Success) {
                _message.value = result.value.message
            } else {
                _notFound.trySend(Any())
            }
        }
    }
}
