/*
 * Creates SendSurveyParentAnswersUseCase, imported from the domain.messages.suvey package, using
 * MessagesRepository and SettingsRepository resolved from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.suvey.SendSurveyParentAnswersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendSurveyParentAnswersUseCaseDefinition :
    (Scope, DefinitionParameters) -> SendSurveyParentAnswersUseCase {
    /**
     * The trailing comma after the second argument is plain Kotlin syntax and changes nothing. The
     * argument order still follows the constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SendSurveyParentAnswersUseCase =
        SendSurveyParentAnswersUseCase(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>(),
        )
}
