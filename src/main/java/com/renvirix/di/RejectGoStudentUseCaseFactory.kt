/*
 * Builds a RejectGoStudentUseCase, resolving its only dependency by type from a Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.registration.gostudentlead.RejectGoStudentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RejectGoStudentUseCaseFactory :
    Function2<Scope, DefinitionParameters, RejectGoStudentUseCase> {
  /**
   * A missing binding surfaces here as a Koin resolution exception, not when the factory object is
   * created.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): RejectGoStudentUseCase =
      RejectGoStudentUseCase(
    p1.get()
  )
}
