package com.renvirix.domain.schoolclass

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Removes the logo of [Params.classId] (the current class when null) on the server, then
 * refreshes the class and the class picker's entry so that neither shows the old logo.
 */
class DeleteClassLogoUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<Unit, DeleteClassLogoUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val classId = params.classId ?: settingsRepository.getCurrentClassId().first()
        require(classId.isNotEmpty()) { "No class selected" }
        schoolClassRepository.deleteClassLogo(classId)
        schoolClassRepository.getSchoolClassById(classId, true)
        val inventoryId = settingsRepository.getCurrentInventoryId().first()
        if (inventoryId.isNotEmpty()) {
            // The picker entry carries the logo id; pull the entries again.
            inventoryRepository.getInventory(inventoryId, refresh = true)
        }
        return Result.Success.Empty
    }

    data class Params(val classId: String? = null)
}
