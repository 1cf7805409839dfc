package com.renvirix.domain.main

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Whether any other entry of the class picker than the one open now has unread messages,
 * conversations or news (the menu button then shows a badge). With [Params.withSync] the entries
 * are pulled from the server first.
 */
class GetUnreadStatusUseCase(
    private val inventoryRepository: InventoryRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, GetUnreadStatusUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val currentInventoryId = settingsRepository.getCurrentInventoryId().first()
        val hasUnread = inventoryRepository.getInventories(withSync = params.withSync, appType = APPLICATION_TYPE)
            .filter { it.id != currentInventoryId && it.isActive }
            .any { it.hasUnreadMessages || it.hasUnreadDiscussions || it.isHasUnreadNews }
        return Result.Success.Value(hasUnread)
    }

    data class Params(val withSync: Boolean = false)

    private companion object {
        /** The application type the class picker lists entries of. */
        const val APPLICATION_TYPE = "KidsFox"
    }
}
