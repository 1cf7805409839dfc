/*
 * Supplies Koin with a definition function that builds a GetTodayAbsenceMessagesUseCase from the
 * settings and messages repositories in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetTodayAbsenceMessagesUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetTodayAbsenceMessagesUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetTodayAbsenceMessagesUseCase {

    /**
     * Settings comes before messages, the reverse of GetMessageUseCaseDefinition, because this
     * constructor takes them in that order.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetTodayAbsenceMessagesUseCase(
            p1.get<SettingsRepository>(),
            p1.get<MessagesRepository>()
        )
}
