package com.renvirix.presentation.screen.message.details

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.AnswersInfo
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.RoleType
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
 * The details screen of the message [messageId] (pulled from the server first when [withSync]):
 * the message, and what its answers page works on.
 */
class MessageDetailsViewModel(
    private val messageId: String,
    private val withSync: Boolean,
    private val getMessageDetailsUseCase: GetMessageDetailsUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
) : BaseViewModel() {

    private val _message = MutableStateFlow<Messages?>(null)
    val message: Flow<Messages> = _message.filterNotNull()
    val currentMessage: Messages? get() = _message.value

    private val _notFound = Channel<Any>(Channel.CONFLATED)
    /** The message does not exist (any more) or the user may not see it. */
    val notFound: Flow<Any> = _notFound.receiveAsFlow()

    private var user: GetCurrentUserInfoUseCase.UserInfo? = null

    init {
        load(withSync)
    }

    /** Reads the message again from the server (it changed: read, answered, replies switched). */
    fun reload() = load(true)

    private fun load(sync: Boolean) {
        viewModelScope.launch {
            if (user == null) user = getCurrentUserInfoUseCase(Any()).getValueOrNull()
            val result = getMessageDetailsUseCase(GetMessageDetailsUseCase.Params(messageId, sync))
            if (result is Result.Success) {
                _message.value = result.value.message
            } else if (_message.value == null) {
                _notFound.trySend(Any())
            }
        }
    }

    /**
     * Whether the user sent the message in the role they act in now (and is no parent): they
     * answer each pupil's group, the others answer in their own.
     */
    fun isSender(): Boolean {
        val message = _message.value ?: return false
        val user = user ?: return false
        return !user.isParent && message.createdBy == user.userId &&
            RoleType.get(message.createdAsActorType.orEmpty().lowercase()) == user.currentRole
    }

    /** The answers page's start: the message's replies state, the child read for (parents). */
    fun answersInfo(pupilId: String?): AnswersInfo? {
        val message = _message.value ?: return null
        return AnswersInfo(
            messageId = message.id,
            pupilId = pupilId?.takeIf { it.isNotEmpty() } ?: user?.pupilId?.takeIf { it.isNotEmpty() },
            schoolClassId = message.schoolClassId,
            pupilFullNameForParent = message.pupilNameForParent ?: message.pupilName,
            isInstantMessagesAllowed = message.isInstantMessagesAllowed,
            instantMessagesCount = message.instantMessagesCount,
            instantMessageGroups = emptyList(),
        )
    }
}
