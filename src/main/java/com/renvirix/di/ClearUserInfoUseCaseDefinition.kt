/*
 * Builds a ClearUserInfoUseCase from the auth and settings repositories found in a Koin scope. The
 * signature matches a Koin definition function.
 */
package com.renvirix.di

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.user.ClearUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClearUserInfoUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): ClearUserInfoUseCase {
        // The arguments are positional, so the two lookups must stay in the constructor's declared
        // order.
        return ClearUserInfoUseCase(
            scope.get<AuthRepository>(),
            scope.get<SettingsRepository>()
        )
    }
}
