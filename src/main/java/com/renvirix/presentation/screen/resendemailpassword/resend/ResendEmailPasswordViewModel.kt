package com.renvirix.presentation.screen.resendemailpassword.resend

import com.renvirix.domain.model.Result
import com.renvirix.domain.user.ConfirmEmailUseCase
import com.renvirix.presentation.screen.resendemailpassword.cantlogin.CantLoginViewModel
import org.koin.core.component.inject

/**
 * View model of the "can't log in" screen's second request: the e-mail that confirms the
 * account's address is sent again, for an account that cannot sign in until it is confirmed.
 */
class ResendEmailPasswordViewModel : CantLoginViewModel() {

    private val confirmEmailUseCase: ConfirmEmailUseCase by inject()

    override suspend fun send(address: String): Result<Unit> =
        confirmEmailUseCase(ConfirmEmailUseCase.Params(address))
}
