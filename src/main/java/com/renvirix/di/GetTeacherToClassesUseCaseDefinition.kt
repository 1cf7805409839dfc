/*
 * Supplies Koin with a definition function that builds a GetTeacherToClassesUseCase from the
 * scope's settings and teacher-to-class repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.schoolclass.GetTeacherToClassesUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetTeacherToClassesUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetTeacherToClassesUseCase {

    /**
     * Each call makes a new use case, and both repositories must already be registered.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetTeacherToClassesUseCase(
            p1.get<SettingsRepository>(),
            p1.get<TeacherToClassRepository>()
        )
}
