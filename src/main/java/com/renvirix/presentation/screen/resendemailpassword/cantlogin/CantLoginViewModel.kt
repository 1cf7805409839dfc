package com.renvirix.presentation.screen.resendemailpassword.cantlogin

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the "can't log in" help screen.
 */
class CantLoginViewModel : BaseViewModel()
