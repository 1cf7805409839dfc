package com.renvirix.domain.conversations

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits whether the banner above the conversation list is shown: until the user closes it (see
 * UpdateMessageBannerVisibilityUseCase), and only to users who teach in the current school (the
 * banner points them to class messages).
 */
class GetMessageBannerVisibilityUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseFlowUseCase<Boolean, GetMessageBannerVisibilityUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> =
        combine(
            settingsRepository.getNeedToShowMessagesBanner(),
            settingsRepository.getCurrentSchoolId()
        ) { needToShow, schoolId ->
            needToShow && schoolId.isNotEmpty() && teachesIn(schoolId)
        }.distinctUntilChanged()

    /** Roles that cannot be read (no stored entries, no connection) hide the banner. */
    private suspend fun teachesIn(schoolId: String): Boolean = try {
        inventoryRepository.getRolesBySchoolId(schoolId).let { it.isTeacher || it.isAdmin }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }

    class Params
}
