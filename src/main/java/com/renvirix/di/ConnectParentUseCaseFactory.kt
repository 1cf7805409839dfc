/*
 * Creates a ConnectParentUseCase, pulling all three of its constructor dependencies from the Koin
 * scope passed as p1.
 */
package com.renvirix.di

import com.renvirix.domain.registration.ConnectParentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConnectParentUseCaseFactory :
    Function2<Scope, DefinitionParameters, ConnectParentUseCase> {
  /**
   * Each call builds a fresh instance, and the scope lookups run in constructor argument order.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): ConnectParentUseCase =
      ConnectParentUseCase(
    p1.get(),
    p1.get(),
    p1.get()
  )
}
