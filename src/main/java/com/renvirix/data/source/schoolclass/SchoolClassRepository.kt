/*
 * Sets the contract callers use for classes: lookup, update, logo upload and removal, statistics,
 * plan info and purchased feature change requests.
 */
package com.renvirix.data.source.schoolclass

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.model.schoolinfo.ClassStatistics
import com.renvirix.data.model.schoolinfo.FuturePlanInfo
import java.io.File

interface SchoolClassRepository {
    suspend fun hasPurchasedFeatureChangeRequest(classId: String): Boolean
    suspend fun submitPurchasedFeatureChangeRequest(purchasedFeature: SubmitPurchasedFeature)
    /**
     * force defaults to false, so callers get the in-memory copy when one exists; the result is
     * non-null, and a missing class surfaces as an exception.
     */
    suspend fun getSchoolClassById(id: String, force: Boolean = false): SchoolClasses
    suspend fun deleteClassLogo(id: String)
    suspend fun updateClass(schoolClass: SchoolClasses)
    suspend fun uploadLogoForClass(classId: String, file: File)
    suspend fun getSchoolClassStatistics(classId: String): ClassStatistics

    /** The plan change agreed for the class that starts later, or null when there is none. */
    suspend fun getFuturePlanInfo(classId: String): FuturePlanInfo?

}
