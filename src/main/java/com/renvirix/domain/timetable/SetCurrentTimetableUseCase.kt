/*
 * Saves the timetable the user picked as the current one for a school, storing it as type MY
 * whenever the picked item id equals the stored teacher id.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetCurrentTimetableUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SetCurrentTimetableUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val myId = settingsRepository.getAllActorTypeIds()[RoleType.TEACHER]

        // Example: with stored teacher id t1, picking item t1 from the teachers list saves type MY
        // rather than TEACHERS; any other id keeps the passed type.
        val type = if (myId == params.itemId) CurrentTimetable.Type.MY else params.timetableType
        val item = CurrentTimetable(
            itemId = params.itemId,
            type = type,
            name = params.name
        )

        settingsRepository.setCurrentTimetableItem(params.schoolId, item)
        return Result.Success.Empty
    }

    class Params(
        val itemId: String,
        val schoolId: String,
        val timetableType: CurrentTimetable.Type,
        val name: String
    )
}
