/*
 * Builds a ResendDemoClassEmailUseCase whose single collaborator is looked up in the Koin scope
 * p1.
 */
package com.renvirix.di

import com.renvirix.domain.registration.ResendDemoClassEmailUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResendDemoClassEmailUseCaseFactory :
    Function2<Scope, DefinitionParameters, ResendDemoClassEmailUseCase> {
  /**
   * The lookup runs every time this is invoked, so each fresh use case wraps whatever the scope
   * returns.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): ResendDemoClassEmailUseCase =
      ResendDemoClassEmailUseCase(
    p1.get()
  )
}
