/*
 * Builds a GetPaymentMemberForParentUseCase from the settings and messages repositories resolved
 * in the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetPaymentMemberForParentUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPaymentMemberForParentUseCaseFactory : (Scope, DefinitionParameters) -> GetPaymentMemberForParentUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPaymentMemberForParentUseCase {
    // Settings comes before messages in the argument list; both lookups run each time the factory
    // is invoked.
    return GetPaymentMemberForParentUseCase(
        scope.get<SettingsRepository>(),
        scope.get<MessagesRepository>())
  }
}
