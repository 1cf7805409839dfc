package com.renvirix.presentation.screen.sso_auth.login.univention

import com.renvirix.domain.schoolinfo.GetUniventionSchoolsUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the search for a school that signs in through Univention.
 */
class UniventionSearchSchoolViewModel(
    private val getUniventionSchoolsUseCase: GetUniventionSchoolsUseCase,
) : BaseViewModel()
