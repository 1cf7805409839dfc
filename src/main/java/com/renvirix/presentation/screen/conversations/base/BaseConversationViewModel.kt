package com.renvirix.presentation.screen.conversations.base

import androidx.lifecycle.viewModelScope
import com.renvirix.data.model.conversations.ConversationInfo
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The base of the screens of one conversation: it loads the conversation (from the local store
 * first, from the server when forced) and keeps the latest one. A failed load shows the error
 * dialog; dismissing it closes the conversation ([closeConversation]).
 */
abstract class BaseConversationViewModel(private val conversationId: String) : BaseViewModel() {

    val getConversationByIdUseCase: GetConversationByIdUseCase by inject()

    /** One value per request to close the conversation's screens. */
    protected val _closeConversation = Channel<Any>(Channel.BUFFERED)
    val closeConversation: Flow<Any> = _closeConversation.receiveAsFlow()

    /** Each value asks for the conversation again; true loads it from the server. */
    private val conversationRequests = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 8)

    private val conversation = MutableStateFlow<ConversationInfo?>(null)

    /** Whether the conversation is a smart class chat (it holds user groups). */
    val isSmartClassChat: StateFlow<Boolean> = flow<Any?> {
        getConversation().collect(HasUserGroupsCollector(this))
    }.map { it as Boolean }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    init {
        viewModelScope.launch {
            flow<Any?> {
                conversationRequests.collect(
                    ConversationByIdCollector(this, this@BaseConversationViewModel, conversationId)
                )
            }.collect { result ->
                when (result) {
                    is Result.Success.Value<*> -> conversation.value = result.value as ConversationInfo
                    is Result.Failure<*> -> ConversationErrorCollector<Any?>(
                        FlowCollector { showErrorActionLiveData.value = it as DialogInfo },
                        this@BaseConversationViewModel
                    ).emit(result)
                }
            }
        }
        updateConversation(false)
    }

    /** The latest loaded conversation; nothing until the first load succeeds. */
    fun getConversation(): Flow<ConversationInfo> = conversation.filterNotNull()

    /** Loads the conversation again, from the server when [force] is set. */
    fun updateConversation(force: Boolean) {
        conversationRequests.tryEmit(force)
    }

    /** Whether the user is an admin of the conversation. */
    fun isAdminOfConversation(): Flow<Boolean> = flow<Any?> {
        getConversation().collect(AdminRoleCollector(this))
    }.map { it as Boolean }

    /** The error dialog of a failed load was dismissed: the conversation cannot be shown. */
    internal fun onConversationErrorDismissed() {
        _closeConversation.trySend(Any())
    }
}
