/*
 * Builds a GetClassRegisterAttendancesUseCase for Koin from four repositories, all resolved from
 * the scope that runs the lambda: settings, attendance, pupils and teacher-to-class.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.attendance.GetClassRegisterAttendancesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The four get calls run in order, and if any type lacks a definition, construction stops there
 * with a Koin resolution failure.
 */
internal val GetClassRegisterAttendancesUseCaseDefinition: Scope.(DefinitionParameters) -> GetClassRegisterAttendancesUseCase = {
    GetClassRegisterAttendancesUseCase(
        get<SettingsRepository>(),
        get<AttendanceRepository>(),
        get<PupilsRepository>(),
        get<TeacherToClassRepository>(),
    )
}
