/*
 * Creates a GoStudentCreationViewModel for Koin from three lead-related use cases: fetching lead
 * subjects, creating a lead and rejecting GoStudent. Each is looked up in the scope by type with
 * no qualifier and passed by name, so reordering these lines does not change the wiring. Call
 * parameters are ignored.
 */
package com.renvirix.di

import com.renvirix.domain.registration.gostudentlead.CreateLeadUseCase
import com.renvirix.domain.registration.gostudentlead.GetLeadSubjectsUseCase
import com.renvirix.domain.registration.gostudentlead.RejectGoStudentUseCase
import com.renvirix.presentation.screen.registration.steps.leadgen.creation.GoStudentCreationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoStudentCreationViewModelDefinition : Function2<Scope, DefinitionParameters, GoStudentCreationViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoStudentCreationViewModel {
        return GoStudentCreationViewModel(
            getLeadSubjectsUseCase = scope.get(GetLeadSubjectsUseCase::class, null, null),
            createLeadUseCase = scope.get(CreateLeadUseCase::class, null, null),
            rejectGoStudentUseCase = scope.get(RejectGoStudentUseCase::class, null, null),
        )
    }
}
