/*
 * Builds RegistrationViewModel from one Boolean definition parameter and twelve collaborators
 * resolved from the Koin scope. These cover invitation-code and parent-code handling, parent and
 * teacher connection and registration, an email-in-use check, plain and SSO login, SSO
 * registration, and a Gson instance. Every collaborator is looked up with a null qualifier and
 * null parameters, so the default binding of each type is used.
 */
package com.renvirix.di

import com.renvirix.domain.auth.LoginUseCase
import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.domain.auth.RegisterWithSsoUseCase
import com.renvirix.domain.registration.ConnectParentUseCase
import com.renvirix.domain.registration.ConnectTeacherUseCase
import com.renvirix.domain.registration.GetPackageForInvitationCodeErrorUseCase
import com.renvirix.domain.registration.GetPupilByParentCodeUseCase
import com.renvirix.domain.registration.IsEmailAlreadyUsedUseCase
import com.renvirix.domain.registration.RegisterParentUseCase
import com.renvirix.domain.registration.RegisterTeacherUseCase
import com.renvirix.domain.registration.ValidateInvitationCodeUseCase
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegistrationViewModelDefinition : (Scope, DefinitionParameters) -> RegistrationViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegistrationViewModel {
        // This Boolean at index 0 is the only definition parameter read here. Every request for
        // this view model must supply it in the first position.
        val isParent = parameters.elementAt<Boolean>(0, Boolean::class)

        // The flag read above is passed as isFromAddCode, and the view model receives it under
        // that name. The remaining arguments are all resolved from the same scope.
        return RegistrationViewModel(
            isFromAddCode = isParent,
            validateInvitationCodeUseCase = scope.get(ValidateInvitationCodeUseCase::class, null, null),
            getPupilByParentCodeUseCase = scope.get(GetPupilByParentCodeUseCase::class, null, null),
            connectParentUseCase = scope.get(ConnectParentUseCase::class, null, null),
            connectTeacherUseCase = scope.get(ConnectTeacherUseCase::class, null, null),
            isEmailAlreadyUsedUseCase = scope.get(IsEmailAlreadyUsedUseCase::class, null, null),
            registerParentUseCase = scope.get(RegisterParentUseCase::class, null, null),
            registerTeacherUseCase = scope.get(RegisterTeacherUseCase::class, null, null),
            loginUseCase = scope.get(LoginUseCase::class, null, null),
            loginWithSsoUseCase = scope.get(LoginWithSsoUseCase::class, null, null),
            getPackageForInvitationCodeErrorUseCase = scope.get(GetPackageForInvitationCodeErrorUseCase::class, null, null),
            registerWithSsoUseCase = scope.get(RegisterWithSsoUseCase::class, null, null),
            gson = scope.get(Gson::class, null, null),
        )
    }
}
