/*
 * Provides an UpdateAlertScreenVisibilityUseCase to dependency injection, resolving its one
 * constructor dependency by type from a Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.UpdateAlertScreenVisibilityUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateAlertScreenVisibilityUseCaseFactory :
    Function2<Scope, DefinitionParameters, UpdateAlertScreenVisibilityUseCase> {
  /**
   * Can serve as a Koin definition because it takes the scope and the definition parameters.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters):
      UpdateAlertScreenVisibilityUseCase = UpdateAlertScreenVisibilityUseCase(
    p1.get()
  )
}
