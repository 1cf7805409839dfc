package com.renvirix.data.source.teachers

import com.renvirix.data.entities.Teachers

interface TeachersRepository {
    /** Every teacher of the principal's school (principal role); withSync pulls them first. */
    suspend fun getTeachersToSchool(withSync: Boolean = false): List<Teachers>
}
