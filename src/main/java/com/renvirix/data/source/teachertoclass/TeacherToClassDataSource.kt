/*
 * Declares a teacher-to-class data source whose every method has a default body that throws
 * UnsupportedOperationException. An implementation overrides only the lookups it can serve, and
 * any other call fails at runtime. Lookups are keyed by class id, except principals, which are
 * keyed by school id.
 */
package com.renvirix.data.source.teachertoclass

import com.renvirix.data.entities.Principals
import com.renvirix.data.entities.TeacherToClasses

interface TeacherToClassDataSource {
    suspend fun getTeacherToClasses(classId: String): TeacherToClasses {
        throw UnsupportedOperationException()
    }

    suspend fun saveTeacherToClass(classId: String, teacherToClass: TeacherToClasses) {
        throw UnsupportedOperationException()
    }

    /**
     * This is the only lookup here with a nullable result, so an implementation can report that no
     * entry matches the user.
     */
    suspend fun getTeacherToClassByUserId(classId: String, userId: String): TeacherToClasses? {
        throw UnsupportedOperationException()
    }

    suspend fun getTeachersToClass(classId: String): List<TeacherToClasses> {
        throw UnsupportedOperationException()
    }

    suspend fun getTeachersAndPrincipalsToClass(classId: String): List<TeacherToClasses> {
        throw UnsupportedOperationException()
    }

    suspend fun getPrincipalsToSchool(schoolId: String): List<Principals> {
        throw UnsupportedOperationException()
    }

    suspend fun getOpenForParentDiscussionTeachersByClassId(classId: String): List<TeacherToClasses> {
        throw UnsupportedOperationException()
    }
}
