/*
 * Supplies Koin with a definition function that builds an IsSchoolClassPlusMaxDemoUseCase from the
 * scope's school-class and settings repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.IsSchoolClassPlusMaxDemoUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsSchoolClassPlusMaxDemoUseCaseDefinition :
    (Scope, DefinitionParameters) -> IsSchoolClassPlusMaxDemoUseCase {

    /**
     * Each call creates a new instance and resolves school-class before settings to match the
     * constructor.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) = IsSchoolClassPlusMaxDemoUseCase(
        p1.get<SchoolClassRepository>(),
        p1.get<SettingsRepository>()
    )
}
