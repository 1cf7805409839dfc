/*
 * Fetches one drive item using only values from settings. Each settings flow is read once with
 * first(): the role, the class id and the pupil id. A found item is mapped with the parent-role
 * flag and returned as Success; a null result from the repository becomes a not-found Failure.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.toFoxDriveItem
import kotlinx.coroutines.flow.first

class GetFoxDriveItemUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<FoxDriveItem, GetFoxDriveItemUseCase.Params>() {

    data class Params(
        val itemId: String,
        val withSync: Boolean = false
    )

    override suspend fun run(params: Params): Result<FoxDriveItem> {
        val isParent =
            settingsRepository.getActiveRole().first() == RoleType.PARENT
        val classId = settingsRepository.currentClassId.first()
        /**
         * Unlike the share-link variant, the pupil id always comes from settings, and an empty one
         * is sent as null.
         */
        val pupilId = settingsRepository.currentPupilId.first()
        val id = foxDriveRepository.getItem(
            classId,
            params.itemId,
            if (pupilId != "") pupilId else null,
            params.withSync
        )
        return if (id != null) {
            Result.Success.Value(id.toFoxDriveItem(isParent))
        } else {
            // The message names the requested item id for tracing.
            Result.Failure.Error(IllegalArgumentException("Fox drive item with id (${params.itemId}) is not found."))
        }
    }

}
