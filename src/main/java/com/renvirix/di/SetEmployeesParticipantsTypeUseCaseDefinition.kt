/*
 * Koin definition that builds a SetEmployeesParticipantsTypeUseCase from the settings and school
 * class repositories in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.SetEmployeesParticipantsTypeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Settings is passed before school class, matching the constructor's order.
 */
val setEmployeesParticipantsTypeUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    SetEmployeesParticipantsTypeUseCase(
        scope.get<SettingsRepository>(),
        scope.get<SchoolClassRepository>()
    )
}
