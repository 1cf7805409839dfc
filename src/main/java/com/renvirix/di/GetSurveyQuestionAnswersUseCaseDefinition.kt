/*
 * Koin definition that builds a GetSurveyQuestionAnswersUseCase around the MessagesRepository in
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.suvey.GetSurveyQuestionAnswersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * DefinitionParameters are discarded, and the only dependency comes from the scope.
 */
val getSurveyQuestionAnswersUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetSurveyQuestionAnswersUseCase(
        scope.get<MessagesRepository>()
    )
}
