package com.renvirix.presentation.screen.syncuserdata

import com.renvirix.domain.user.SyncUserDataUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the screen that syncs the user's data.
 */
class SyncUserDataViewModel(
    private val syncUserDataUseCase: SyncUserDataUseCase,
) : BaseViewModel()
