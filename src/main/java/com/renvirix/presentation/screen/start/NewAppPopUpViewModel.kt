package com.renvirix.presentation.screen.start

import com.renvirix.domain.main.SetNeedShowTutorialUseCase
import com.renvirix.domain.main.SetNewAppPopUpShownUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the pop-up that announces the new app.
 */
class NewAppPopUpViewModel(
    private val setNewAppPopUpShownUseCase: SetNewAppPopUpShownUseCase,
    private val setNeedShowTutorialUseCase: SetNeedShowTutorialUseCase,
) : BaseViewModel()
