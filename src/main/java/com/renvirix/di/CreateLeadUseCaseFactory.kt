/*
 * Builds a CreateLeadUseCase from one scoped dependency, as a function object shaped like a Koin
 * definition.
 */
package com.renvirix.di

import com.renvirix.domain.registration.gostudentlead.CreateLeadUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateLeadUseCaseFactory :
    Function2<Scope, DefinitionParameters, CreateLeadUseCase> {
  /**
   * The dependency is resolved with no qualifier, so Koin uses the unqualified binding for its
   * type.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): CreateLeadUseCase =
      CreateLeadUseCase(
    p1.get()
  )
}
