/*
 * Reports how much drive storage the selected class uses. It waits for a non-empty class id, loads
 * that class from the class repository, and copies the used and maximum sizes into a FoxDriveSize
 * success result.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveSize
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class GetFoxDriveSizeUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
) : BaseUseCase<FoxDriveSize, GetFoxDriveSizeUseCase.Params>() {

    override suspend fun run(params: Params): Result<FoxDriveSize> {
        // Wait until a class has been selected
        val classId = settingsRepository.getCurrentClassId().filter { it.isNotEmpty() }.first()
        val classes = schoolClassRepository.getSchoolClassById(classId, false)
        return Result.Success.Value(FoxDriveSize(
            classes.foxDriveUsedSize,
            classes.foxDriveMaxSize,
        ))
    }

    /**
     * Carries no data; the result depends only on the stored class selection.
     */
    class Params
}
