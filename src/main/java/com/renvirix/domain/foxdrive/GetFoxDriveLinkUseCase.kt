/*
 * Fetches a link for one drive item in the current class, passing the class id from settings with
 * the item's id, parent id and size to the repository.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveLink
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import kotlinx.coroutines.flow.first

class GetFoxDriveLinkUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository,
) : BaseUseCase<FoxDriveLink, GetFoxDriveLinkUseCase.Params>() {

    override suspend fun run(params: Params): Result<FoxDriveLink> {
        val classId = settingsRepository.currentClassId.first()
        val item = params.item
        // If the repository returns no link, this throws an IllegalArgumentException with no
        // message rather than returning an error result.
        return foxDriveRepository.getLink(
            item.id,
            item.parentItemId,
            classId,
            item.size
        )?.let { Result.Success.Value(it) } ?: throw IllegalArgumentException()
    }

    data class Params(val item: FoxDriveItem)
}
