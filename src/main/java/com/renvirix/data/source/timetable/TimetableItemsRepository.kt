package com.renvirix.data.source.timetable

import com.renvirix.data.entities.TimetableItems
import com.renvirix.data.entities.LessonTimes
import com.renvirix.data.entities.TeacherAbsences
import java.util.Date

interface TimetableItemsRepository {
    /** The school's lesson times; withSync (or an empty store) pulls them first. */
    suspend fun getLessonTimes(schoolId: String, withSync: Boolean): List<LessonTimes>

    /** Teacher absences of the school that last until date or later; withSync pulls them first. */
    suspend fun getTeacherAbsences(schoolId: String, date: Date, withSync: Boolean): List<TeacherAbsences>

    /** The lessons of a class of the school; withSync (or an empty store) pulls them first. */
    suspend fun getTimetableItems(schoolId: String, classId: String, withSync: Boolean): List<TimetableItems>

    /** The lessons a teacher of the school gives; withSync (or an empty store) pulls them first. */
    suspend fun getTimetableItemsByTeacherId(schoolId: String, teacherId: String, withSync: Boolean): List<TimetableItems>
}
