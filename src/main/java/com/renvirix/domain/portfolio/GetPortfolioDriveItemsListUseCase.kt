/*
 * Lists the children of a parent drive item for the current class and pupil. Each child is mapped
 * to a portfolio item that carries a Glide preview URL authorized with the active role's token.
 * Items without a full path are dropped, and the rest are sorted by the saved order, then folders
 * are moved ahead of files. If the All Uploads folder is present, it is placed first, flagged and
 * given a null path. Settings are read once per call through first() before the repository is
 * queried.
 */
package com.renvirix.domain.portfolio

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.renvirix.data.enums.SortType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.presentation.model.portfolio.toPortfolioDriveItem
import kotlinx.coroutines.flow.first

class GetPortfolioDriveItemsListUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<List<PortfolioDriveItem>, GetPortfolioDriveItemsListUseCase.Params>() {

    companion object {
        private const val ITEMS_HEADER = "ZUMO-API-VERSION"
        private const val ITEMS_VERSION = "2.0.0"
        private const val AUTH_HEADER = "X-ZUMO-AUTH"
        /**
         * The template is rebuilt on each access, so it follows the current base URL. Its two %s
         * slots take the item id and then the item name.
         */
        private val ITEMS_URL_TEMPLATE get() = com.renvirix.settings.SettingsFacade.baseUrl() + "api/FoxDriveItems/%s/DownloadPreview/%s"
        private const val ALL_UPLOADS_FULL_PATH = "/Portfolios/All Uploads"
    }

    override suspend fun run(params: Params): Result<List<PortfolioDriveItem>> {
        val parentItemId = params.parentItemId
        val classId = settingsRepository.currentClassId.first()
        val pupilId = settingsRepository.currentPupilId.first()
        val activeRole = settingsRepository.activeRole.first()
        // A role with no stored token yields an empty string, which is still sent as the auth
        // header.
        val tokenForCurrentRole = settingsRepository.getTokens()[activeRole].orEmpty()
        val sortingOrder = settingsRepository.portfolioSortingOrder.first()
        return foxDriveRepository.getItems(classId, parentItemId, pupilId, params.withSync)
            .asSequence()
            .filter { !it.fullPath.isNullOrEmpty() }
            .map { it.toPortfolioDriveItem(getGlideUrl(it.id, it.name, tokenForCurrentRole)) }
            .toMutableList()
            .apply {
                // sortBy is stable, so the folder-first pass that follows keeps this order inside
                // folders and inside files. Any other sort type leaves the repository's order.
                when (sortingOrder) {
                    SortType.NAME_ASCENDING -> sortBy { it.name }
                    SortType.NAME_DESCENDING -> sortByDescending { it.name }
                    SortType.LAST_EDITED_ASCENDING -> sortBy { it.updatedAt }
                    SortType.LAST_EDITED_DESCENDING -> sortByDescending { it.updatedAt }
                    else -> Unit
                }
                // Folders always come before files
                sortBy { !it.isFolder }
            }
            .let { sortedList ->
                // The "All Uploads" folder is always shown first
                val allUploads = sortedList.firstOrNull { item -> item.fullPath == ALL_UPLOADS_FULL_PATH }
                allUploads?.let {
                    it.copy(fullPath = null, isAllUploads = true).run {
                        // The original is removed by equality and the copy is inserted at index 0,
                        // which moves it ahead of every folder. Only the first match is moved.
                        sortedList.remove(allUploads)
                        sortedList.add(0, this)
                    }
                }
                sortedList
            }.let { sortedList -> Result.Success.Value(sortedList) }
    }

    /**
     * For item "i2" named "a.png" the URL ends in /FoxDriveItems/i2/DownloadPreview/a.png, and both
     * headers go with the image request.
     */
    private fun getGlideUrl(id: String, name: String, token: String): GlideUrl =
        GlideUrl(
            String.format(ITEMS_URL_TEMPLATE, id, name),
            LazyHeaders.Builder()
                .addHeader(ITEMS_HEADER, ITEMS_VERSION)
                .addHeader(AUTH_HEADER, token)
                .build()
        )

    data class Params(val withSync: Boolean, val parentItemId: String)
}
