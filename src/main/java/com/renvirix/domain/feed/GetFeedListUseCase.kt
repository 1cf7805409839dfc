/*
 * Builds the activity feed list the UI shows. run starts loading inventories and schools in
 * parallel, reads the prohibited school properties and current school, then loads a page of either
 * the general or the class feed. It sorts that page newest first and keeps only items with no
 * action key or a known one. getFeedItems splits the sorted items into recent and earlier sections
 * with headers, and convertToFeedItem turns each raw item into an introduction, maintenance,
 * activity or promotion entry. Promotion links have their id placeholders filled from a matching
 * inventory.
 */
package com.renvirix.domain.feed

import com.renvirix.R
import com.renvirix.common.extension.mapNotNullAsync
import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.entities.Schools
import com.renvirix.data.model.feed.ActivityFeedItems
import com.renvirix.data.model.schoolproperties.SchoolProperties
import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolproperty.SchoolPropertyRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.FeedItem
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.UiText
import com.renvirix.domain.model.toFeedItem
import com.renvirix.domain.model.toIntroductionFeedItem
import com.renvirix.domain.model.toMaintenanceFeedItem
import com.renvirix.domain.model.toPromoFeedItem
import com.renvirix.ui.adapters.delegate.ActivityFeedDelegateAdapter
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import java.util.Date

class GetFeedListUseCase(
    private val settingsRepository: SettingsRepository,
    private val feedRepository: FeedRepository,
    private val inventoryRepository: InventoryRepository,
    private val schoolPropertyRepository: SchoolPropertyRepository,
    private val schoolRepository: SchoolRepository,
) : BaseUseCase<List<FeedItem>, GetFeedListUseCase.Params>() {

    /**
     * isClassFeed picks the class feed over the general feed; pageNumber and force go to the feed
     * repository unchanged.
     */
    data class Params(
        val isClassFeed: Boolean,
        val pageNumber: Int,
        val force: Boolean = false,
    )

    override suspend fun run(params: Params) = coroutineScope {
        /**
         * Both loads run concurrently and are awaited only when building items, so they overlap
         * with the property and feed loading; inside coroutineScope a failure in either cancels
         * the whole call.
         */
        val inventoriesAsync = async { inventoryRepository.getInventories(appType = "KidsFox") }
        val schoolsAsync = async { schoolRepository.getSchools() }
        val schoolProperties = schoolPropertyRepository.getSchoolProhibitedPropertiesWithSync(false)
        /**
         * first() suspends for the first emission and throws if the flow completes empty; the
         * school id is read even for the general feed.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val result = if (!params.isClassFeed) {
            feedRepository.getItems(params.pageNumber, params.force)
        } else {
            val activeRole = settingsRepository.getActiveRole().first()
            val classId = settingsRepository.getCurrentClassId().first()
            // firstOrNull lets an empty pupil flow give null, so a class feed can still be
            // requested without a pupil.
            val pupilId = settingsRepository.getCurrentPupilId().firstOrNull()

            feedRepository.getClassItems(
                pageNumber = params.pageNumber,
                activeRole = activeRole,
                schoolId = schoolId,
                classId = classId,
                pupilId = pupilId,
                force = params.force
            )
        }
        /**
         * Items with a null action key are promotions and are kept; items whose key is not one of
         * the adapter's ActionKey values are dropped.
         */
        val actionKeys = ActivityFeedDelegateAdapter.ActionKey.values().map { it.value }
        /**
         * The descending sort is required, because getFeedItems splits the list at the first old
         * item and assumes everything after it is older.
         */
        val filteredResult = result
            .sortedByDescending { it.createdAt }
            .filter { it.actionKey == null || actionKeys.contains(it.actionKey) }

        return@coroutineScope Result.Success.Value(
            value = getFeedItems(
                items = filteredResult,
                inventories = inventoriesAsync.await(),
                schools = schoolsAsync.await(),
                schoolProperties = schoolProperties,
            ),
        )
    }

    private fun getFeedItems(
        items: List<ActivityFeedItems>,
        inventories: List<Inventory>,
        schools: List<Schools>,
        schoolProperties: List<SchoolProperties>,
    ): List<FeedItem> {
        val feedItems = mutableListOf<FeedItem>()
        // Age is elapsed milliseconds converted to days; an item created 604,800,000 ms ago gives
        // 7.0, so it and every later item fall into the earlier section.
        val now = Date().time
        // Items created within the last seven days count as recent
        val indexOfFirst = items.indexOfFirst { (now - it.createdAt.time) / 24.0f / 60.0f / 60.0f / 1000.0f >= 7 }
        // An index of -1 means no item is old, so all are recent; an index of 0 means all are old
        // and recentItems is empty.
        val recentItems = if (indexOfFirst == -1) {
            items
        } else {
            items.take(indexOfFirst)
        }
        val oldItems = if (indexOfFirst == -1) {
            listOf()
        } else {
            items.drop(indexOfFirst)
        }

        if (recentItems.isNotEmpty()) {
            feedItems.add(FeedItem.RecentHeader)
            feedItems.addAll(recentItems.mapNotNullAsync {
                convertToFeedItem(
                    it,
                    inventories,
                    schools,
                    schoolProperties
                )
            })
        }
        if (oldItems.isNotEmpty()) {
            // The earlier header appears only below a recent section, so a feed with only old
            // items shows no header at all.
            if (recentItems.isNotEmpty()) {
                feedItems.add(FeedItem.EarlierHeader)
            }
            feedItems.addAll(oldItems.mapNotNullAsync {
                convertToFeedItem(
                    it,
                    inventories,
                    schools,
                    schoolProperties
                )
            })
        }
        return feedItems
    }

    /**
     * A non-null action key selects introduction, maintenance or regular activity handling; a null
     * key marks a promotion.
     */
    private suspend fun convertToFeedItem(
        item: ActivityFeedItems,
        inventories: List<Inventory>,
        schools: List<Schools>,
        schoolProperties: List<SchoolProperties>,
    ): FeedItem = if (item.actionKey != null) {
        if (item.actionKey == ActivityFeedDelegateAdapter.ActionKey.ACTIVITY_INTRODUCTION.value) {
            item.toIntroductionFeedItem()
        } else if (item.actionKey == ActivityFeedDelegateAdapter.ActionKey.ACTIVITY_MAINTENANCE.value) {
            item.toMaintenanceFeedItem()
        } else {
            // The organization name comes from the first active pupil or class inventory of the
            // item's organization, and is null if there is none.
            val correspondingInventories =
                inventories.filter { it.isActive && it.schoolId == item.organizationId }
            val schoolName = correspondingInventories
                .filter {
                    it.itemType == InventoryItemType.PUPIL.value || it.itemType == InventoryItemType.CLASS.value
                }
                .firstOrNull()?.schoolName
            // A non-blank pupilId is used as the lookup key, otherwise classId; this key is
            // matched against inventory ids.
            val classId = if (item.pupilId.isNullOrBlank()) item.classId else item.pupilId ?: item.organizationId
            // A null key is searched as an empty string.
            val inventory = inventories.find { it.id == (classId ?: "") }
            val className = inventory?.let {
                getClassName(it)
            }
            // With no matching inventory, the class name is null, the item is not a team class,
            // and the logo is built from a null picture id.
            val isTeamClass = inventory?.isTeamClass ?: false
            item.toFeedItem(
                organizationName = schoolName,
                className = className,
                logoUrl = SchoolClasses.getLogoUrl(inventory?.schoolClassPictureId),
                isTeamClass = isTeamClass,
            )
        }
    } else {
        // The current inventory is preferred when filling promotion link placeholders.
        val inventoryId = settingsRepository.getCurrentInventoryId().first()
        // "teacher" is checked first, so a link containing both words is treated as a class link;
        // a null link becomes the text "null" here and matches neither.
        val inventoryType = when {
            "${item.promotionLink}".contains("teacher") -> InventoryItemType.CLASS
            "${item.promotionLink}".contains("parent") -> InventoryItemType.PUPIL
            else -> null
        }
        val promotionLink = if (inventoryType != null) {
            // An inventory qualifies when its type matches the link type and its school has no
            // entry in the prohibited properties list.
            val isPropertyUnlocked: (Inventory) -> Boolean = { inventory ->
                inventory.itemType == inventoryType.value &&
                    schoolProperties.none { it.schoolId == inventory.schoolId }
            }
            // The current inventory is used if it qualifies, otherwise the first qualifying one in
            // list order.
            val inventory = inventories.find {
                it.id == inventoryId && isPropertyUnlocked(it)
            } ?: inventories.find { isPropertyUnlocked(it) }
            // With no qualifying inventory, all placeholders are filled with the all-zero id.
            // A class entry's id is its class; a pupil entry's id is the pupil, its class is
            // schoolClassId (for a class entry both are the class).
            val schoolId = inventory?.schoolId ?: "00000000-0000-0000-0000-000000000000"
            val classId = inventory?.schoolClassId ?: "00000000-0000-0000-0000-000000000000"
            val pupilId = inventory?.run { id } ?: "00000000-0000-0000-0000-000000000000"
            // A null link stays null.
            item.promotionLink
                ?.replace("{ORG_ID}", schoolId)
                ?.replace("{CLASS_ID}", classId)
                ?.replace("{PUPIL_ID}", pupilId)
        } else {
            item.promotionLink
        }
        // The icon URL is the configured base URL followed by the icon path, with the icon id put
        // in place of %s; a null icon id gives a null URL.
        item.toPromoFeedItem(
            promotionIconId = item.promotionIconId?.let { promoIconId ->
                (com.renvirix.settings.SettingsFacade.baseUrl() + "api/activity-feed/icon/%s").format(promoIconId)
            },
            promotionLink = promotionLink,
        )
    }

    /**
     * The checks run in order: pupil entries show "name (class name)", then holder classes, then
     * team classes get fixed string resources, and any other entry shows its class name.
     */
    private fun getClassName(
        inventory: Inventory,
    ): UiText {
        return if (inventory.itemType == InventoryItemType.PUPIL.value) {
            UiText.DynamicText("${inventory.name} (${inventory.schoolClassName})")
        } else if (inventory.isHolderClass) {
            UiText.StringResource(R.string.holder_communication)
        } else if (inventory.isTeamClass) {
            UiText.StringResource(R.string.team)
        } else {
            UiText.DynamicText(inventory.schoolClassName)
        }
    }
}
