package com.renvirix.di

import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.presentation.screen.purchase.blocker.BlockerViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BlockerViewModelDefinition : Function2<Scope, DefinitionParameters, BlockerViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BlockerViewModel {
        // The caller must pass id (String) then canBeSkipped (Boolean) in that order; a missing or
        // mistyped value fails when the view model is created, not at compile time.
        return BlockerViewModel(
            id = parameters.elementAt(0, String::class),
            canBeSkipped = parameters.elementAt(1, Boolean::class),
            resetCurrentClassAndPupilUseCase = scope.get(ResetCurrentClassAndPupilUseCase::class, null, null),
            setExpirationPopupSkipDateUseCase = scope.get(SetExpirationPopupSkipDateUseCase::class, null, null),
        )
    }
}
