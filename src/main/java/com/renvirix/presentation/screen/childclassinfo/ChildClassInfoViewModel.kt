/*
 * Reloads the child's class info whenever the current inventory flow emits, syncing only when
 * online, and publishes the last successful result as LiveData.
 */
package com.renvirix.presentation.screen.childclassinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.childclassinfo.GetChildClassInfoUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.model.childclassinfo.ChildClassInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * View model of the information about the class of the current child: the class and its
 * teachers, read again for each child the parent picks.
 */
class ChildClassInfoViewModel(
    private val getChildClassInfoUseCase: GetChildClassInfoUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
) : BaseSchoolClassViewModel() {

    private val classInfoLiveData = MutableLiveData<ChildClassInfo>()
    val classInfo: LiveData<ChildClassInfo> get() = classInfoLiveData
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            // collectLatest runs again for every emission; onLoad returns at once because it only
            // launches the load.
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params()).collectLatest { onLoad(isInternetAvailable()) }
        }
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        // Cancelling the earlier load keeps a slower request for a previous child from overwriting
        // the newer result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            showProgressLiveData.value = true
            val result = getChildClassInfoUseCase(GetChildClassInfoUseCase.Params(withSync))
            showProgressLiveData.value = false
            // A failed load leaves the class info already shown as it is.
            if (result is Result.Success.Value) classInfoLiveData.value = result.value
        }
    }
}
