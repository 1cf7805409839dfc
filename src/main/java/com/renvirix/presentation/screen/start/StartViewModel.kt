package com.renvirix.presentation.screen.start

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * The launcher's routing. The stored session is checked with the server (which also refreshes the
 * stored user, tokens and roles); then the picked class or child decides between the class picker
 * and the main screen.
 */
class StartViewModel(
    private val checkTokenUseCase: CheckTokenUseCase,
    private val currentInventoryIdFlowUseCase: CurrentInventoryIdFlowUseCase,
) : BaseViewModel() {

    sealed class Destination {
        /** No valid session: the login screen. */
        object Login : Destination()

        /** A session, but no class or child picked yet: the class picker. */
        object Inventory : Destination()

        /** A session and a picked class or child: the main screen. */
        object Main : Destination()
    }

    private val navigateActionLiveData = ActionLiveData<Destination>()
    val navigateAction: LiveData<Destination> = navigateActionLiveData

    private var isStarted = false

    /** Runs the routing once; a recreated screen keeps waiting for the first answer. */
    fun start() {
        if (isStarted) return
        isStarted = true
        showProgressLiveData.value = true
        checkTokenUseCase(viewModelScope, CheckTokenUseCase.Params()) { result ->
            if (result.isError) {
                showProgressLiveData.value = false
                navigateActionLiveData.value = Destination.Login
            } else {
                routeWithSession()
            }
        }
    }

    private fun routeWithSession() = viewModelScope.launch {
        val inventoryId = currentInventoryIdFlowUseCase(CurrentInventoryIdFlowUseCase.Params())
            .firstOrNull()
        showProgressLiveData.value = false
        navigateActionLiveData.value =
            if (inventoryId.isNullOrBlank()) Destination.Inventory else Destination.Main
    }
}
