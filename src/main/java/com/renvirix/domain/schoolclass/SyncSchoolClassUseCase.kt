/*
 * Loads the class currently selected in settings through the school class repository, passing the
 * device's connectivity status as the second argument, and returns an empty success once that call
 * completes.
 */
package com.renvirix.domain.schoolclass

import android.content.Context
import com.renvirix.common.extension.getConnectivityStatus
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class SyncSchoolClassUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository,
    private val context: Context,
) : BaseUseCase<Unit, SyncSchoolClassUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<Unit> {
        val classId = settingsRepository.getCurrentClassId().first()
        // The loaded class is discarded, so whatever this call achieves happens inside the
        // repository while it loads.
        schoolClassRepository.getSchoolClassById(classId, context.getConnectivityStatus())

        return Result.Success.Empty
    }
}
