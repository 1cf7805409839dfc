/*
 * Describes what a class data source can do, with every operation defaulting to
 * UnsupportedOperationException. A source overrides only the calls it supports, and the repository
 * decides which source each call reaches.
 */
package com.renvirix.data.source.schoolclass

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.model.schoolinfo.ClassStatistics
import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import java.io.File

interface SchoolClassDataSource {

    suspend fun hasPurchasedFeatureChangeRequest(classId: String): Boolean {
        throw UnsupportedOperationException()
    }
    suspend fun submitPurchasedFeatureChangeRequest(purchasedFeature: SubmitPurchasedFeature) {
        throw UnsupportedOperationException()
    }
    /**
     * Null means the class is not known to this source; the repository then tries the remote
     * source or raises 404.
     */
    suspend fun getSchoolClassById(id: String): SchoolClasses? {
        throw UnsupportedOperationException()
    }
    suspend fun deleteClassLogo(id: String) {
        throw UnsupportedOperationException()
    }
    suspend fun setSchoolClass(clazz: SchoolClasses) {
        throw UnsupportedOperationException()
    }
    suspend fun updateClass(schoolClass: SchoolClasses) {
        throw UnsupportedOperationException()
    }
    suspend fun uploadLogoForClass(classId: String, file: File) {
        throw UnsupportedOperationException()
    }
    suspend fun getSchoolClassStatistics(classId: String): ClassStatistics {
        throw UnsupportedOperationException()
    }

    /**
     * Null here is passed through unchanged by the repository.
     */
    suspend fun getFuturePlanInfo(classId: String): FuturePlanInfo? {
        throw UnsupportedOperationException()
    }

}
