/*
 * Builds IsUserMessageOwnerAndNotParent for Koin from two scope-resolved dependencies,
 * MessagesRepository and SettingsRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.IsUserMessageOwnerAndNotParent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsUserMessageOwnerAndNotParentDefinition :
    (Scope, DefinitionParameters) -> IsUserMessageOwnerAndNotParent {
    /**
     * Arguments are positional, so MessagesRepository stays first and SettingsRepository second to
     * match the constructor. Both must be resolvable or Koin fails.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsUserMessageOwnerAndNotParent =
        IsUserMessageOwnerAndNotParent(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>()
        )
}
