/*
 * Builds a GetTeachersToClassUseCase for Koin by resolving a SettingsRepository and a
 * TeacherToClassRepository from the scope handed to invoke.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.schoolclass.GetTeachersToClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implementing Function2 with Koin's Scope and DefinitionParameters lets this object be used in
 * place of the definition lambda a Koin module takes.
 */
internal object GetTeachersToClassUseCaseDefinition : Function2<Scope, DefinitionParameters, GetTeachersToClassUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetTeachersToClassUseCase = GetTeachersToClassUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        teacherToClassRepository = scope.get<TeacherToClassRepository>()
    )
}
