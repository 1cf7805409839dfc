/*
 * Hands Koin a StartAttendanceUseCase built from the settings and attendance repositories that the
 * current scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.StartAttendanceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each invocation builds a fresh instance, and any sharing depends on how the lambda is
 * registered.
 */
internal val StartAttendanceUseCaseDefinition: Scope.(DefinitionParameters) -> StartAttendanceUseCase = {
    StartAttendanceUseCase(
        get<SettingsRepository>(),
        get<AttendanceRepository>(),
    )
}
