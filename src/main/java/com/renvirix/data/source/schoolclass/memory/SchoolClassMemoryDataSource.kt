/*
 * Keeps a school class handed in by callers in an in-memory state flow, while lookups by id skip
 * that flow and read the persistence facade on the IO dispatcher.
 */
package com.renvirix.data.source.schoolclass.memory

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.schoolclass.SchoolClassDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class SchoolClassMemoryDataSource(
    private val persistenceFacade: PersistenceFacade
) : SchoolClassDataSource {

    /**
     * Null until setSchoolClass is first called; each later call replaces the held value.
     */
    private val schoolClassStateFlow = MutableStateFlow<SchoolClasses?>(null)

    override suspend fun setSchoolClass(clazz: SchoolClasses) {
        schoolClassStateFlow.value = clazz
    }

    override suspend fun getSchoolClassById(id: String): SchoolClasses? = withContext(Dispatchers.IO) {
        persistenceFacade.getSchoolClassById(id)
    }
}
