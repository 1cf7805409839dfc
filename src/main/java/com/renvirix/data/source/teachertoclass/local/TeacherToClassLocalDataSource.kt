/*
 * Serves teacher-to-class and principal lookups from a PersistenceFacade, running each supported
 * query on Dispatchers.IO so the calling coroutine's thread is not blocked by persistence work.
 */
package com.renvirix.data.source.teachertoclass.local

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.teachertoclass.TeacherToClassDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeacherToClassLocalDataSource(
    private val persistenceFacade: PersistenceFacade
) : TeacherToClassDataSource {
    /**
     * This delegates to the interface default, so the call always throws
     * UnsupportedOperationException.
     */
    override suspend fun getTeacherToClasses(classId: String): TeacherToClasses {
        return super.getTeacherToClasses(classId)
    }

    /**
     * Like the method above, this throws through the interface default, so this source offers no
     * write path.
     */
    override suspend fun saveTeacherToClass(classId: String, teacherToClass: TeacherToClasses) {
        super.saveTeacherToClass(classId, teacherToClass)
    }

    /**
     * The return type is inferred from the facade call inside withContext, and the compiler
     * requires it to fit the nullable type declared by the interface.
     */
    override suspend fun getTeacherToClassByUserId(classId: String, userId: String) =
        withContext(Dispatchers.IO) {
            persistenceFacade.getTeacherToClassesByUserId(classId, userId)
        }

    override suspend fun getTeachersToClass(classId: String) =
        withContext(Dispatchers.IO) {
            persistenceFacade.getTeacherToClassesByClassId(classId)
        }

    override suspend fun getTeachersAndPrincipalsToClass(classId: String) = withContext(
        Dispatchers.IO
    ) {
        persistenceFacade.getTeacherAndPrincipalsByClassId(classId)
    }

    override suspend fun getPrincipalsToSchool(schoolId: String) =
        withContext(Dispatchers.IO) {
            persistenceFacade.getPrincipalsBySchoolId(schoolId)
        }

    /**
     * Any selection of teachers open for parent discussion is left to the facade call; this method
     * only moves that call onto the IO dispatcher.
     */
    override suspend fun getOpenForParentDiscussionTeachersByClassId(classId: String) = withContext(
        Dispatchers.IO) {
        persistenceFacade.getOpenForParentDiscussionTeachersByClassId(classId)
    }
}
