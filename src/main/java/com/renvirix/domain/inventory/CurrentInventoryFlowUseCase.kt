package com.renvirix.domain.inventory

import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.CurrentInventory
import com.renvirix.domain.model.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Emits the picked class or child (and each change of it): its ids, its school and the plan of
 * its class. A failed lookup of the class emits a failure.
 */
class CurrentInventoryFlowUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository,
    private val schoolClassRepository: SchoolClassRepository,
) : BaseFlowUseCase<Result<CurrentInventory>, CurrentInventoryFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<Result<CurrentInventory>> =
        combine(
            settingsRepository.getCurrentInventoryId(),
            settingsRepository.getCurrentClassId(),
            settingsRepository.getCurrentPupilId(),
            settingsRepository.getCurrentSchoolId(),
        ) { inventoryId, classId, pupilId, schoolId -> listOf(inventoryId, classId, pupilId, schoolId) }
            .distinctUntilChanged()
            .filter { (inventoryId, classId) -> inventoryId.isNotBlank() && classId.isNotBlank() }
            .map { (inventoryId, classId, pupilId, schoolId) -> load(inventoryId, classId, pupilId, schoolId) }

    private suspend fun load(
        inventoryId: String,
        classId: String,
        pupilId: String,
        schoolId: String,
    ): Result<CurrentInventory> = try {
        val schoolClass = schoolClassRepository.getSchoolClassById(classId)
        val currentSchoolId = schoolId.ifBlank {
            schoolClass.schoolId ?: inventoryRepository.getInventory(inventoryId).schoolId
        }
        Result.Success.Value(
            CurrentInventory(
                inventoryId = inventoryId,
                schoolId = currentSchoolId,
                classId = classId,
                pupilId = pupilId.ifBlank { null },
                foxDrivePlan = PurchasedFeatureType.get(schoolClass.purchasedFeature),
            )
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.fromException(e)
    }
}
