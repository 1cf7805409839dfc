package com.renvirix.presentation.screen.go_student

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the tutoring advertisement, which greets the signed-in user.
 */
class GoStudentAdvertisingViewModel(
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel()
