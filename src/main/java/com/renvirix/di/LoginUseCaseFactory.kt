/*
 * Builds a LoginUseCase, resolving its one dependency from a Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.auth.LoginUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginUseCaseFactory : Function2<Scope, DefinitionParameters, LoginUseCase> {
  /**
   * Takes the shape of a Koin definition, with a scope and definition parameters.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): LoginUseCase =
      LoginUseCase(
    p1.get()
  )
}
