/*
 * Creates a GetChildClassInfoUseCase for Koin, taking its settings, school class and
 * teacher-to-class repositories from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.childclassinfo.GetChildClassInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetChildClassInfoUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetChildClassInfoUseCase> {
    /**
     * Resolution fails here if any of the three repositories is not registered in the scope.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): GetChildClassInfoUseCase = GetChildClassInfoUseCase(
        settingsRepository = scope.get(),
        schoolClassRepository = scope.get(),
        teacherToClassRepository = scope.get()
    )

}
