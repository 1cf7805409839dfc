/*
 * Builds the sorted list of drive items for one folder level. It reads class, pupil, role, token
 * and sort order from settings, fetches items from the repository, drops portfolio items and maps
 * each one to a presentation item, with an authenticated preview URL when a preview exists. It
 * then trims the list by level and pupil and sorts it. Each settings flow is read once with
 * first(), so a setting that changes during a call does not affect that call.
 */
package com.renvirix.domain.foxdrive

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.SortType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.toFoxDriveItem
import kotlinx.coroutines.flow.first

class GetFoxDriveItemsListUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<List<FoxDriveItem>, GetFoxDriveItemsListUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<FoxDriveItem>> {
        val parentItemId = params.parentItemId

        val currentClassId: String = settingsRepository.currentClassId.first()
        val currentPupilId: String = settingsRepository.currentPupilId.first()
        val activeRole: RoleType = settingsRepository.activeRole.first()
        // The token is looked up by the active role, so the preview headers carry the credentials
        // of whichever role is selected.
        val authToken: String = settingsRepository.getTokens()[activeRole] ?: ""
        val isTeacher: Boolean = activeRole == RoleType.PARENT

        val sortBy: SortType = settingsRepository.foxDriveSortingOrder.first()

        val withSync: Boolean = params.withSync

        val result: MutableList<FoxDriveItem> =
            foxDriveRepository.getItems(currentClassId, parentItemId, currentPupilId, withSync)
                .filter {
                    // The match ignores case, so the portfolio subtype is excluded in any casing.
                    it.itemSubType.equals(
                        FoxDriveItem.ItemSubType.PORTFOLIO.value,
                        true
                    ).not()
                }.map {
                    val previewUrl = if (it.hasPreview) {
                        // The preview URL is built from the item id and name, so id 7 and name
                        // a.png give baseUrl + api/FoxDriveItems/7/DownloadPreview/a.png, and
                        // Glide sends the headers with that request.
                        GlideUrl(
                            String.format(
                                com.renvirix.settings.SettingsFacade.baseUrl() + "api/FoxDriveItems/%s/DownloadPreview/%s",
                                it.id,
                                it.name
                            ),
                            LazyHeaders.Builder()
                                .addHeader("ZUMO-API-VERSION", "2.0.0")
                                .addHeader("X-ZUMO-AUTH", authToken)
                                .build()
                        )
                    } else {
                        null
                    }
                    it.toFoxDriveItem(
                        isTeacher,
                        previewUrl
                    )
                }.toMutableList()

        // At the root (null or empty parentItemId), the local store answers every level of the
        // class: only the items without a parent id stay.
        if (parentItemId.isNullOrEmpty()) {
            result.removeAll { !it.parentItemId.isNullOrEmpty() }
        }

        if (currentPupilId.isNotEmpty()) {
            // Items tied to another pupil are removed, while items with no pupil id stay. With
            // current pupil B, items whose pupilId is null or B are kept and those with A are
            // dropped.
            result.removeAll { !it.pupilId.isNullOrEmpty() && it.pupilId != currentPupilId }
        }

        // Each branch sorts in place, and this ordering is the one kept within each item type by
        // the sort below.
        when (sortBy) {
            SortType.NAME_ASCENDING -> {
                result.sortBy { it.name }
            }
            SortType.NAME_DESCENDING -> {
                result.sortByDescending { it.name }
            }
            SortType.LAST_EDITED_ASCENDING -> {
                result.sortBy { it.updatedAt }
            }
            SortType.LAST_EDITED_DESCENDING -> {
                result.sortByDescending { it.updatedAt }
            }
        }

        // Stable sort by item type, keeping the chosen order within each type
        result.sortBy { it.itemType }

        // run builds no error result itself, so an exception from settings or the repository is
        // not caught here.
        return Result.Success.Value(result)
    }

    /**
     * withSync is passed straight to the repository, and a null parentItemId lists the root level.
     */
    data class Params(val withSync: Boolean, val parentItemId: String? = null)
}
