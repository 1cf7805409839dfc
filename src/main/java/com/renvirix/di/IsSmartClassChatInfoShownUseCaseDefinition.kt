/*
 * Koin definition producing an IsSmartClassChatInfoShownUseCase that receives the settings
 * repository resolved out of the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.smartclasschat.IsSmartClassChatInfoShownUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object IsSmartClassChatInfoShownUseCaseDefinition : Function2<Scope, DefinitionParameters, IsSmartClassChatInfoShownUseCase> {
  /**
   * Nothing from the definition parameters is used in building it.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): IsSmartClassChatInfoShownUseCase =
      IsSmartClassChatInfoShownUseCase(
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
