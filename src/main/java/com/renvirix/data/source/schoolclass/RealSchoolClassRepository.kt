/*
 * Implements the class repository over an in-memory and a remote data source. Every call goes
 * straight to the remote source except the class lookup, which tries memory first unless forced
 * and runs under a mutex. Nothing here writes to the memory source, so whatever fills it lies
 * outside this class.
 */
package com.renvirix.data.source.schoolclass

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.schoolinfo.ClassStatistics
import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RealSchoolClassRepository(
    private val memory: SchoolClassDataSource,
    private val remote: SchoolClassDataSource
) : SchoolClassRepository {

    /**
     * Guards class lookups only; the other calls never take it, so a lookup can overlap an update
     * or upload.
     */
    val mutex = Mutex()

    override suspend fun hasPurchasedFeatureChangeRequest(classId: String): Boolean {
        return remote.hasPurchasedFeatureChangeRequest(classId)
    }
    override suspend fun submitPurchasedFeatureChangeRequest(purchasedFeature: SubmitPurchasedFeature) {
        remote.submitPurchasedFeatureChangeRequest(purchasedFeature)
    }

    // Uses the in-memory copy unless forced, falling back to remote; throws 404 when nothing is found.
    override suspend fun getSchoolClassById(id: String, force: Boolean): SchoolClasses {
        // The lock is held across the remote call, so concurrent lookups wait for each other's
        // network round trip. A remote result is returned but not stored in memory.
        return mutex.withLock {
            (if (force) remote.getSchoolClassById(id)
            else memory.getSchoolClassById(id) ?: remote.getSchoolClassById(id))
                ?: throw RemoteFacadeException(404, "")
        }
    }

    override suspend fun deleteClassLogo(id: String) {
        remote.deleteClassLogo(id)
    }

    override suspend fun updateClass(schoolClass: SchoolClasses) {
        // Goes to remote only; a later lookup without force may still find the older in-memory
        // copy.
        remote.updateClass(schoolClass)
    }

    override suspend fun uploadLogoForClass(classId: String, file: File) {
        remote.uploadLogoForClass(classId, file)
    }

    override suspend fun getSchoolClassStatistics(classId: String): ClassStatistics {
        return remote.getSchoolClassStatistics(classId)
    }

    override suspend fun getFuturePlanInfo(classId: String): FuturePlanInfo? {
        return remote.getFuturePlanInfo(classId)
    }

}
