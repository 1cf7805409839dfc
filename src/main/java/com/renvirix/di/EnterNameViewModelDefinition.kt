/*
 * Creates an EnterNameViewModel for Koin with no arguments, ignoring both the scope and the
 * definition parameters passed in.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.registration.steps.entername.EnterNameViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnterNameViewModelDefinition : Function2<Scope, DefinitionParameters, EnterNameViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EnterNameViewModel {
        return EnterNameViewModel(
        )
    }
}
