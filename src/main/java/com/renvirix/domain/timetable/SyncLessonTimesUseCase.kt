/*
 * Calls the repository's lesson-time lookup for a school with the given sync flag and ignores what
 * it returns, so callers get only an empty success.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SyncLessonTimesUseCase(
    private val timetableItemsRepository: TimetableItemsRepository
) : BaseUseCase<Unit, SyncLessonTimesUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        timetableItemsRepository.getLessonTimes(params.schoolId, params.withSync)
        return Result.Success.Empty
    }

    data class Params(
        val schoolId: String,
        val withSync: Boolean = true
    )
}
