/*
 * Creates a GetPupilsListItemsUseCase for Koin, pulling its settings, pupils and teacher-to-class
 * repositories from the scope that asks for it.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a stateless object, one shared instance serves every Koin lookup, while invoke builds a fresh
 * use case on each call.
 */
internal object GetPupilsListItemsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPupilsListItemsUseCase> {
    /**
     * All three repositories must be resolvable from this scope, otherwise scope.get fails and no
     * use case is created.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPupilsListItemsUseCase = GetPupilsListItemsUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        pupilsRepository = scope.get<PupilsRepository>(),
        teacherToClassRepository = scope.get<TeacherToClassRepository>()
    )
}
