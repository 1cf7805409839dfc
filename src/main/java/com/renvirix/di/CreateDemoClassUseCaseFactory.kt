/*
 * Provides a CreateDemoClassUseCase to Koin, filling its single dependency from the scope given as
 * p1.
 */
package com.renvirix.di

import com.renvirix.domain.registration.CreateDemoClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateDemoClassUseCaseFactory :
    Function2<Scope, DefinitionParameters, CreateDemoClassUseCase> {
  /**
   * p1.get() resolves the dependency by the type of the constructor parameter it is passed to.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): CreateDemoClassUseCase =
      CreateDemoClassUseCase(
    p1.get()
  )
}
