/*
 * Creates a SyncUserDataUseCase from the auth and settings repositories that a Koin scope
 * supplies.
 */
package com.renvirix.di

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.user.SyncUserDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncUserDataUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): SyncUserDataUseCase {
        // The auth repository comes first and settings second, the same order as
        // ClearUserInfoUseCaseDefinition.
        return SyncUserDataUseCase(
            scope.get<AuthRepository>(),
            scope.get<SettingsRepository>()
        )
    }
}
