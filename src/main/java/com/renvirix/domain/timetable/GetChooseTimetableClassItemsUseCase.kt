/*
 * Turns the short class records of one school into timetable-choice items, each tagged as a class
 * timetable. The repository is asked with the school id and sync flag. Each returned record maps
 * to exactly one item that keeps its id and name, so the order and count follow the repository's
 * list.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.entities.SchoolClassesShort
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.data.source.schoolclassesshort.SchoolClassesShortRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem

class GetChooseTimetableClassItemsUseCase(
    private val schoolClassesShortRepository: SchoolClassesShortRepository
) : BaseUseCase<List<ChooseTimetablesItem.Item>, GetChooseTimetableClassItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ChooseTimetablesItem.Item>> {
        val items = schoolClassesShortRepository.getSchoolClassesShort(
            params.schoolId,
            params.withSync
        ).map { it.toItemsWithTimetable() }

        return Result.Success.Value(items)
    }

    /**
     * The type is fixed to CLASSES for every item.
     */
    private fun SchoolClassesShort.toItemsWithTimetable() = ChooseTimetablesItem.Item(
        id = id,
        name = name,
        type = CurrentTimetable.Type.CLASSES
    )

    data class Params(
        val schoolId: String,
        val withSync: Boolean = false
    )
}
