/*
 * Builds a GetTranslatedMessageUseCase from repositories resolved in the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetTranslatedMessageUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetTranslatedMessageUseCaseFactory : (Scope, DefinitionParameters) -> GetTranslatedMessageUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetTranslatedMessageUseCase {
    // MessagesRepository is passed before SettingsRepository here, the reverse of the other
    // factories in this package that take both types.
    return GetTranslatedMessageUseCase(
        scope.get<MessagesRepository>(),
        scope.get<SettingsRepository>())
  }
}
