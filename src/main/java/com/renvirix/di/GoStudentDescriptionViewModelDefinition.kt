/*
 * Builds GoStudentDescriptionViewModel with only the lead-creation use case from the Koin scope.
 * Definition parameters are accepted to fit the (Scope, DefinitionParameters) function type but
 * are never read.
 */
package com.renvirix.di

import com.renvirix.domain.registration.gostudentlead.CreateLeadUseCase
import com.renvirix.presentation.screen.registration.steps.leadgen.description.GoStudentDescriptionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoStudentDescriptionViewModelDefinition : (Scope, DefinitionParameters) -> GoStudentDescriptionViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): GoStudentDescriptionViewModel {
        return GoStudentDescriptionViewModel(
            createLeadUseCase = scope.get(CreateLeadUseCase::class, null, null),
        )
    }
}
