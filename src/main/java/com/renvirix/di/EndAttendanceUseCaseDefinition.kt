/*
 * Supplies Koin with an EndAttendanceUseCase built from the settings and attendance repositories
 * that the current scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.EndAttendanceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The passed DefinitionParameters are unused, so callers cannot override either dependency.
 */
internal val EndAttendanceUseCaseDefinition: Scope.(DefinitionParameters) -> EndAttendanceUseCase = {
    EndAttendanceUseCase(
        get<SettingsRepository>(),
        get<AttendanceRepository>(),
    )
}
