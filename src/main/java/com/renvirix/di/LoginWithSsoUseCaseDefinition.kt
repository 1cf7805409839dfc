/*
 * Koin definition producing a LoginWithSsoUseCase, passing the AuthRepository from the scope as
 * its repository argument.
 */
package com.renvirix.di

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.auth.LoginWithSsoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object LoginWithSsoUseCaseDefinition : Function2<Scope, DefinitionParameters, LoginWithSsoUseCase> {
  /**
   * The parameters argument is not read.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): LoginWithSsoUseCase =
      LoginWithSsoUseCase(
    repository = _scope.get<AuthRepository>()
  )
}
