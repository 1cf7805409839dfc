/*
 * Koin definition producing a SetSmartClassChatInfoShownUseCase backed by the settings repository,
 * the same type its IsSmartClassChatInfoShownUseCase counterpart is given.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.smartclasschat.SetSmartClassChatInfoShownUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object SetSmartClassChatInfoShownUseCaseDefinition : Function2<Scope, DefinitionParameters, SetSmartClassChatInfoShownUseCase> {
  /**
   * The definition parameters play no part in building it.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): SetSmartClassChatInfoShownUseCase =
      SetSmartClassChatInfoShownUseCase(
    settingsRepository = _scope.get<SettingsRepository>()
  )
}
