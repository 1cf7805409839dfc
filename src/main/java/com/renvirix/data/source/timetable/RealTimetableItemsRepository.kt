/*
 * Serves lesson times, teacher absences and timetable items, by class or by teacher, from the
 * local store on the IO dispatcher. Three of the four reads are cache-first: a non-empty stored
 * list is returned as it is, while an empty one or withSync leads to a pull through RemoteFacade
 * and a second read. Teacher absences work differently: they are pulled only on withSync, so an
 * empty stored day stays empty.
 */
package com.renvirix.data.source.timetable

import com.renvirix.data.entities.TimetableItems
import com.renvirix.data.entities.LessonTimes
import com.renvirix.data.entities.TeacherAbsences
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class RealTimetableItemsRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : TimetableItemsRepository {

    override suspend fun getLessonTimes(schoolId: String, withSync: Boolean): List<LessonTimes> =
        withContext(Dispatchers.IO) {
            // For example, with withSync false and 8 stored lesson times, those 8 come back
            // without a network call; with 0 stored, the method pulls and reads again.
            if (!withSync) {
                val stored = persistenceFacade.getLessonTimes(schoolId).orEmpty()
                if (stored.isNotEmpty()) return@withContext stored
            }
            remoteFacade.syncLessonTimes(schoolId)
            persistenceFacade.getLessonTimes(schoolId).orEmpty()
        }

    override suspend fun getTeacherAbsences(schoolId: String, date: Date, withSync: Boolean): List<TeacherAbsences> =
        withContext(Dispatchers.IO) {
            // There is no empty-store fallback here, unlike the other reads in this class.
            if (withSync) {
                remoteFacade.syncTeacherAbsences(schoolId, date)
            }
            persistenceFacade.getTeacherAbsences(schoolId, date).orEmpty()
        }

    override suspend fun getTimetableItems(schoolId: String, classId: String, withSync: Boolean): List<TimetableItems> =
        withContext(Dispatchers.IO) {
            if (!withSync) {
                val stored = persistenceFacade.getTimetableItems(schoolId, classId).orEmpty()
                if (stored.isNotEmpty()) return@withContext stored
            }
            remoteFacade.syncTimetableItems(schoolId, classId)
            persistenceFacade.getTimetableItems(schoolId, classId).orEmpty()
        }

    /**
     * This is the same cache-first pattern as getTimetableItems, keyed by teacher instead of
     * class.
     */
    override suspend fun getTimetableItemsByTeacherId(schoolId: String, teacherId: String, withSync: Boolean): List<TimetableItems> =
        withContext(Dispatchers.IO) {
            if (!withSync) {
                val stored = persistenceFacade.getTimetableItemsByTeacherId(schoolId, teacherId).orEmpty()
                if (stored.isNotEmpty()) return@withContext stored
            }
            remoteFacade.syncTimetableItemsByTeacherId(schoolId, teacherId)
            persistenceFacade.getTimetableItemsByTeacherId(schoolId, teacherId).orEmpty()
        }
}
