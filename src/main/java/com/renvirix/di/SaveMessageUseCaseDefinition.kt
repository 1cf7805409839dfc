/*
 * Koin definition that builds a SaveMessageUseCase from the messages and settings repositories
 * plus a FileHelper, all resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.SaveMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * All three must be registered, or scope.get throws when this runs.
 */
val saveMessageUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    SaveMessageUseCase(
        scope.get<MessagesRepository>(),
        scope.get<SettingsRepository>(),
        scope.get<FileHelper>()
    )
}
