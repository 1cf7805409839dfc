/*
 * Builds a ConversationStateViewModel for Koin from five use cases: the current user, conversation
 * status, alert-screen visibility update and read, and the organization role.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.GetOrganizationRoleUseCase
import com.renvirix.domain.conversations.GetAlertScreenVisibilityUseCase
import com.renvirix.domain.conversations.GetConversationStatusUseCase
import com.renvirix.domain.conversations.UpdateAlertScreenVisibilityUseCase
import com.renvirix.presentation.screen.conversations.state.ConversationStateViewModel
import org.koin.core.definition.Definition

/**
 * Each get resolves its type from the same Koin scope, and creating this view model fails if any
 * of those types has no registered definition.
 */
internal val ConversationStateViewModelDefinition: Definition<ConversationStateViewModel> = {
    ConversationStateViewModel(
        get<GetCurrentUserFlowUseCase>(),
        get<GetConversationStatusUseCase>(),
        get<UpdateAlertScreenVisibilityUseCase>(),
        get<GetAlertScreenVisibilityUseCase>(),
        get<GetOrganizationRoleUseCase>(),
    )
}
