/*
 * Koin definition that builds a GetSurveyQuestionUseCase from the MessagesRepository resolved in
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.suvey.GetSurveyQuestionUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This lambda ignores any parameters supplied at injection time.
 */
val getSurveyQuestionUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetSurveyQuestionUseCase(
        scope.get<MessagesRepository>()
    )
}
