/*
 * Creates a ContactSalesViewModel for Koin from five values supplied by the caller and three use
 * cases taken from the scope. The caller's values are read by position, while the use cases are
 * looked up by type with no qualifier. Only the parameter order ties this definition to its
 * callers.
 */
package com.renvirix.di

import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.domain.purchase.SubmitPurchasedFeatureChangeRequestUseCase
import com.renvirix.presentation.screen.purchase.contactsales.ContactSalesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactSalesViewModelDefinition : Function2<Scope, DefinitionParameters, ContactSalesViewModel> {
    /**
     * A parameter of the wrong type, or a use case with no registration, throws during this call,
     * so the error appears only when the view model is requested.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ContactSalesViewModel {
        // Parameter positions are fixed: 0 id, 1 purchaseId, 2 isPrincipal, 3 askMeTomorrowEnabled,
        // 4 isUpSelling. Swapping two Booleans at the call site still runs but sets the
        // wrong flags; a shorter list fails here.
        return ContactSalesViewModel(
            id = parameters.elementAt(0, String::class),
            purchaseId = parameters.elementAt(1, String::class),
            isPrincipal = parameters.elementAt(2, Boolean::class),
            askMeTomorrowEnabled = parameters.elementAt(3, Boolean::class),
            isUpSelling = parameters.elementAt(4, Boolean::class),
            submitPurchasedFeatureChangeRequestUseCase = scope.get(SubmitPurchasedFeatureChangeRequestUseCase::class, null, null),
            setExpirationPopupSkipDateUseCase = scope.get(SetExpirationPopupSkipDateUseCase::class, null, null),
            resetCurrentClassAndPupilUseCase = scope.get(ResetCurrentClassAndPupilUseCase::class, null, null),
        )
    }
}
