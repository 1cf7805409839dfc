/*
 * Hands Koin a GetAttendanceModuleStatusUseCase built from the settings and attendance
 * repositories found in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.GetAttendanceModuleStatusUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definition parameters are ignored, so every instance is built only from dependencies
 * resolved in the scope.
 */
internal val GetAttendanceModuleStatusUseCaseDefinition: Scope.(DefinitionParameters) -> GetAttendanceModuleStatusUseCase = {
    GetAttendanceModuleStatusUseCase(
        get<SettingsRepository>(),
        get<AttendanceRepository>(),
    )
}
