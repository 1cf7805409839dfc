/*
 * Builds a GetPrincipalsToSchoolUseCase for Koin from the settings, teacher-to-class and school
 * class repositories, all resolved from the scope that invokes the definition.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.schoolclass.GetPrincipalsToSchoolUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPrincipalsToSchoolUseCaseDefinition : (Scope, DefinitionParameters) -> GetPrincipalsToSchoolUseCase {
    /**
     * The three repositories are fetched in argument order and passed by name, so reordering these
     * lines does not change which constructor parameter each one fills. Any binding missing from
     * the scope makes scope.get throw.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetPrincipalsToSchoolUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        teacherToClassRepository = scope.get<TeacherToClassRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>()
    )
}
