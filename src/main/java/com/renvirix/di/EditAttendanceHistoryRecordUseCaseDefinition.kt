/*
 * Builds an EditAttendanceHistoryRecordUseCase for Koin from two repositories resolved in the
 * calling scope, and ignores the definition parameters.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.EditAttendanceHistoryRecordUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The settings repository goes first and the attendance repository second, in the constructor's
 * positional order.
 */
internal val EditAttendanceHistoryRecordUseCaseDefinition: Scope.(DefinitionParameters) -> EditAttendanceHistoryRecordUseCase = {
    EditAttendanceHistoryRecordUseCase(
        get<SettingsRepository>(),
        get<AttendanceRepository>(),
    )
}
