package com.renvirix.domain.schoolproperties

import com.renvirix.data.model.schoolproperties.SchoolProperties
import com.renvirix.data.source.schoolproperty.SchoolPropertyRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The modules switched off in the user's schools, pulled from the server first when
 * [Params.withSync] is set.
 */
class GetSchoolProhibitedPropertiesWithSyncUseCase(
    private val schoolPropertyRepository: SchoolPropertyRepository
) : BaseUseCase<List<SchoolProperties>, GetSchoolProhibitedPropertiesWithSyncUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<SchoolProperties>> =
        Result.Success.Value(schoolPropertyRepository.getSchoolProhibitedPropertiesWithSync(params.withSync))

    data class Params(val withSync: Boolean)
}
