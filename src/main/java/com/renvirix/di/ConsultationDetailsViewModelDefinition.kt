/*
 * Builds a ConsultationDetailsViewModel from two positional parameters, a String consultation id
 * and a Boolean, plus three collaborators resolved from the scope. The order of the parameters
 * matters: the String must come first and the Boolean second.
 */
package com.renvirix.di

import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.TranslateConsultationInfoUseCase
import com.renvirix.presentation.screen.consultation_details.details.ConsultationDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConsultationDetailsViewModelDefinition : (Scope, DefinitionParameters) -> ConsultationDetailsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsultationDetailsViewModel {
        val consultationId = parameters.elementAt<String>(0, String::class)
        // The Boolean at index 1 is passed to the constructor as isParent. Inside the view model,
        // that parameter is the value it controls.
        val isDebtDetails = parameters.elementAt<Boolean>(1, Boolean::class)

        return ConsultationDetailsViewModel(
            consultationId = consultationId,
            isParent = isDebtDetails,
            getConsultationByIdUseCase = scope.get(GetConsultationByIdUseCase::class, null, null),
            translateContentHelper = scope.get(TranslateContentHelper::class, null, null),
            translateConsultationInfoUseCase = scope.get(TranslateConsultationInfoUseCase::class, null, null),
        )
    }
}
