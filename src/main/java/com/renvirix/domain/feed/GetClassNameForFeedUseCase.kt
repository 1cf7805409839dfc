/*
 * Builds the class label and parent flag shown with the feed. It reads the active role and current
 * inventory id from settings flows, then loads that inventory. It then turns the inventory into a
 * UiText label, which is either literal text or a string resource.
 */
package com.renvirix.domain.feed

import com.renvirix.R
import com.renvirix.data.entities.ClassNameForFeed
import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.UiText
import kotlinx.coroutines.flow.first

class GetClassNameForFeedUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<ClassNameForFeed, GetClassNameForFeedUseCase.Params>() {

    class Params()

    override suspend fun run(params: Params): Result<ClassNameForFeed> {
        val currentRole = settingsRepository.getActiveRole().first()
        /**
         * Only the parent role sets the flag; every other role gives false.
         */
        val isParent = currentRole == RoleType.PARENT

        val selectedInventoryId = settingsRepository.getCurrentInventoryId().first()
        val className = inventoryRepository.getInventory(selectedInventoryId).getClassName()

        return Result.Success.Value(ClassNameForFeed(className, isParent))
    }


    /**
     * Branches are tried in order, so a pupil item always gets its name followed by the class in
     * parentheses. For example, name X and class 3b give "X (3b)", even if the item would also
     * pass the holder or team checks.
     */
    private fun Inventory.getClassName(): UiText {
        return when {
            this.itemType == InventoryItemType.PUPIL.value -> {
                UiText.DynamicText(name + " (" + this.schoolClassName + ")")
            }
            this.isHolderClass() -> UiText.StringResource(R.string.holder_communication)
            this.isTeamClass() -> UiText.StringResource(R.string.team)
            else -> UiText.DynamicText(this.schoolClassName)
        }
    }
}
