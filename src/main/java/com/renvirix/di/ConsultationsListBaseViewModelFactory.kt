/*
 * Builds the consultations list pager view model. It takes a nullable String from the caller and
 * resolves the school name, parent role and school setter use cases from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.presentation.screen.consultation.pager.ConsultationsListBaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Only one caller parameter is read; any further ones are ignored.
 */
internal object ConsultationsListBaseViewModelFactory: Function2<Scope, DefinitionParameters,
    ConsultationsListBaseViewModel> {
    
    /**
     * A null at index 0 is passed on unchanged. The three dependencies are resolved in the order
     * the constructor expects.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsultationsListBaseViewModel =
        ConsultationsListBaseViewModel(
        parameters.elementAt(0,
                String::class) as String?,
        scope.get(GetCurrentSchoolName::class, qualifier = null, parameters = null),
        scope.get(IsParentRoleFlowUseCase::class, qualifier = null, parameters = null),
                scope.get(SetSchoolUseCase::class, qualifier = null,
                parameters = null))
}
