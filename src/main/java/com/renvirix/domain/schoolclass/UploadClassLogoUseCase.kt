/*
 * Uploads a logo file for the class whose id settings currently hold, then calls getInventory for
 * the current inventory id with true. Both ids are read before the upload starts.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.io.File
import kotlinx.coroutines.flow.first

class UploadClassLogoUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<Unit, UploadClassLogoUseCase.Params>() {

    data class Params(val file: File)

    override suspend fun run(params: Params): com.renvirix.domain.model.Result<Unit> {
        val classId = settingsRepository.getCurrentClassId().first()
        val inventoryId = settingsRepository.getCurrentInventoryId().first()
        /**
         * The upload receives the class id that was read at the start of run.
         */
        schoolClassRepository.uploadLogoForClass(classId, params.file)
        /**
         * Its return value is discarded, and this call starts only after the upload returns.
         */
        inventoryRepository.getInventory(inventoryId, true)
        return Result.Success.Empty
    }
}
