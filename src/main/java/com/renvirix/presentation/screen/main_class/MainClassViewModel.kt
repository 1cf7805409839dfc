package com.renvirix.presentation.screen.main_class

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Tab
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.main.GetLastScreenFlowUseCase
import com.renvirix.domain.main.SaveLastScreenUseCase
import com.renvirix.domain.model.CurrentInventory
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * The class tab of the main screen: the page picked (remembered as the main screen's last visited
 * screen), the picked class or child, and the plan check of the pages that need more than the
 * basic plan (the portfolio).
 */
class MainClassViewModel(
    currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getLastScreenFlowUseCase: GetLastScreenFlowUseCase,
    private val saveLastScreenUseCase: SaveLastScreenUseCase,
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
    @Suppress("unused") private val getIsHintShownUseCase: GetIsHintShownUseCase,
    @Suppress("unused") private val setIsHintShownUseCase: SetIsHintShownUseCase,
) : BaseViewModel() {

    /** The page of the class tab that was last picked. */
    val currentClassTab: Flow<Tab.MainClassTab> =
        getLastScreenFlowUseCase(GetLastScreenFlowUseCase.Params())
            .mapNotNull { (it as? Tab.MainClass)?.tab }
            .distinctUntilChanged()

    /** The picked class or child. */
    val currentInventory: LiveData<CurrentInventory> =
        currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params())
            .mapNotNull { (it as? Result.Success)?.value }
            .asLiveData()

    private val featureDisabledActionLiveData = ActionLiveData<FeatureForClassData.Disabled>()

    /** A page was picked whose feature the class's plan does not include. */
    val featureDisabledAction: LiveData<FeatureForClassData.Disabled> = featureDisabledActionLiveData

    fun onTabSelected(tab: Tab.MainClassTab) {
        viewModelScope.launch {
            val current = getLastScreenFlowUseCase(GetLastScreenFlowUseCase.Params()).first()
            if (current != Tab.MainClass(tab)) {
                saveLastScreenUseCase(SaveLastScreenUseCase.Params(Tab.MainClass(tab)))
            }
            if (tab in PLAN_PAGES) checkPlan()
        }
    }

    private suspend fun checkPlan() {
        val result = checkIsFeatureEnabledForClassUseCase(CheckIsFeatureEnabledForClassUseCase.Params())
        val disabled = (result as? Result.Success)?.value as? FeatureForClassData.Disabled ?: return
        featureDisabledActionLiveData.value = disabled
    }

    private companion object {
        /** Pages that need more than the basic plan. */
        val PLAN_PAGES = setOf(Tab.MainClassTab.PORTFOLIO_TAB)
    }
}
