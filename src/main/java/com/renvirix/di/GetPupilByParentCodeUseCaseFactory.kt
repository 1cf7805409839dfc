/*
 * Supplies GetPupilByParentCodeUseCase instances, getting the one dependency each needs from the
 * Koin scope passed in.
 */
package com.renvirix.di

import com.renvirix.domain.registration.GetPupilByParentCodeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPupilByParentCodeUseCaseFactory :
    Function2<Scope, DefinitionParameters, GetPupilByParentCodeUseCase> {
  /**
   * If the dependency type cannot be resolved, p1.get() throws, so this call fails instead of
   * returning.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): GetPupilByParentCodeUseCase =
      GetPupilByParentCodeUseCase(
    p1.get()
  )
}
