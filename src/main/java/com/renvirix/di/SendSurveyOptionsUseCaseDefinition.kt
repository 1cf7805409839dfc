/*
 * Koin definition that builds a SendSurveyOptionsUseCase around the MessagesRepository from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.SendSurveyOptionsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The DefinitionParameters go unused.
 */
val sendSurveyOptionsUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    SendSurveyOptionsUseCase(
        scope.get<MessagesRepository>()
    )
}
