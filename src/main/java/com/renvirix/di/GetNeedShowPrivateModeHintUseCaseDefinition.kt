/*
 * Koin definition that builds a GetNeedShowPrivateModeHintUseCase from the settings repository
 * held in the supplied scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.hint.GetNeedShowPrivateModeHintUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetNeedShowPrivateModeHintUseCaseDefinition : Function2<Scope, DefinitionParameters, GetNeedShowPrivateModeHintUseCase> {
  /**
   * The use case needs nothing from the call site, so the parameters argument goes unread.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetNeedShowPrivateModeHintUseCase =
      GetNeedShowPrivateModeHintUseCase(
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
