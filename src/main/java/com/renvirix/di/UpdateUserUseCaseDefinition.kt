/*
 * Builds an UpdateUserUseCase by resolving the settings and user repositories from a Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.user.UpdateUserUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateUserUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): UpdateUserUseCase {
        // Settings comes before user here, the opposite of ResetPasswordUseCaseDefinition, to
        // match this constructor's parameter order.
        return UpdateUserUseCase(
            scope.get<SettingsRepository>(),
            scope.get<UserRepository>()
        )
    }
}
