package com.renvirix.presentation.screen.systemmessage

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the screen that asks for a critical update of the app.
 */
class CriticalUpdateViewModel : BaseViewModel()
