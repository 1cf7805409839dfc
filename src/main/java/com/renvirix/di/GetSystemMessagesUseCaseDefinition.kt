/*
 * Koin definition that builds a GetSystemMessagesUseCase from the system messages and settings
 * repositories in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.systemMessages.SystemMessagesRepository
import com.renvirix.domain.systemmessages.GetSystemMessagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The system messages repository goes first and settings second, as the constructor's positional
 * order requires.
 */
val getSystemMessagesUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetSystemMessagesUseCase(
        scope.get<SystemMessagesRepository>(),
        scope.get<SettingsRepository>()
    )
}
