/*
 * Searches Untis schools by free text through the school repository. It converts each hit into the
 * Untis variant of the SSO school info model and returns them as a success result.
 */
package com.renvirix.domain.schoolinfo

import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.data.model.sso.toUntisSchoolInfo
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetUntisSchoolsUseCase(
    private val schoolRepository: SchoolRepository
) : BaseUseCase<List<SsoSchoolInfo.UntisSchoolInfo>, GetUntisSchoolsUseCase.Params>() {

    data class Params(
        val searchText: String
    )

    override suspend fun run(params: Params): Result<List<SsoSchoolInfo.UntisSchoolInfo>> {
        return Result.Success.Value(
            schoolRepository.findUntisSchools(params.searchText).map {
                // Order and count follow the repository result, so no hits means an empty success
                // list.
                it.toUntisSchoolInfo()
            }
        )
    }
}
