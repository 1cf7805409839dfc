package com.renvirix.presentation.screen.conversations.participants.smartclass

import androidx.lifecycle.viewModelScope
import com.renvirix.domain.smartclasschat.IsSmartClassChatInfoShownUseCase
import com.renvirix.domain.smartclasschat.SetSmartClassChatInfoShownUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The host of the smart class chat creation; the explanation of smart class chats is shown until
 * the user has seen it once.
 */
class CreateSmartClassChatViewModel(
    private val isSmartClassChatInfoShownUseCase: IsSmartClassChatInfoShownUseCase,
    private val setSmartClassChatInfoShownUseCase: SetSmartClassChatInfoShownUseCase,
) : BaseViewModel() {

    /** Whether the explanation was shown already. */
    val isInfoShown: Flow<Boolean> = isSmartClassChatInfoShownUseCase(IsSmartClassChatInfoShownUseCase.Params())

    /** The explanation was seen. */
    fun onInfoShown() {
        viewModelScope.launch {
            setSmartClassChatInfoShownUseCase(SetSmartClassChatInfoShownUseCase.Params())
        }
    }
}
