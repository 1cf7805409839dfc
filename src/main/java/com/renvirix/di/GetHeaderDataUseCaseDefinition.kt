/*
 * Builds a GetHeaderDataUseCase for Koin from the settings, school class and school repositories
 * resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.GetHeaderDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The repositories are passed by position, so their order must follow the constructor.
 */
val getHeaderDataUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetHeaderDataUseCase(
        scope.get<SettingsRepository>(),
        scope.get<SchoolClassRepository>(),
        scope.get<SchoolRepository>()
    )
}
