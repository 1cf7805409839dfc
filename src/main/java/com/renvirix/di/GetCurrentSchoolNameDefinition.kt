/*
 * Supplies Koin with a definition function that builds GetCurrentSchoolName from the scope's
 * settings and school repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetCurrentSchoolName

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCurrentSchoolNameDefinition :
    (Scope, DefinitionParameters) -> GetCurrentSchoolName {

    /**
     * Each call returns a new instance built from both lookups.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetCurrentSchoolName(
            p1.get<SettingsRepository>(),
            p1.get<SchoolRepository>(),
        )
}
