package com.renvirix.domain.purchase

import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Checks the plan of a class picker entry (school, class or child) and tells which notice the user
 * gets: a warning while the plan ends within [WARNING_PERIOD_MS], a blocking notice once it has
 * ended. An entry without an end date never expires; a school on the basic plan asked for a feature
 * the plan lacks gives [Expiration.BasicSchoolFeatureNotEnabled]. What it finds is never relaxed: an ended plan
 * always gives a blocking kind (onlyShouldBlock and "ask tomorrow" only silence warnings).
 */
class CheckExpirationUseCase(
    private val inventoryRepository: InventoryRepository,
    private val schoolRepository: SchoolRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Expiration, CheckExpirationUseCase.Params>() {

    /**
     * [id] is the entry's id, [featureType] the web-only feature the user asked for (if any) and
     * [onlyShouldBlock] limits the answer to blocking kinds.
     */
    data class Params(
        val id: String?,
        val featureType: Int?,
        val onlyShouldBlock: Boolean,
    )

    override suspend fun run(params: Params): Result<Expiration> {
        val id = params.id?.takeIf { it.isNotBlank() } ?: return Result.Success.Value(Expiration.Nothing)
        val inventory = inventoryRepository.getInventory(id)
        val isSchoolEntry = inventory.itemType == InventoryItemType.SCHOOL.value
        val schoolEntry = if (isSchoolEntry) inventory else schoolEntryOf(inventory)

        val until = inventory.purchasedUntil ?: schoolEntry?.purchasedUntil
        val now = Date()
        if (until == null || until.after(now) && until.time - now.time > WARNING_PERIOD_MS) {
            return Result.Success.Value(basicSchoolFeature(inventory, params, now) ?: Expiration.NotExpiring)
        }
        val isExpired = !until.after(now)

        val role = settingsRepository.getActiveRole().first()
        val isParent = inventory.itemType == InventoryItemType.PUPIL.value ||
            (!isSchoolEntry && role == RoleType.PARENT)
        val isPrincipal = !isParent && schoolEntry?.isFoxAdmin == true
        val isSchoolValid = (schoolEntry ?: inventory).isSchoolValid
        val isSchoolLevel = isPrincipal || isSchoolEntry || params.featureType == ADD_CODE_FEATURE
        val dataId = if (isSchoolLevel) inventory.schoolId ?: id else id

        val data = ExpirationData(
            plan = PurchasedFeatureType.get(inventory.purchasedFeature ?: schoolEntry?.purchasedFeature),
            isSchoolValid = isSchoolValid,
            id = dataId,
            name = if (isSchoolLevel) schoolName(inventory, schoolEntry) else inventory.name.orEmpty(),
            expirationDate = until,
            isAskTomorrowEnabled = !isExpired,
            purchaseId = null,
        )

        val expiration = when {
            isParent ->
                if (isExpired) Expiration.NotValidParentClassExpired(data) else Expiration.Nothing
            isPrincipal -> when {
                isSchoolValid && isExpired -> Expiration.ValidPrincipalSchoolExpired(data)
                isSchoolValid -> Expiration.ValidPrincipalSchoolExpiration(data)
                isExpired -> Expiration.NotValidPrincipalSchoolExpired(data)
                else -> Expiration.NotValidPrincipalSchoolExpiration(data)
            }
            params.featureType == ADD_CODE_FEATURE && !isSchoolValid ->
                if (isExpired) Expiration.NotValidTeacherSchoolOnAddCodeExpired(data)
                else Expiration.NotValidTeacherSchoolOnAddCodeExpiration(data)
            isSchoolEntry ->
                if (isExpired) Expiration.NotValidTeacherAllClassesExpired(data) else Expiration.Nothing
            isExpired -> Expiration.NotValidTeacherClassExpired(data)
            !isSchoolValid -> Expiration.NotValidTeacherClassExpiration(data)
            else -> Expiration.Nothing
        }

        // Only warnings (plan not ended yet) may be silenced.
        if (!isExpired && expiration.expirationData != null) {
            if (params.onlyShouldBlock) return Result.Success.Value(Expiration.Nothing)
            if (isPostponedToday(dataId, now)) return Result.Success.Value(Expiration.AskTomorrow)
        }
        return Result.Success.Value(expiration)
    }

    /**
     * A feature asked for from a school's entry (creating a class, managing the school) that the
     * school's basic plan does not include; null when the plan has it. The date is the check's, as
     * a basic plan does not end.
     */
    private fun basicSchoolFeature(inventory: Inventory, params: Params, now: Date): Expiration? {
        val isSchoolEntry = inventory.itemType == InventoryItemType.SCHOOL.value
        val plan = PurchasedFeatureType.get(inventory.purchasedFeature)
        if (!isSchoolEntry || params.featureType == null || params.featureType == ADD_CODE_FEATURE ||
            plan != PurchasedFeatureType.BASIC
        ) return null
        val schoolId = inventory.schoolId ?: inventory.id
        return Expiration.BasicSchoolFeatureNotEnabled(
            ExpirationData(plan, inventory.isSchoolValid, schoolId, inventory.name.orEmpty(), now, false, null)
        )
    }

    private suspend fun schoolEntryOf(inventory: Inventory): Inventory? {
        val schoolId = inventory.schoolId ?: return null
        return runCatching { inventoryRepository.getInventorySchoolItem(schoolId) }.getOrNull()
    }

    private suspend fun schoolName(inventory: Inventory, schoolEntry: Inventory?): String =
        schoolEntry?.name
            ?: inventory.schoolName
            ?: runCatching { schoolRepository.getSchoolById(inventory.schoolId)?.name }.getOrNull()
            ?: ""

    /** The user chose "ask me tomorrow" for this entry less than a day ago. */
    private suspend fun isPostponedToday(id: String, now: Date): Boolean {
        val skipDate = settingsRepository.getExpirationNotifySkipDate(id) ?: return false
        return now.time - skipDate.time in 0 until TimeUnit.DAYS.toMillis(1)
    }

    private companion object {
        /** Warnings start this long before the plan ends. */
        val WARNING_PERIOD_MS = TimeUnit.DAYS.toMillis(30)

        /** FeatureOnlyForWebActivity's "add a code" feature. */
        const val ADD_CODE_FEATURE = 7
    }
}
