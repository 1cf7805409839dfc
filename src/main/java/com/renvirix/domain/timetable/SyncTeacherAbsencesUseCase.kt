/*
 * Calls the repository's teacher-absence lookup for a school, dated to the Monday returned by
 * TimetableChangesDateHelper, and ignores its result, answering with an empty success.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.helpers.TimetableChangesDateHelper
import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SyncTeacherAbsencesUseCase(
    private val timetableItemsRepository: TimetableItemsRepository
) : BaseUseCase<Unit, SyncTeacherAbsencesUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val date = TimetableChangesDateHelper.getDateOfMonday()
        timetableItemsRepository.getTeacherAbsences(params.schoolId, date, params.withSync)
        return Result.Success.Empty
    }

    /**
     * withSync defaults to true, so callers must pass false to skip syncing.
     */
    data class Params(
        val schoolId: String,
        val withSync: Boolean = true
    )
}
