/*
 * Looks up one drive item for the class and pupil read from settings, maps it to a portfolio item
 * and wraps it in a Result. The item at the All Uploads path is flagged and loses its full path. A
 * null from the repository yields Result.Success.Empty rather than an error.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.presentation.model.portfolio.toPortfolioDriveItem
import kotlinx.coroutines.flow.first

class GetPortfolioDriveItemUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<PortfolioDriveItem, GetPortfolioDriveItemUseCase.Params>() {

    override suspend fun run(params: Params): Result<PortfolioDriveItem> {
        // A null id is passed on as an empty string, so getItem always receives a non-null id.
        val itemId = params.itemId ?: ""

        val classId = settingsRepository.currentClassId.first()
        // An empty pupil id is sent as null, the same as having no pupil.
        val pupilId = settingsRepository.currentPupilId.first().takeIf { !it.isNullOrEmpty() }
        return foxDriveRepository.getItem(classId, itemId, pupilId, params.withSync)?.let {
            val isAllUploads = it.fullPath == "/Portfolios/All Uploads"
            it.toPortfolioDriveItem(isAllUploads = isAllUploads).let { mappedItem ->
                // The "All Uploads" folder is returned without its full path
                if (mappedItem.isAllUploads) mappedItem.copy(fullPath = null) else mappedItem
            }.let { mappedItem -> Result.Success.Value(mappedItem) }
        } ?: Result.Success.Empty
    }

    data class Params(val withSync: Boolean, val itemId: String?)
}
