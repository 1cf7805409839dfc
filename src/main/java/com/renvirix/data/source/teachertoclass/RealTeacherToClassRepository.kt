/*
 * Serves teacher-to-class and principal lookups by choosing between a local and a remote data
 * source, and sends saves and single-class fetches straight to the remote one. Reads with a force
 * flag go to remote when it is true; otherwise they try local first and fall back to remote on a
 * null or empty result. A shared mutex lets only one of these reads run at a time.
 */
package com.renvirix.data.source.teachertoclass

import com.renvirix.data.entities.Principals
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.facades.RemoteFacadeException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RealTeacherToClassRepository(
    private val local: TeacherToClassDataSource,
    private val remote: TeacherToClassDataSource
    ): TeacherToClassRepository{

    /**
     * Mutex is not reentrant, so a locked method that calls another locked method here would
     * suspend forever.
     */
    private val mutex = Mutex()

    override suspend fun getTeacherToClassByUserId(
        classId: String,
        userId : String,
        force: Boolean
    ): TeacherToClasses = mutex.withLock {
            when {
                force -> remote.getTeacherToClassByUserId(classId, userId)
                else -> local.getTeacherToClassByUserId(classId, userId) ?: remote.getTeacherToClassByUserId(classId, userId)
            } ?: kotlin.run { throw RemoteFacadeException(404, "") }
    }

    override suspend fun getTeachersToClass(classId: String, force: Boolean): List<TeacherToClasses> {
        mutex.withLock {
            return when {
                force -> remote.getTeachersToClass(classId)
                else ->
                    local.getTeachersToClass(classId).ifEmpty {
                        remote.getTeachersToClass(classId)
                    }
            }
        }
    }

    override suspend fun getTeachersAndPrincipalsToClass(
        classId: String,
        force: Boolean
    ): List<TeacherToClasses> {
        // The force flag has no effect here; this always reads remote and takes no lock.
        return remote.getTeachersAndPrincipalsToClass(classId)
    }

    override suspend fun getPrincipalsToSchool(schoolId: String, force: Boolean): List<Principals> {
        mutex.withLock {
            return when {
                force -> remote.getPrincipalsToSchool(schoolId)
                else ->
                    local.getPrincipalsToSchool(schoolId).ifEmpty {
                        remote.getPrincipalsToSchool(schoolId)
                    }
            }
        }
    }

    override suspend fun saveTeacherToClass(classId: String, teacherToClass : TeacherToClasses) {
        remote.saveTeacherToClass(classId, teacherToClass)
    }

    override suspend fun getTeacherToClasses(classId: String): TeacherToClasses {
        return remote.getTeacherToClasses(classId)
    }

    override suspend fun getOpenForParentDiscussionTeachersByClassId(
        classId: String,
        force: Boolean
    ): List<TeacherToClasses> {
        mutex.withLock {
            return when {
                force -> remote.getOpenForParentDiscussionTeachersByClassId(classId)
                else ->
                    local.getOpenForParentDiscussionTeachersByClassId(classId).ifEmpty {
                        remote.getOpenForParentDiscussionTeachersByClassId(classId)
                    }
            }
        }
    }
}
