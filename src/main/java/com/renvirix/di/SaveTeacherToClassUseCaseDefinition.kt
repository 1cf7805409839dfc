/*
 * Builds a SaveTeacherToClassUseCase for Koin from the settings and teacher-to-class repositories
 * resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.schoolclass.SaveTeacherToClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SaveTeacherToClassUseCaseDefinition : (Scope, DefinitionParameters) -> SaveTeacherToClassUseCase {
    /**
     * Each invocation returns a new use case. If either repository is not registered in the scope,
     * scope.get throws and nothing is constructed.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = SaveTeacherToClassUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        teacherToClassRepository = scope.get<TeacherToClassRepository>()
    )
}
