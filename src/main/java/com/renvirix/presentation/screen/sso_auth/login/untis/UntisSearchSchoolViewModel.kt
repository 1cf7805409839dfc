package com.renvirix.presentation.screen.sso_auth.login.untis

import com.renvirix.domain.schoolinfo.GetUntisSchoolsUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the search for a school that signs in through Untis.
 */
class UntisSearchSchoolViewModel(
    private val getUntisSchoolsUseCase: GetUntisSchoolsUseCase,
) : BaseViewModel()
