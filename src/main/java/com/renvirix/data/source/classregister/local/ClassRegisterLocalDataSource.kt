/*
 * Reads class register lists and weekly records from local storage by passing each query straight
 * to PersistenceFacade on the IO dispatcher.
 */
package com.renvirix.data.source.classregister.local

import com.renvirix.data.entities.classregister.response.ClassRegisterCommonModel
import com.renvirix.data.entities.classregister.response.ClassRegisterRecord
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.classregister.ClassRegisterDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClassRegisterLocalDataSource(private val persistenceFacade: PersistenceFacade) : ClassRegisterDataSource {

    override suspend fun getClassRegister(schoolId: String, classId: String): List<ClassRegisterCommonModel> {
        // Switching to Dispatchers.IO keeps the persistence call off the caller's thread, and the
        // function suspends until the list comes back.
        return withContext(Dispatchers.IO) {
            persistenceFacade.getClassRegisterListForSchool(schoolId, classId)
        }
    }

    override suspend fun getClassRegisterRecords(schoolId: String, classId: String, weekOfYear: String): List<ClassRegisterRecord> {
        // weekOfYear goes through unchanged as a String, so any parsing or validation is left to
        // the facade.
        return withContext(Dispatchers.IO) {
            persistenceFacade.getClassRegisterRecordsListForClass(schoolId, classId, weekOfYear)
        }
    }
}
