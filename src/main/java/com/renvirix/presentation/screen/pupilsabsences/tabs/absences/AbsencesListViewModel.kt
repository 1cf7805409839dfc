package com.renvirix.presentation.screen.pupilsabsences.tabs.absences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Messages
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.messages.GetTodayAbsenceMessagesUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The absences tab of the pupils and absences screen: today's absence messages of the class. The
 * list reloads when the user switches class or child.
 */
class AbsencesListViewModel(
    private val getTodayAbsenceMessagesUseCase: GetTodayAbsenceMessagesUseCase,
    private val inventoryFlowUseCase: CurrentInventoryFlowUseCase,
) : BaseSchoolClassViewModel() {

    private val absenceMessagesLiveData = MutableLiveData<List<Messages>>()
    val absenceMessages: LiveData<List<Messages>>
        get() = absenceMessagesLiveData

    /** True when there is nothing to list (also after a failed load). */
    val showPlaceholder: LiveData<Boolean> = absenceMessagesLiveData.map { it.isEmpty() }

    init {
        viewModelScope.launch {
            // Each class or child switch reloads; a load still running for the previous one is
            // cancelled.
            inventoryFlowUseCase(CurrentInventoryFlowUseCase.Params())
                .collectLatest { getAbsences(withSync = isInternetAvailable()) }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        onLoad(withSync = isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        viewModelScope.launch { getAbsences(withSync) }
    }

    private suspend fun getAbsences(withSync: Boolean) {
        showProgressLiveData.value = true
        val result = getTodayAbsenceMessagesUseCase(GetTodayAbsenceMessagesUseCase.Params(withSync = withSync))
        absenceMessagesLiveData.value = when (result) {
            is Result.Success.Value -> result.value
            else -> emptyList()
        }
        showProgressLiveData.value = false
    }
}
