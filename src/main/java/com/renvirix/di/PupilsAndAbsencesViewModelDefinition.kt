/*
 * Creates PupilsAndAbsencesViewModel without reading any definition parameters. It wires in a
 * per-class feature check, the current inventory flow, and a get/set pair of hint-shown use cases.
 * With that pair the view model can both read and record the hint flag.
 */
package com.renvirix.di

import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.screen.pupilsabsences.PupilsAndAbsencesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PupilsAndAbsencesViewModelDefinition : (Scope, DefinitionParameters) -> PupilsAndAbsencesViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): PupilsAndAbsencesViewModel {
        // CurrentInventoryFlowUseCase is also requested by the absences list and pupils list
        // definitions. All three ask the scope for it the same way, with no qualifier.
        return PupilsAndAbsencesViewModel(
            isFeatureEnabledForClassUseCase = scope.get(CheckIsFeatureEnabledForClassUseCase::class, null, null),
            inventoryFlowUseCase = scope.get(CurrentInventoryFlowUseCase::class, null, null),
            getIsHintShownUseCase = scope.get(GetIsHintShownUseCase::class, null, null),
            setIsHintShownUseCase = scope.get(SetIsHintShownUseCase::class, null, null),
        )
    }
}
