/*
 * Produces a GetAttendanceHistoryRecordsUseCase for Koin by pulling the settings and attendance
 * repositories from the current scope.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.GetAttendanceHistoryRecordsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, with settings before attendance, so the order must follow the use case
 * constructor.
 */
internal val GetAttendanceHistoryRecordsUseCaseDefinition: Scope.(DefinitionParameters) -> GetAttendanceHistoryRecordsUseCase = {
    GetAttendanceHistoryRecordsUseCase(
        get<SettingsRepository>(),
        get<AttendanceRepository>(),
    )
}
