/*
 * Creates a CheckTokenUseCase whose two constructor dependencies are both looked up in a Koin
 * scope.
 */
package com.renvirix.di

import com.renvirix.domain.auth.CheckTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CheckTokenUseCaseFactory : Function2<Scope, DefinitionParameters, CheckTokenUseCase> {
  /**
   * Each p1.get() infers the type to resolve from the constructor slot it fills, and both lookups
   * use the same scope.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): CheckTokenUseCase =
      CheckTokenUseCase(
    p1.get(),
    p1.get()
  )
}
