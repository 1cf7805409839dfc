/*
 * Creates a RegisterTeacherUseCase, taking the one object its constructor needs from the given
 * Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.registration.RegisterTeacherUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegisterTeacherUseCaseFactory :
    Function2<Scope, DefinitionParameters, RegisterTeacherUseCase> {
  /**
   * Each call constructs a separate use case instance.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): RegisterTeacherUseCase =
      RegisterTeacherUseCase(
    p1.get()
  )
}
