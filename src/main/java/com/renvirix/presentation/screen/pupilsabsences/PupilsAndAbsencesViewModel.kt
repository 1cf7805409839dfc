package com.renvirix.presentation.screen.pupilsabsences

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.settings.Hint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * The pupils and absences screen of a teacher's class: two tabs, the pupils and today's absences.
 * The absences tab is a plan feature: when the class's plan lacks it, selecting the tab opens the
 * disabled-feature screen ([showDisabledFeatureAction]) and goes back to the pupils tab
 * ([showPupilsListPageAction]).
 */
class PupilsAndAbsencesViewModel(
    private val isFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
    private val inventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
    private val setIsHintShownUseCase: SetIsHintShownUseCase,
) : BaseSchoolClassViewModel() {

    private val showDisabledFeatureActionLiveData = ActionLiveData<FeatureForClassData.Disabled>()
    val showDisabledFeatureAction: LiveData<FeatureForClassData.Disabled>
        get() = showDisabledFeatureActionLiveData

    private val showPupilsListPageActionLiveData = ActionLiveData<Any>()
    val showPupilsListPageAction: LiveData<Any>
        get() = showPupilsListPageActionLiveData

    /** A tab was selected: the absences tab needs the feature in the class's plan. */
    fun onPageSelected(position: Int) {
        if (position != ABSENCES_LIST_POSITION) return
        viewModelScope.launch {
            val result = isFeatureEnabledForClassUseCase(CheckIsFeatureEnabledForClassUseCase.Params())
            val disabled = (result as? Result.Success.Value)?.value as? FeatureForClassData.Disabled
            if (disabled != null) {
                showDisabledFeatureActionLiveData.value = disabled
                showPupilsListPageActionLiveData.value = Any()
            }
        }
    }

    /** Emits once when the class settings hint has not been shown yet, and stores it as shown. */
    fun isSettingsHintShown(): Flow<Boolean> =
        getIsHintShownUseCase(GetIsHintShownUseCase.Params(Hint.CLASS_SETTINGS))
            .take(1)
            .filter { shown -> !shown }
            .onEach { setIsHintShownUseCase(SetIsHintShownUseCase.Params(Hint.CLASS_SETTINGS)) }

    private companion object {
        const val ABSENCES_LIST_POSITION = 1
    }
}
