package com.renvirix.presentation.screen.resendemailpassword.resend

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the screen that resends the e-mail with the password.
 */
class ResendEmailPasswordViewModel : BaseViewModel()
