/*
 * Searches Univention schools by free text through the school repository. It converts each hit
 * into the Univention variant of the SSO school info model and returns the list as a success
 * result.
 */
package com.renvirix.domain.schoolinfo

import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.data.model.sso.toUniventionSchoolInfo
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetUniventionSchoolsUseCase(
    private val schoolRepository: SchoolRepository
) : BaseUseCase<List<SsoSchoolInfo.UniventionSchoolInfo>, GetUniventionSchoolsUseCase.Params>() {
    data class Params(
        val searchText: String
    )

    override suspend fun run(params: Params): Result<List<SsoSchoolInfo.UniventionSchoolInfo>> {
        return Result.Success.Value(
            schoolRepository.findUniventionSchools(params.searchText).map {
                // The mapping keeps the repository's order and count, so an empty search gives an
                // empty success list.
                it.toUniventionSchoolInfo()
            }
        )
    }
}
