package com.renvirix.di

import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.domain.purchase.SubmitPurchasedFeatureChangeRequestUseCase
import com.renvirix.presentation.screen.purchase.contactsales.ContactSalesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactSalesViewModelDefinition : Function2<Scope, DefinitionParameters, ContactSalesViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ContactSalesViewModel {
        // Parameter positions are fixed: 0 title, 1 message, 2 isHideNotNow, 3 isPartnerMigration,
        // 4 isGoStudentAccount. Swapping two Booleans at the call site still runs but sets the
        // wrong flags; a shorter list fails here.
        return ContactSalesViewModel(
            title = parameters.elementAt(0, String::class),
            message = parameters.elementAt(1, String::class),
            isHideNotNow = parameters.elementAt(2, Boolean::class),
            isPartnerMigration = parameters.elementAt(3, Boolean::class),
            isGoStudentAccount = parameters.elementAt(4, Boolean::class),
            submitPurchasedFeatureChangeRequestUseCase = scope.get(SubmitPurchasedFeatureChangeRequestUseCase::class, null, null),
            setExpirationPopupSkipDateUseCase = scope.get(SetExpirationPopupSkipDateUseCase::class, null, null),
            resetCurrentClassAndPupilUseCase = scope.get(ResetCurrentClassAndPupilUseCase::class, null, null),
        )
    }
}
