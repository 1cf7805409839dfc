package com.renvirix.presentation.screen.registration.steps.entername

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the registration step where the user enters title, name and phone number.
 */
class EnterNameViewModel : BaseViewModel()
