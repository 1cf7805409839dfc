/*
 * Koin definition producing a RegisterWithSsoUseCase that takes the same AuthRepository type as
 * the SSO login definition.
 */
package com.renvirix.di

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.auth.RegisterWithSsoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object RegisterWithSsoUseCaseDefinition : Function2<Scope, DefinitionParameters, RegisterWithSsoUseCase> {
  /**
   * Only the scope is used; the parameters are ignored.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): RegisterWithSsoUseCase =
      RegisterWithSsoUseCase(
    repository = _scope.get<AuthRepository>()
  )
}
