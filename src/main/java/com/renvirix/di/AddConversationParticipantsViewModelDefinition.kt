/*
 * Builds an AddConversationParticipantsViewModel for Koin from the current-user flow use case and
 * reads no parameters from the call site.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.presentation.screen.conversations.participants.add.AddConversationParticipantsViewModel
import org.koin.core.definition.Definition

internal val AddConversationParticipantsViewModelDefinition: Definition<AddConversationParticipantsViewModel> = {
    AddConversationParticipantsViewModel(
        get<GetCurrentUserFlowUseCase>()
    )
}
