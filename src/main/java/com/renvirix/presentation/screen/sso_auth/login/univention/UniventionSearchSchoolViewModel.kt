/*
 * Fills in the search step of BaseSsoSearchSchoolViewModel for Univention schools by passing the
 * typed text to GetUniventionSchoolsUseCase.
 */
package com.renvirix.presentation.screen.sso_auth.login.univention

import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.domain.model.Result
import com.renvirix.domain.schoolinfo.GetUniventionSchoolsUseCase
import com.renvirix.presentation.screen.sso_auth.login.BaseSsoSearchSchoolViewModel

/**
 * View model of the search for a school that signs in through Univention.
 */
class UniventionSearchSchoolViewModel(
    private val getUniventionSchoolsUseCase: GetUniventionSchoolsUseCase,
) : BaseSsoSearchSchoolViewModel<SsoSchoolInfo.UniventionSchoolInfo>() {

    /**
     * The text goes into the use case's Params unchanged, and its Result, success or failure, is
     * returned as it comes.
     */
    override suspend fun findSchools(text: String): Result<List<SsoSchoolInfo.UniventionSchoolInfo>> =
        getUniventionSchoolsUseCase(GetUniventionSchoolsUseCase.Params(text))
}
