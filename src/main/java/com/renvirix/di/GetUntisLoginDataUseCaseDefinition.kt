/*
 * Creates a GetUntisLoginDataUseCase whose single dependency, the auth repository, comes from the
 * given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.auth.GetUntisLoginDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetUntisLoginDataUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): GetUntisLoginDataUseCase {
        // Koin's scope.get throws when no AuthRepository can be resolved, so creation fails at
        // this point.
        return GetUntisLoginDataUseCase(
            scope.get<AuthRepository>()
        )
    }
}
