/*
 * Creates or renames a portfolio subfolder in the current class and returns the repository
 * response converted to a presentation item. A non-null id in the params selects the update call,
 * and a null id selects the create call.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.toFoxDriveItem
import kotlinx.coroutines.flow.first

class SavePortfolioSubfolderUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<FoxDriveItem, SavePortfolioSubfolderUseCase.Params>() {

    /**
     * id defaults to null, so leaving it out means a new subfolder is created under parentItemId.
     */
    data class Params(val id: String? = null, val parentItemId: String, val name: String)

    override suspend fun run(params: Params): Result<FoxDriveItem> {
        /**
         * The class id is read once from settings and sent as schoolClassId on either path.
         */
        val classId = settingsRepository.getCurrentClassId().first()
        val response =
            if (params.id != null) foxDriveRepository.updatePortfolioSubfolder(
                id = params.id,
                parentItemId = params.parentItemId,
                name = params.name,
                schoolClassId = classId
            ) else foxDriveRepository.createPortfolioSubfolder(
                parentItemId = params.parentItemId,
                name = params.name,
                schoolClassId = classId
            )
        /**
         * The response is wrapped as success directly, with false passed to toFoxDriveItem.
         */
        return Result.Success.Value(response.toFoxDriveItem(false))
    }
}
