/*
 * Serves school class operations from the server, switching each call to the IO dispatcher. Logo,
 * update, sync and purchased-feature calls delegate to RemoteFacade. Statistics and future plan
 * info call SchoolClassService directly and turn HTTP responses into results or
 * RemoteFacadeException. Class lookups store the server copy through a sync and then return what
 * persistence holds.
 */
package com.renvirix.data.source.schoolclass.remote

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.schoolinfo.ClassStatistics
import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import com.renvirix.data.source.schoolclass.SchoolClassDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class SchoolClassRemoteDataSource(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : SchoolClassDataSource {

    /**
     * Resolved once at construction, so the facade's custom API facade must already be usable when
     * this source is created.
     */
    private val schoolClassService: SchoolClassService = remoteFacade.customApiFacade.schoolClassService

    override suspend fun hasPurchasedFeatureChangeRequest(classId: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext remoteFacade.classHasPurchasedFeatureChangeRequest(classId)
    }

    override suspend fun submitPurchasedFeatureChangeRequest(purchasedFeature: SubmitPurchasedFeature): Unit = withContext(Dispatchers.IO) {
        remoteFacade.submitPurchasedFeatureChangeRequestForClass(purchasedFeature)
    }

    // Refreshes the local copy from the server, then reads it back from persistence.
    override suspend fun getSchoolClassById(id: String): SchoolClasses? = withContext(Dispatchers.IO) {
        // If the sync throws, the exception propagates and the persistence read never runs.
        remoteFacade.syncSchoolClass(id)
        persistenceFacade.getSchoolClassById(id)
    }

    override suspend fun deleteClassLogo(id: String): Unit = withContext(Dispatchers.IO) {
        remoteFacade.deleteClassPicture(id)
    }

    override suspend fun updateClass(schoolClass: SchoolClasses): Unit = withContext(Dispatchers.IO) {
        remoteFacade.updateClasses(schoolClass)
    }

    override suspend fun uploadLogoForClass(classId: String, file: File): Unit = withContext(Dispatchers.IO) {
        remoteFacade.uploadLogoForClass(classId, file)
    }

    override suspend fun getSchoolClassStatistics(classId: String): ClassStatistics = withContext(Dispatchers.IO) {
        val response = schoolClassService.getSchoolClassStatistics(classId)
        if (response.isSuccessful) {
            // The !! turns a successful response without a body into a NullPointerException rather
            // than a null result.
            return@withContext response.body()!!
        } else {
            // Any non-2xx status, such as 500, surfaces as RemoteFacadeException carrying that
            // code and the response message.
            throw RemoteFacadeException(response.code(), response.message())
        }
    }

    // No agreed plan change answers 204 (no body) or 404: null.
    override suspend fun getFuturePlanInfo(classId: String): FuturePlanInfo? = withContext(Dispatchers.IO) {
        val response = schoolClassService.getFuturePlanInfo(classId)
        when {
            response.isSuccessful -> response.body()
            // Among failed responses only 404 maps to null; a 403, for example, falls to the else
            // branch and throws.
            response.code() == 404 -> null
            else -> throw RemoteFacadeException(response.code(), response.message())
        }
    }
}
