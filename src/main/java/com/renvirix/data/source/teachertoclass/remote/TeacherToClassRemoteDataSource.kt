/*
 * Implements TeacherToClassDataSource with every call run on Dispatchers.IO. Most reads first call
 * a RemoteFacade sync method and then return a PersistenceFacade query, so the local read starts
 * only after the sync returns. The remaining methods read or save through RemoteFacade alone.
 */
package com.renvirix.data.source.teachertoclass.remote

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.source.teachertoclass.TeacherToClassDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeacherToClassRemoteDataSource(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : TeacherToClassDataSource {
    /**
     * Both the sync and the local query get the same classId and userId pair.
     */
    override suspend fun getTeacherToClassByUserId(classId: String, userId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.syncTeacherToClasses(classId, userId)
            persistenceFacade.getTeacherToClassesByUserId(classId, userId)
        }

    override suspend fun getTeachersToClass(classId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.syncTeacherToClasses(classId)
            persistenceFacade.getTeacherToClassesByClassId(classId)
        }

    /**
     * Unlike the other reads, nothing is synced or read locally, and the remote result is returned
     * as a List via toList.
     */
    override suspend fun getTeachersAndPrincipalsToClass(classId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.getTeachersToClass(classId).toList()
        }


    /**
     * Syncs by school rather than by class, then reads back by the same schoolId.
     */
    override suspend fun getPrincipalsToSchool(schoolId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.syncPrincipals(schoolId)

            persistenceFacade.getPrincipalsBySchoolId(schoolId)
        }

    /**
     * Writes go only to RemoteFacade; PersistenceFacade is not touched here.
     */
    override suspend fun saveTeacherToClass(classId: String, teacherToClass: TeacherToClasses) {
        withContext(Dispatchers.IO) {
            remoteFacade.saveTeacherToClasses(classId, teacherToClass)
        }
    }

    override suspend fun getTeacherToClasses(classId: String): TeacherToClasses {
        return withContext(Dispatchers.IO) {
            remoteFacade.getTeacherToClasses(classId)
        }
    }

    /**
     * Uses the same class-wide sync call as getTeachersToClass; only the persistence query
     * differs.
     */
    override suspend fun getOpenForParentDiscussionTeachersByClassId(classId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.syncTeacherToClasses(classId)

            persistenceFacade.getOpenForParentDiscussionTeachersByClassId(classId)
        }


}
