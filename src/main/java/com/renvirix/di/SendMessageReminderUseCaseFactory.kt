/*
 * Builds a SendMessageReminderUseCase from the MessagesRepository resolved in the given Koin
 * scope; resolution throws if that repository is not registered there.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.SendMessageReminderUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendMessageReminderUseCaseFactory : (Scope, DefinitionParameters) -> SendMessageReminderUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SendMessageReminderUseCase {
    return SendMessageReminderUseCase(
        scope.get<MessagesRepository>())
  }
}
