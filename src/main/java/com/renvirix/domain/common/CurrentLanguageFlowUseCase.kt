package com.renvirix.domain.common

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import java.util.Locale

/**
 * The language the signed-in user uses the app in (a language code such as "de"): the user's
 * app language, else the user's language, else the device language. Emits again when the stored
 * user changes.
 */
class CurrentLanguageFlowUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<String, CurrentLanguageFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<String> =
        settingsRepository.getUser()
            .filterNotNull()
            .map { user ->
                user.appLanguageCode?.takeIf { it.isNotBlank() }
                    ?: user.languageCode?.takeIf { it.isNotBlank() }
                    ?: Locale.getDefault().language
            }
            .distinctUntilChanged()
}
