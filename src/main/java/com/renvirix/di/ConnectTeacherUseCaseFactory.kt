/*
 * Builds a ConnectTeacherUseCase by resolving its three constructor arguments from a Koin scope,
 * one get call per argument.
 */
package com.renvirix.di

import com.renvirix.domain.registration.ConnectTeacherUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConnectTeacherUseCaseFactory :
    Function2<Scope, DefinitionParameters, ConnectTeacherUseCase> {
  /**
   * If any argument type has no Koin binding, get throws and no use case is returned.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters): ConnectTeacherUseCase =
      ConnectTeacherUseCase(
    p1.get(),
    p1.get(),
    p1.get()
  )
}
