/*
 * Builds an IsEmailAlreadyUsedUseCase for Koin by asking the scope for the single dependency its
 * constructor declares.
 */
package com.renvirix.di

import com.renvirix.domain.registration.IsEmailAlreadyUsedUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsEmailAlreadyUsedUseCaseFactory :
    Function2<Scope, DefinitionParameters, IsEmailAlreadyUsedUseCase> {
  /**
   * Type inference from the constructor decides what p1.get() looks up, and no qualifier is given.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): IsEmailAlreadyUsedUseCase =
      IsEmailAlreadyUsedUseCase(
    p1.get()
  )
}
