package com.renvirix.domain.schoolinfo

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Refreshes the "unread school news" flag from the class picker's stored entries: set when any
 * school entry has unread news.
 */
class UpdateUnreadDataUseCase(
    private val inventoryRepository: InventoryRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Boolean, UpdateUnreadDataUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<Boolean> {
        val hasUnreadNews = inventoryRepository.getInventories(appType = APPLICATION_TYPE)
            .any { it.isHasUnreadNews }
        settingsRepository.setHasNewsUnreadData(hasUnreadNews)
        return Result.Success.Value(hasUnreadNews)
    }

    private companion object {
        /** The application type the class picker lists entries of. */
        const val APPLICATION_TYPE = "KidsFox"
    }
}
