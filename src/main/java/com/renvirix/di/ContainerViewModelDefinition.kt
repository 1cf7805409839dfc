/*
 * Builds a ContainerViewModel for Koin without reading the scope or the parameters, so every call
 * returns a new instance with no dependencies.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContainerViewModelDefinition : Function2<Scope, DefinitionParameters, ContainerViewModel> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): ContainerViewModel {
		return ContainerViewModel()
	}
}
