/*
 * Constructs a ValidateInvitationCodeUseCase, getting its single constructor dependency from the
 * Koin scope passed as p1.
 */
package com.renvirix.di

import com.renvirix.domain.registration.ValidateInvitationCodeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ValidateInvitationCodeUseCaseFactory :
    Function2<Scope, DefinitionParameters, ValidateInvitationCodeUseCase> {
  /**
   * The type to resolve follows from the constructor, so changing that parameter changes what is
   * looked up.
   */
  public override fun invoke(p1: Scope, p2: DefinitionParameters):
      ValidateInvitationCodeUseCase = ValidateInvitationCodeUseCase(
    p1.get()
  )
}
