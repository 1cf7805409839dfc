/*
 * Produces a GetPackageForInvitationCodeErrorUseCase in Koin style, fetching its single
 * constructor argument from the scope by type.
 */
package com.renvirix.di

import com.renvirix.domain.registration.GetPackageForInvitationCodeErrorUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPackageForInvitationCodeErrorUseCaseFactory :
    Function2<Scope, DefinitionParameters, GetPackageForInvitationCodeErrorUseCase> {
  /**
   * Resolution happens at call time, so the needed binding must be registered before this runs.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters):
      GetPackageForInvitationCodeErrorUseCase = GetPackageForInvitationCodeErrorUseCase(
    p1.get()
  )
}
