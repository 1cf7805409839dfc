package com.renvirix.presentation.screen.classsettings

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of screens that only host fragments: it carries just the base outputs.
 */
class ContainerViewModel : BaseViewModel()
