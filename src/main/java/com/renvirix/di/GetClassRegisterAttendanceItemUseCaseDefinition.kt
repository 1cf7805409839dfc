/*
 * Builds a GetClassRegisterAttendanceItemUseCase for Koin from three repositories resolved out of
 * the given scope: settings, attendance and pupils.
 */
package com.renvirix.di

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetClassRegisterAttendanceItemUseCaseDefinition : Function2<Scope, DefinitionParameters, GetClassRegisterAttendanceItemUseCase> {

    /**
     * The three lookups run in argument order before construction, so the first one missing from
     * the scope makes Koin throw and stops the build.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        GetClassRegisterAttendanceItemUseCase(
            scope.get<SettingsRepository>(),
            scope.get<AttendanceRepository>(),
            scope.get<PupilsRepository>()
        )
}
