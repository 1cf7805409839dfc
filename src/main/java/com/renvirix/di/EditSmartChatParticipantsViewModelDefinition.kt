/*
 * Builds an EditSmartChatParticipantsViewModel for one smart-class chat from an id the caller
 * supplies and use cases that read its active user groups and add new groups.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatUseCase
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.presentation.screen.conversations.participants.smartclass.edit.EditSmartChatParticipantsViewModel
import org.koin.core.definition.Definition

/**
 * The conversation id is taken from the first Koin parameter, so callers must supply it as a
 * String.
 */
internal val EditSmartChatParticipantsViewModelDefinition: Definition<EditSmartChatParticipantsViewModel> =
    { (conversationId: String) ->
        EditSmartChatParticipantsViewModel(
            conversationId,
            get<GetActiveSmartClassChatUserGroupsUseCase>(),
            get<AddUserGroupToChatUseCase>()
        )
    }
