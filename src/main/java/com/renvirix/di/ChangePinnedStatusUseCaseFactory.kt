/*
 * Koin calls invoke with a scope and parameters, and it returns a new ChangePinnedStatusUseCase
 * built from the scope's repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.ChangePinnedStatusUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChangePinnedStatusUseCaseFactory : Function2<Scope, DefinitionParameters, ChangePinnedStatusUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChangePinnedStatusUseCase {
        // The definition parameters are never read. If either repository has no definition in the
        // scope, resolution fails before the constructor runs.
        return ChangePinnedStatusUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
