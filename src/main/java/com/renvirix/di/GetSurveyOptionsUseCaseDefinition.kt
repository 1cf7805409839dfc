/*
 * Koin definition that builds a GetSurveyOptionsUseCase from the MessagesRepository resolved in
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.GetSurveyOptionsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * scope.get throws if no MessagesRepository definition can be resolved from this scope.
 */
val getSurveyOptionsUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetSurveyOptionsUseCase(
        scope.get<MessagesRepository>()
    )
}
