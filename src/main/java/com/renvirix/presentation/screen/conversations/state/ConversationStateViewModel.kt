package com.renvirix.presentation.screen.conversations.state

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.data.entities.Users
import com.renvirix.data.enums.UserType
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.GetOrganizationRoleUseCase
import com.renvirix.domain.conversations.GetAlertScreenVisibilityUseCase
import com.renvirix.domain.conversations.GetConversationStatusUseCase
import com.renvirix.domain.conversations.UpdateAlertScreenVisibilityUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The screens that tell the state of the conversations feature (switched off in the school, the
 * settings alert): the feature's state, the user and their role in the school decide what these
 * screens offer.
 */
class ConversationStateViewModel(
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val getConversationStatusUseCase: GetConversationStatusUseCase,
    private val updateAlertScreenVisibilityUseCase: UpdateAlertScreenVisibilityUseCase,
    private val getAlertScreenVisibilityUseCase: GetAlertScreenVisibilityUseCase,
    private val getOrganizationRoleUseCase: GetOrganizationRoleUseCase,
) : BaseViewModel() {

    /** The signed-in user. */
    val currentUser: Flow<Users> = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params())

    /** Whether the settings alert is still to be shown. */
    val isAlertScreenVisible: Flow<Boolean> = getAlertScreenVisibilityUseCase(GetAlertScreenVisibilityUseCase.Params())

    private val _organizationRole = MutableStateFlow<UserType?>(null)
    val organizationRole: StateFlow<UserType?> = _organizationRole

    private val _conversationsStatus = MutableStateFlow<ConversationsStatus?>(null)
    val conversationsStatus: StateFlow<ConversationsStatus?> = _conversationsStatus

    init {
        updateState()
    }

    /** Loads the feature's state and the user's role in the school. */
    fun updateState() {
        viewModelScope.launch {
            val role = getOrganizationRoleUseCase(GetOrganizationRoleUseCase.Params())
            if (role is Result.Success.Value) {
                _organizationRole.value = role.value
            }
            val status = getConversationStatusUseCase(GetConversationStatusUseCase.Params())
            if (status is Result.Success.Value) {
                _conversationsStatus.value = status.value
            }
        }
    }

    /** The settings alert was seen: it is not shown again. */
    fun onAlertScreenClosed() {
        viewModelScope.launch {
            updateAlertScreenVisibilityUseCase(UpdateAlertScreenVisibilityUseCase.Params())
        }
    }
}
