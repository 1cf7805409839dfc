/*
 * Builds a DeleteAttendanceUseCase for Koin from the settings and attendance repositories resolved
 * out of the given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.DeleteAttendanceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeleteAttendanceUseCaseDefinition : Function2<Scope, DefinitionParameters, DeleteAttendanceUseCase> {

    /**
     * Settings goes first and attendance second, matching the constructor by position; a missing
     * definition makes Koin's get throw.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        DeleteAttendanceUseCase(
            scope.get<SettingsRepository>(),
            scope.get<AttendanceRepository>()
        )
}
