/*
 * Builds an AccessDemoClassViewModel for Koin by looking up its two use cases in the calling scope
 * by type, with no qualifier, and passing them in the order the constructor declares; call-time
 * parameters are ignored.
 */
package com.renvirix.di

import com.renvirix.domain.registration.CreateDemoClassUseCase
import com.renvirix.domain.registration.ResendDemoClassEmailUseCase
import com.renvirix.presentation.screen.demo.AccessDemoClassViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccessDemoClassViewModelDefinition : Function2<Scope, DefinitionParameters, AccessDemoClassViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccessDemoClassViewModel {
        return AccessDemoClassViewModel(
            scope.get(CreateDemoClassUseCase::class, null, null),
            scope.get(ResendDemoClassEmailUseCase::class, null, null),
        )
    }
}
