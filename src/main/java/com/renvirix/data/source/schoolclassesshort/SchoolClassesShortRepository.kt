package com.renvirix.data.source.schoolclassesshort

import com.renvirix.data.entities.SchoolClassesShort

interface SchoolClassesShortRepository {
    /** The school's classes (not team classes) for the timetable picker. */
    suspend fun getSchoolClassesShort(schoolId: String, withSync: Boolean = false): List<SchoolClassesShort>
}
