package com.renvirix.presentation.screen.sso_auth.login.untis

import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.domain.model.Result
import com.renvirix.domain.schoolinfo.GetUntisSchoolsUseCase
import com.renvirix.presentation.screen.sso_auth.login.BaseSsoSearchSchoolViewModel

/**
 * View model of the search for a school that signs in through Untis.
 */
class UntisSearchSchoolViewModel(
    private val getUntisSchoolsUseCase: GetUntisSchoolsUseCase,
) : BaseSsoSearchSchoolViewModel<SsoSchoolInfo.UntisSchoolInfo>() {

    override suspend fun findSchools(text: String): Result<List<SsoSchoolInfo.UntisSchoolInfo>> =
        getUntisSchoolsUseCase(GetUntisSchoolsUseCase.Params(text))
}
