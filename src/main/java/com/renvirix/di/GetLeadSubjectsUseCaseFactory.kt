/*
 * Constructs a GetLeadSubjectsUseCase for dependency injection, taking its only collaborator from
 * the Koin scope p1.
 */
package com.renvirix.di

import com.renvirix.domain.registration.gostudentlead.GetLeadSubjectsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetLeadSubjectsUseCaseFactory :
    Function2<Scope, DefinitionParameters, GetLeadSubjectsUseCase> {
  /**
   * Because the factory is an object, one stateless instance serves every request, while each call
   * yields a new use case.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): GetLeadSubjectsUseCase =
      GetLeadSubjectsUseCase(
    p1.get()
  )
}
