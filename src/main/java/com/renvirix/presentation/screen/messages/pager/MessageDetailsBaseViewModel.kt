package com.renvirix.presentation.screen.messages.pager

import androidx.lifecycle.viewModelScope
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The host of the pages (message and questions) of the survey message [messageId].
 */
class MessageDetailsBaseViewModel(
    val messageId: String,
    private val getMessageDetailsUseCase: GetMessageDetailsUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
) : BaseViewModel() {

    private val _pages = MutableStateFlow<Pages?>(null)
    /** The message's topic, for the toolbar, and whether the user answers it (a parent) or sent it. */
    val pages: Flow<Pages> = _pages.filterNotNull()

    private val _notFound = Channel<Any>(Channel.CONFLATED)
    /** The message does not exist (any more) or the user may not see it. */
    val notFound: Flow<Any> = _notFound.receiveAsFlow()

    init {
        viewModelScope.launch {
            val result = getMessageDetailsUseCase(GetMessageDetailsUseCase.Params(messageId, false))
            if (result is Result.Success) {
                val isParent = getCurrentUserInfoUseCase(Any()).getValueOrNull()?.isParent ?: true
                _pages.value = Pages(result.value.message.topic, isParent)
            } else {
                _notFound.trySend(Any())
            }
        }
    }

    data class Pages(val title: String, val isParent: Boolean)
}
