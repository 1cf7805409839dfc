/*
 * Produces a RegisterParentUseCase for the dependency graph, with its single constructor argument
 * resolved from scope p1.
 */
package com.renvirix.di

import com.renvirix.domain.registration.RegisterParentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegisterParentUseCaseFactory :
    Function2<Scope, DefinitionParameters, RegisterParentUseCase> {
  /**
   * The argument type is inferred from the RegisterParentUseCase constructor.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): RegisterParentUseCase =
      RegisterParentUseCase(
    p1.get()
  )
}
