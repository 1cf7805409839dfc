package com.renvirix.presentation.screen.accountDeletion

import com.renvirix.domain.auth.GetFcmTokenFlowUseCase
import com.renvirix.domain.user.ClearUserInfoUseCase
import com.renvirix.domain.user.RequestDeleteAccountUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of asking for the user's account to be deleted.
 */
class DeleteAccountViewModel(
    private val clearUserInfoUseCase: ClearUserInfoUseCase,
    private val getFcmTokenFlowUseCase: GetFcmTokenFlowUseCase,
    private val requestDeleteAccountUseCase: RequestDeleteAccountUseCase,
) : BaseViewModel()
