package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.GetMessageCoSendersUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessageCoSendersUseCaseFactory : (Scope, DefinitionParameters) -> GetMessageCoSendersUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetMessageCoSendersUseCase {
    // Resolves MessagesRepository from the scope; throws if no definition exists, and the
    // parameters are ignored.
    return GetMessageCoSendersUseCase(
        scope.get<MessagesRepository>())
  }
}
