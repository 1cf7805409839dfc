/*
 * Koin definition that builds a GetSurveyQuestionsUseCase from the messages and settings
 * repositories resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Messages comes before settings here, so the argument order must be checked against this
 * constructor and not copied from sibling definitions.
 */
val getSurveyQuestionsUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetSurveyQuestionsUseCase(
        scope.get<MessagesRepository>(),
        scope.get<SettingsRepository>()
    )
}
