/*
 * Provides a ResetCurrentClassAndPupilUseCase to Koin, passing the SettingsRepository resolved
 * from the current scope as its repository argument.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object ResetCurrentClassAndPupilUseCaseDefinition : Function2<Scope, DefinitionParameters, ResetCurrentClassAndPupilUseCase> {
    /**
     * The parameters argument is not read. A new use case is built on every invocation, and this
     * stateless object keeps no reference to it.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ResetCurrentClassAndPupilUseCase {
        return ResetCurrentClassAndPupilUseCase(
            repository = scope.get<SettingsRepository>(),
        )
    }
}
