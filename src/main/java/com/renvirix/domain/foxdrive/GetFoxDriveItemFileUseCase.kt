/*
 * Downloads the file behind one drive item for the current class. run takes the class id from
 * settings, passes it with the item's id, parent id and size to the repository download, and
 * returns the resulting File as a success.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import kotlinx.coroutines.flow.first
import java.io.File

class GetFoxDriveItemFileUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<File, GetFoxDriveItemFileUseCase.Params>() {

    data class Params(val item: FoxDriveItem)

    override suspend fun run(params: Params): Result<File> {
        /**
         * first() takes only the class id emitted first and then stops collecting the flow.
         */
        val currentClassId = settingsRepository.getCurrentClassId().first()
        val file = foxDriveRepository.downloadItem(
            id = params.item.id,
            parentId = params.item.parentItemId,
            classId = currentClassId,
            size = params.item.size
        )
        return Result.Success.Value(file)
    }
}
