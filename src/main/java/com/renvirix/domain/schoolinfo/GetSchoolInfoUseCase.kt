/*
 * Passes one school id and a sync flag to the repository and wraps the returned school info list
 * as a success result.
 */
package com.renvirix.domain.schoolinfo

import com.renvirix.data.model.schoolinfo.SchoolInfo
import com.renvirix.data.source.schoolinfo.SchoolInfoRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetSchoolInfoUseCase(
    private val schoolInfoRepository: SchoolInfoRepository
) : BaseUseCase<List<SchoolInfo>, GetSchoolInfoUseCase.Params>() {

    data class Params(
        val schoolId: String,
        val withSync: Boolean = false
    )

    override suspend fun run(params: Params): Result<List<SchoolInfo>> {
        return Result.Success.Value(schoolInfoRepository.getSchoolInfoList(params.schoolId, params.withSync))
    }
}
