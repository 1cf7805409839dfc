/*
 * Supplies Koin with a GetPortfolioDefaultSettingsUseCase, assembled from three repositories
 * resolved from the requesting scope: settings, teacher-to-class and school class.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.portfolio.GetPortfolioDefaultSettingsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPortfolioDefaultSettingsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPortfolioDefaultSettingsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPortfolioDefaultSettingsUseCase {
        // The three arguments are passed positionally in the order settings, teacher-to-class,
        // then school class, so that order has to match the constructor, and a missing definition
        // for any of them makes this call throw.
        return GetPortfolioDefaultSettingsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<TeacherToClassRepository>(),
            scope.get<SchoolClassRepository>(),
        )
    }
}
