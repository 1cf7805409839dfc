/*
 * Builds a ResetPasswordUseCase from the user and settings repositories resolved through a Koin
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.user.ResetPasswordUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResetPasswordUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): ResetPasswordUseCase {
        // The user repository is passed first and settings second, the reverse of
        // UpdateUserUseCaseDefinition's order.
        return ResetPasswordUseCase(
            scope.get<UserRepository>(),
            scope.get<SettingsRepository>()
        )
    }
}
