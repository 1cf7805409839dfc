/*
 * Gives Koin a SetCurrentTimetableUseCase wired to the settings repository resolved from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.domain.timetable.SetCurrentTimetableUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetCurrentTimetableUseCaseDefinition :
    Function2<Scope, DefinitionParameters, SetCurrentTimetableUseCase> {
    /**
     * Returns a new instance per call, and parameterHolder is not read.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): SetCurrentTimetableUseCase = SetCurrentTimetableUseCase(
        settingsRepository = scope.get(),
    )

}
