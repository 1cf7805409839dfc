/*
 * Fetches one drive item for sharing. It reads the active role, the current class id and, unless
 * the caller passes one, the current pupil id from settings, then asks the repository for the
 * item. A found item is mapped with the role flag and wrapped as Success; a null result becomes a
 * Failure holding IllegalArgumentException.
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

class GetFoxDriveItemToShareLinkUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<FoxDriveItem, GetFoxDriveItemToShareLinkUseCase.Params>() {

    data class Params(
        val itemId: String,
        val parentId: String?,
        val pupilId: String?,
        val withSync: Boolean = false
    )

    override suspend fun run(params: Params): Result<FoxDriveItem> {
        val isParent =
            settingsRepository.getActiveRole().first() == RoleType.PARENT
        val classId = settingsRepository.currentClassId.first()
        /**
         * The caller's pupil id takes priority over the one in settings.
         */
        val pupilId = params.pupilId ?: settingsRepository.currentPupilId.first()
        /**
         * An empty pupil id from either source is sent as null.
         */
        val id = foxDriveRepository.getItem(
            classId,
            params.itemId,
            if (pupilId != "") pupilId else null,
            params.withSync
        )
        return if (id != null) {
            // The role flag read first is handed to the mapping, so one stored item can map
            // differently for the parent role.
            Result.Success.Value(id.toFoxDriveItem(isParent))
        } else {
            Result.Failure.Error(IllegalArgumentException("Fox drive item with id (${params.itemId}) is not found."))
        }
    }

}
