/*
 * Creates an OrganizationInfoViewModel for Koin through its no-argument constructor. Nothing is
 * looked up in the scope, and definition parameters are ignored.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.registration.steps.organizationinfo.OrganizationInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrganizationInfoViewModelDefinition : Function2<Scope, DefinitionParameters, OrganizationInfoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrganizationInfoViewModel {
        return OrganizationInfoViewModel(
        )
    }
}
