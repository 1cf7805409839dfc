/*
 * Koin definition that builds a SendSurveyQuestionsUseCase around the MessagesRepository resolved
 * in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.suvey.SendSurveyQuestionsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each call of this lambda constructs a new instance.
 */
val sendSurveyQuestionsUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    SendSurveyQuestionsUseCase(
        scope.get<MessagesRepository>()
    )
}
