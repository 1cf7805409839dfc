/*
 * Builds a CreateAttendanceHistoryRecordUseCase for Koin, passing it the settings and attendance
 * repositories that the scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.CreateAttendanceHistoryRecordUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateAttendanceHistoryRecordUseCaseDefinition : Function2<Scope, DefinitionParameters, CreateAttendanceHistoryRecordUseCase> {

    /**
     * The settings repository comes first and the attendance repository second, matching the
     * constructor by position; every invoke produces a fresh use case.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        CreateAttendanceHistoryRecordUseCase(
            scope.get<SettingsRepository>(),
            scope.get<AttendanceRepository>()
        )
}
