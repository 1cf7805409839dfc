package com.renvirix.presentation.screen.foxservices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.FoxServices
import com.renvirix.data.entities.FoxServicesCategory
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.foxservices.FoxServicesRepository
import com.renvirix.domain.common.GetActiveRoleUseCase
import com.renvirix.domain.foxservices.GetServicesStatusUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import java.util.Locale

/**
 * View model of the list of service categories of the current class or child: whether the
 * school has its services switched on and, when it has, the categories with their services.
 * Loaded again whenever another class or child is picked.
 */
class FoxServiceCategoriesViewModel(
    private val getActiveRoleUseCase: GetActiveRoleUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getServicesStatusUseCase: GetServicesStatusUseCase,
) : BaseViewModel() {

    /** What the tab shows. */
    sealed class State {
        /** The school has its services off; a parent and a teacher are told differently. */
        data class Disabled(val isParent: Boolean) : State()

        /** The categories, in their order, with their services. */
        data class Enabled(val categories: List<Pair<FoxServicesCategory, List<FoxServices>>>) : State()
    }

    private val foxServicesRepository: FoxServicesRepository by inject()

    private val stateLiveData = MutableLiveData<State>()
    val state: LiveData<State> = stateLiveData

    private var schoolId: String? = null
    private var loadJob: Job? = null

    init {
        currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params())
            .onEach { result ->
                schoolId = result.getValueOrNull()?.schoolId
                onLoad()
            }
            .launchIn(viewModelScope)
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        val schoolId = schoolId ?: return
        loadJob?.cancel()
        showProgressLiveData.value = true
        loadJob = viewModelScope.launch {
            val status = getServicesStatusUseCase(GetServicesStatusUseCase.Params())
            val state = when {
                status !is Result.Success.Value -> null
                !status.value -> State.Disabled(
                    getActiveRoleUseCase(GetActiveRoleUseCase.Params()).getValueOrNull() == RoleType.PARENT
                )
                else -> runCatching {
                    State.Enabled(foxServicesRepository.getServices(schoolId, Locale.getDefault().country, withSync))
                }.getOrNull()
            }
            // A load cancelled by the next one (another class picked) is no failure.
            ensureActive()
            showProgressLiveData.value = false
            if (state == null) {
                showErrorActionLiveData.value = DialogInfo(R.string.services_load_failed)
            } else {
                stateLiveData.value = state
            }
        }
    }
}
