/*
 * Builds a GetAttendanceTypeUseCase for Koin whose single dependency is the settings repository
 * taken from the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAttendanceTypeUseCaseDefinition : Function2<Scope, DefinitionParameters, GetAttendanceTypeUseCase> {

    /**
     * A new use case is built per call, and resolution fails with a Koin exception if no settings
     * repository is defined.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        GetAttendanceTypeUseCase(
            scope.get<SettingsRepository>(),
        )
}
