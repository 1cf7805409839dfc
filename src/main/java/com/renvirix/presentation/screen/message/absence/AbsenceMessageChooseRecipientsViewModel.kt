package com.renvirix.presentation.screen.message.absence

import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The last step of reporting an absence: choosing who receives the absence message
 * [sendMessageInfo].
 */
class AbsenceMessageChooseRecipientsViewModel(
    val id: String,
    val sendMessageInfo: SendMessageInfo,
    private val sendMessageUseCase: SendMessageUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
) : BaseViewModel()
