package com.renvirix.presentation.screen.registration.steps.emailpassword

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the registration step where the user enters e-mail and password.
 */
class EmailPasswordViewModel : BaseViewModel()
