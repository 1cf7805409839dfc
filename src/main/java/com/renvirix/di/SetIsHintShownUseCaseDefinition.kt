/*
 * Koin definition producing a SetIsHintShownUseCase on top of the settings repository, the same
 * type GetIsHintShownUseCase receives.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.hint.SetIsHintShownUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object SetIsHintShownUseCaseDefinition : Function2<Scope, DefinitionParameters, SetIsHintShownUseCase> {
  /**
   * Construction ignores the definition parameters.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): SetIsHintShownUseCase =
      SetIsHintShownUseCase(
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
