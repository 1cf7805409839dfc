package com.renvirix.data.source.portfolio

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.model.portfolio.SettingsPortfolio

/**
 * The pupils' portfolios of a class, as the server keeps them: whether they are switched on, who
 * may see and change them, and the approval or removal of the files parents and pupils upload.
 * The folders and files themselves are drive entries (FoxDriveRepository).
 */
interface PortfolioRepository {

    /** An empty or null pupilId asks as a teacher (no pupil folder in the answer). */
    suspend fun getPortfolioStatusClass(
        schoolId: String,
        classId: String,
        pupilId: String?
    ): PortfolioStatusClass

    suspend fun getPortfolioSettings(classId: String): SettingsPortfolio

    /** Saves the access settings; a class without portfolios gets them switched on. */
    suspend fun updatePortfolioSettings(classId: String, accessSettings: SettingsPortfolio.AccessSettings)

    suspend fun disablePortfolioClass(classId: String)

    suspend fun approveFile(classId: String, fileId: String)

    suspend fun approveAllFiles(classId: String, folderId: String)

    suspend fun deleteFile(classId: String, fileId: String)

    suspend fun deleteAllFiles(classId: String, folderId: String)
}
