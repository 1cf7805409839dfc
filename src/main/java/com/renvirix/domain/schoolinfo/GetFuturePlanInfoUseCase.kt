package com.renvirix.domain.schoolinfo

import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The plan change agreed for class [Params.classId] that starts later ("from <date>" in the class
 * settings), as the server reports it; an empty success when there is none. It only informs: the
 * class keeps its current plan until the server itself switches it.
 */
class GetFuturePlanInfoUseCase(
    private val schoolInfoDataRepository: SchoolClassRepository
) : BaseUseCase<FuturePlanInfo, GetFuturePlanInfoUseCase.Params>() {

    override suspend fun run(params: Params): Result<FuturePlanInfo> {
        val info = schoolInfoDataRepository.getFuturePlanInfo(params.classId)
        return if (info != null) Result.Success.Value(info) else Result.Success.Empty
    }

    data class Params(val classId: String)
}
