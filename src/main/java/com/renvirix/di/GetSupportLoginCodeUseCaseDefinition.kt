/*
 * Produces a GetSupportLoginCodeUseCase backed only by the user repository, which is looked up in
 * the supplied Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.user.GetSupportLoginCodeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetSupportLoginCodeUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): GetSupportLoginCodeUseCase {
        // If UserRepository is not registered, Koin's lookup throws before the use case is built.
        return GetSupportLoginCodeUseCase(
            scope.get<UserRepository>()
        )
    }
}
