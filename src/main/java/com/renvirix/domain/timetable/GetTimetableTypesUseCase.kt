/*
 * Builds the list of timetable choices offered for a user role, putting a personal entry tied to
 * the stored teacher id ahead of the class and teacher type entries that role may browse.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem

class GetTimetableTypesUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<List<ChooseTimetablesItem>, GetTimetableTypesUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ChooseTimetablesItem>> {
        // Looks up the id stored for the TEACHER actor type; when none is stored this is null and
        // the MY entries below carry an empty id instead.
        val myId = settingsRepository.getAllActorTypeIds()[RoleType.TEACHER]

        // Any role other than the three listed falls to the else branch and yields an empty list,
        // which is still returned as a success.
        val items = when (params.userRole) {
            ChooseTimetablesItem.RoleType.ADMIN -> listOf(
                ChooseTimetablesItem.Type("CLASSES", CurrentTimetable.Type.CLASSES),
                ChooseTimetablesItem.Type("TEACHERS", CurrentTimetable.Type.TEACHERS)
            )

            ChooseTimetablesItem.RoleType.ADMIN_TEACHER -> listOf(
                ChooseTimetablesItem.Item(myId ?: "", "", CurrentTimetable.Type.MY),
                ChooseTimetablesItem.Type("CLASSES", CurrentTimetable.Type.CLASSES),
                ChooseTimetablesItem.Type("TEACHERS", CurrentTimetable.Type.TEACHERS)
            )

            ChooseTimetablesItem.RoleType.TEACHER -> listOf(
                ChooseTimetablesItem.Item(myId ?: "", "", CurrentTimetable.Type.MY),
                ChooseTimetablesItem.Type("CLASSES", CurrentTimetable.Type.CLASSES)
            )

            else -> emptyList()
        }

        return Result.Success.Value(items)
    }

    data class Params(val userRole: ChooseTimetablesItem.RoleType)
}
