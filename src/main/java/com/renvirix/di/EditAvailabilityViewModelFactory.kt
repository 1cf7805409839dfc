package com.renvirix.di

import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Only one caller parameter, a String at index 0, is read; the four use cases come from the scope.
 */
internal object EditAvailabilityViewModelFactory: Function2<Scope, DefinitionParameters,
    EditAvailabilityViewModel> {
    
    /**
     * A missing first parameter, or one of another type, throws here. Any extra parameters the
     * caller passes are ignored.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditAvailabilityViewModel =
        EditAvailabilityViewModel(
        parameters.elementAt(0,
                String::class) as String,
        scope.get(GetConsultationByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(GetHostDetailsByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(SetHostAvailabilitiesUseCase::class, qualifier = null, parameters = null),
                scope.get(GetHostSlotsPreviewUseCase::class,
                qualifier = null, parameters = null),
        )
}
