/*
 * Builds an AddSmartClassChatNameViewModel for Koin from four smart-class use cases: creating the
 * chat, adding a user group to it, reading that step's status, and starting the chat.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatStatusUseCase
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatUseCase
import com.renvirix.domain.conversations.smart_class.CreateSmartClassChatUseCase
import com.renvirix.domain.conversations.smart_class.StartSmartClassChatUseCase
import com.renvirix.presentation.screen.conversations.name.add.AddSmartClassChatNameViewModel
import org.koin.core.definition.Definition

/**
 * The use cases are passed by position, so these get calls must follow the constructor's parameter
 * order.
 */
internal val AddSmartClassChatNameViewModelDefinition: Definition<AddSmartClassChatNameViewModel> = {
    AddSmartClassChatNameViewModel(
        get<CreateSmartClassChatUseCase>(),
        get<AddUserGroupToChatUseCase>(),
        get<AddUserGroupToChatStatusUseCase>(),
        get<StartSmartClassChatUseCase>(),
    )
}
