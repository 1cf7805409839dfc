package com.renvirix.presentation.screen.timetable

import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.GetUserRoleUseCase
import com.renvirix.domain.timetable.GetChooseTimetableClassItemsUseCase
import com.renvirix.domain.timetable.GetChooseTimetableTeacherItemsUseCase
import com.renvirix.domain.timetable.GetCurrentTimeTableUseCase
import com.renvirix.domain.timetable.GetTimetableItemsUseCase
import com.renvirix.domain.timetable.GetTimetableTypesUseCase
import com.renvirix.domain.timetable.SetCurrentTimetableUseCase
import com.renvirix.domain.timetable.SyncLessonTimesUseCase
import com.renvirix.domain.timetable.SyncTeacherAbsencesUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the timetable of school [schoolId].
 */
class TimetableViewModel internal constructor(
    private val schoolId: String,
    private val isFoxAdmin: Boolean,
    private val getCurrentTimeTableUseCase: GetCurrentTimeTableUseCase,
    private val getChooseTimetableTeacherItemsUseCase: GetChooseTimetableTeacherItemsUseCase,
    private val getChooseTimetableClassItemsUseCase: GetChooseTimetableClassItemsUseCase,
    private val getTimetableItemsUseCase: GetTimetableItemsUseCase,
    private val setCurrentTimetableUseCase: SetCurrentTimetableUseCase,
    private val setIsHintShownUseCase: SetIsHintShownUseCase,
    private val getTimetableTypesUseCase: GetTimetableTypesUseCase,
    private val getUserRoleUseCase: GetUserRoleUseCase,
    private val syncLessonTimesUseCase: SyncLessonTimesUseCase,
    private val syncTeacherAbsencesUseCase: SyncTeacherAbsencesUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
) : BaseSchoolClassViewModel()
