/*
 * Copies a class's organization employees and participants types into settings: run loads the
 * class named in Params, stores both types in that order and returns an empty success.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetEmployeesParticipantsTypeUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
) : BaseUseCase<Unit, SetEmployeesParticipantsTypeUseCase.Params>() {
    data class Params(val classId: String)

    override suspend fun run(params: Params): com.renvirix.domain.model.Result<Unit> {
        /**
         * The second argument is passed as true here, while the other use cases pass nothing or
         * the connectivity status.
         */
        val classes = schoolClassRepository.getSchoolClassById(params.classId, true)
        settingsRepository.setOrganizationEmployeesType(classes.organizationEmployeesType)
        settingsRepository.setOrganizationParticipantsType(classes.organizationParticipantsType)

        return Result.Success.Empty
    }
}
