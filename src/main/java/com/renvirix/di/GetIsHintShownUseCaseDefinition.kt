/*
 * Koin definition that creates a GetIsHintShownUseCase around the settings repository found in the
 * given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.hint.GetIsHintShownUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetIsHintShownUseCaseDefinition : Function2<Scope, DefinitionParameters, GetIsHintShownUseCase> {
  /**
   * Passed parameters are not read, so callers need not supply any.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetIsHintShownUseCase =
      GetIsHintShownUseCase(
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
