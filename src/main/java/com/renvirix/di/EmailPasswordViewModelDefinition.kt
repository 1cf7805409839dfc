/*
 * Creates an EmailPasswordViewModel for Koin through its empty constructor. The scope and any
 * definition parameters go unused, so nothing is looked up.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.registration.steps.emailpassword.EmailPasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmailPasswordViewModelDefinition : Function2<Scope, DefinitionParameters, EmailPasswordViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EmailPasswordViewModel {
        return EmailPasswordViewModel(
        )
    }
}
