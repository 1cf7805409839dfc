/*
 * Defines the repository contract for teacher-to-class and principal lookups, mirroring the data
 * source but with no default bodies, so an implementation must supply every method.
 */
package com.renvirix.data.source.teachertoclass

import com.renvirix.data.entities.Principals
import com.renvirix.data.entities.TeacherToClasses

interface TeacherToClassRepository {
    /**
     * Unlike the other lookups, force has no default here, so every caller must pass it.
     */
    suspend fun getOpenForParentDiscussionTeachersByClassId(classId: String, force: Boolean): List<TeacherToClasses>

    suspend fun getTeacherToClasses(classId: String): TeacherToClasses

    suspend fun saveTeacherToClass(classId: String, teacherToClass: TeacherToClasses)

    /**
     * This returns a non-null value, whereas the data source variant may return null.
     */
    suspend fun getTeacherToClassByUserId(classId: String, userId: String, force: Boolean = false): TeacherToClasses

    suspend fun getTeachersToClass(classId: String, force: Boolean = false): List<TeacherToClasses>

    suspend fun getTeachersAndPrincipalsToClass(classId: String, force: Boolean = false): List<TeacherToClasses>

    suspend fun getPrincipalsToSchool(schoolId: String, force: Boolean = false): List<Principals>
}
