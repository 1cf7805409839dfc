/*
 * Supplies the advertising screen ViewModel with a current user flow use case from the Koin scope
 * and takes no runtime parameters.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.presentation.screen.go_student.GoStudentAdvertisingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for GoStudentAdvertisingViewModel
 */
internal object GoStudentAdvertisingViewModelDefinition : Function2<Scope, DefinitionParameters, GoStudentAdvertisingViewModel> {
    /**
     * Nothing is read from parameters; the argument is there only because a Koin definition
     * receives it.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoStudentAdvertisingViewModel {
        return GoStudentAdvertisingViewModel(
            getCurrentUserFlowUseCase = scope.get<GetCurrentUserFlowUseCase>(),
        )
    }
}
