/*
 * Resolves a school's currently selected timetable, checks that the stored choice still points at
 * something that exists, and otherwise replaces it with a role-based default. Class choices are
 * checked against the school's short class list. Teacher choices are checked against the teacher
 * list only when a principal token is present, and any other type is returned as stored. The
 * default comes from the user's roles in the school and is saved back to settings before it is
 * returned, so the next call reads it as the current item.
 */
package com.renvirix.domain.timetable

import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclassesshort.SchoolClassesShortRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachers.TeachersRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem

class GetCurrentTimeTableUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository,
    private val schoolClassesShortRepository: SchoolClassesShortRepository,
    private val teachersRepository: TeachersRepository
) : BaseUseCase<CurrentTimetable, GetCurrentTimeTableUseCase.Params>() {
    override suspend fun run(params: Params): Result<CurrentTimetable> {
        val current = settingsRepository.getCurrentTimetableItem(params.schoolId)
        // A stored NONE item also lands here, so a NONE default saved earlier makes every later
        // call recompute the default.
        if (current == null || current.timetableType == CurrentTimetable.Type.NONE) {
            return Result.Success.Value(setDefaultCurrentTimeTableItem(params.schoolId))
        }
        when (current.timetableType) {
            CurrentTimetable.Type.CLASSES -> {
                val isCorrect = schoolClassesShortRepository.getSchoolClassesShort(
                    schoolId = params.schoolId
                ).any { it.id == current.itemId }
                return if (isCorrect) Result.Success.Value(current)
                else Result.Success.Value(setDefaultCurrentTimeTableItem(params.schoolId))
            }
            CurrentTimetable.Type.TEACHERS -> {
                // Without a principal token the teacher list cannot be checked, so the stored item is kept
                val parentToken = settingsRepository.getTokens()[RoleType.PRINCIPAL]
                return if (parentToken.isNullOrBlank()) {
                    Result.Success.Value(current)
                } else {
                    // Called with its default arguments, so the check uses whatever teachers the
                    // repository gives without the sync option the chooser can request.
                    val isCorrect = teachersRepository.getTeachersToSchool().any { it.id == current.itemId }
                    return if (isCorrect) Result.Success.Value(current)
                    else Result.Success.Value(setDefaultCurrentTimeTableItem(params.schoolId))
                }
            }
            else -> return Result.Success.Value(current)
        }
    }

    private suspend fun setDefaultCurrentTimeTableItem(schoolId: String): CurrentTimetable {
        val inventory = inventoryRepository.getRolesBySchoolId(schoolId)
        val roleType = ChooseTimetablesItem.RoleType.getTimetableRoleType(
            isAdmin = inventory.isAdmin,
            isTeacher = inventory.isTeacher,
            isParent = inventory.isParent
        )
        // PARENT and ADMIN both default to the school's first class. Every other role defaults to
        // the user's own teacher actor id, shown as a MY timetable with an empty name.
        val item = when (roleType) {
            ChooseTimetablesItem.RoleType.PARENT, ChooseTimetablesItem.RoleType.ADMIN -> {
                schoolClassesShortRepository.getSchoolClassesShort(schoolId).firstOrNull()?.let {
                    CurrentTimetable(it.id, CurrentTimetable.Type.CLASSES, it.name)
                }
            }
            else -> {
                settingsRepository.getAllActorTypeIds()[RoleType.TEACHER]?.let {
                    CurrentTimetable(it, CurrentTimetable.Type.MY, "")
                }
            }
        } ?: CurrentTimetable("", CurrentTimetable.Type.NONE, "")
        settingsRepository.setCurrentTimetableItem(schoolId, item)
        return item
    }

    data class Params(
        val schoolId: String
    )
}
