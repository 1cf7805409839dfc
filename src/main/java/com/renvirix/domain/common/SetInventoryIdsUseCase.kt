/*
 * Stores a chosen inventory context in settings, writing the active role, class, pupil, inventory
 * and school ids in that order, then reports success with no value. The school id comes from the
 * params unless it is empty, in which case it is read from the class named by classId.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetInventoryIdsUseCase(
    private val repository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
) : BaseUseCase<Unit?, SetInventoryIdsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit?> {
        repository.setActiveRole(params.activeRole)
        repository.setCurrentClassId(params.classId)
        repository.setCurrentPupilId(params.pupilId)
        repository.setCurrentInventoryId(params.inventoryId)
        if (params.schoolId.isNotEmpty()) {
            repository.setCurrentSchoolId(params.schoolId)
        } else {
            // No school given: take it from the current class
            val schoolClass = schoolClassRepository.getSchoolClassById(params.classId)
            repository.setCurrentSchoolId(schoolClass.schoolId)
        }

        return Result.Success.Empty
    }

    /**
     * pupilId defaults to null and is written to settings as given, so leaving it out stores null.
     */
    class Params(
        val inventoryId: String,
        val classId: String,
        val schoolId: String,
        val pupilId: String? = null,
        val activeRole: RoleType,
    )
}
