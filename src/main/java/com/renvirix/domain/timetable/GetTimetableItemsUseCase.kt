package com.renvirix.domain.timetable

import com.renvirix.data.entities.TimetableItems
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The lessons of the chosen timetable of a school, by day of the week and lesson: a class's
 * lessons for [CurrentTimetable.Type.CLASSES], a teacher's (the user's own for
 * [CurrentTimetable.Type.MY]) otherwise. Nothing is chosen: no lessons.
 */
class GetTimetableItemsUseCase(
    private val timetableItemsRepository: TimetableItemsRepository
) : BaseUseCase<List<TimetableItems>, GetTimetableItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<TimetableItems>> {
        val timetable = params.currentTimetable
        if (timetable.itemId.isEmpty()) return Result.Success.Value(emptyList())
        val items = when (timetable.timetableType) {
            CurrentTimetable.Type.NONE -> emptyList()
            CurrentTimetable.Type.CLASSES ->
                timetableItemsRepository.getTimetableItems(params.schoolId, timetable.itemId, params.withSync)
            CurrentTimetable.Type.MY, CurrentTimetable.Type.TEACHERS ->
                timetableItemsRepository.getTimetableItemsByTeacherId(params.schoolId, timetable.itemId, params.withSync)
        }
        return Result.Success.Value(items.sortedWith(compareBy({ it.dayOfWeek }, { it.lesson })))
    }

    data class Params(
        val schoolId: String,
        val currentTimetable: CurrentTimetable,
        val withSync: Boolean = false
    )
}
