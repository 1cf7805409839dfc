/*
 * Builds the teacher entries for the timetable chooser, but only when settings hold a non-blank
 * principal token; otherwise it returns an empty list. With a token, it loads the school's
 * teachers from the teachers repository and maps each one to a chooser item of teacher type.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.entities.Teachers
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachers.TeachersRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem

class GetChooseTimetableTeacherItemsUseCase(
    private val teachersRepository: TeachersRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<List<ChooseTimetablesItem.Item>, GetChooseTimetableTeacherItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ChooseTimetablesItem.Item>> {
        // Teachers are only listed when a principal token is available
        val parentToken = settingsRepository.getTokens()[RoleType.PRINCIPAL]
        // A missing map entry and an empty or whitespace-only token both fall here, and both still
        // count as success rather than failure.
        return if (parentToken.isNullOrBlank()) {
            Result.Success.Value(emptyList())
        } else {
            Result.Success.Value(
                teachersRepository.getTeachersToSchool(params.withSync).map { it.toChooseTimetableItem() }
            )
        }
    }

    /**
     * Copies only id and fullName, and fixes the type to TEACHERS for every item.
     */
    private fun Teachers.toChooseTimetableItem(): ChooseTimetablesItem.Item {
        return ChooseTimetablesItem.Item(
            id = id,
            fullName = fullName,
            type = CurrentTimetable.Type.TEACHERS
        )
    }

    /**
     * Only withSync is read by run. It defaults to false and is passed straight to
     * getTeachersToSchool.
     */
    data class Params(
        val schoolId: String,
        val withSync: Boolean = false
    )
}
