/*
 * Schedules background sync on WorkManager from stored settings: one pupils sync for each role
 * that has a saved token, plus message and conversation syncs for the current class and school
 * when those ids are set. Every job is enqueued under a unique name with REPLACE, so calling this
 * again restarts pending work instead of stacking it. The params carry nothing, and the result is
 * always an empty success.
 */
package com.renvirix.domain.inventory

import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.workers.SyncConversationsWorker
import com.renvirix.data.workers.SyncMessagesWorker
import com.renvirix.data.workers.SyncPupilsWorker
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class InitSyncWorkersUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Any, InitSyncWorkersUseCase.Params>() {

    override suspend fun run(params: Params): Result<Any> {
        val tokens = settingsRepository.getTokens()
        // Only the presence of the token matters, not its value. Putting the role in the unique
        // name keeps parent and teacher pupil syncs from replacing each other.
        tokens[RoleType.PARENT]?.let {
            WorkManager.getInstance().enqueueUniqueWork(
                "SyncPupilsWorker${RoleType.PARENT}",
                ExistingWorkPolicy.REPLACE,
                SyncPupilsWorker.newWorker(null, RoleType.PARENT)
            )
        }
        tokens[RoleType.TEACHER]?.let {
            WorkManager.getInstance().enqueueUniqueWork(
                "SyncPupilsWorker${RoleType.TEACHER}",
                ExistingWorkPolicy.REPLACE,
                SyncPupilsWorker.newWorker(null, RoleType.TEACHER)
            )
        }

        // The messages of the current class and the conversations of its school, each under one
        // unique name, so a newer pick replaces the sync of the one before.
        settingsRepository.getCurrentClassId().first().takeIf { it.isNotBlank() }?.let { classId ->
            WorkManager.getInstance().enqueueUniqueWork(
                SyncMessagesWorker.TAG,
                ExistingWorkPolicy.REPLACE,
                SyncMessagesWorker.newWorker(classId)
            )
        }
        // A blank school id enqueues nothing, which leaves any earlier conversation sync in place.
        settingsRepository.getCurrentSchoolId().first().takeIf { it.isNotBlank() }?.let { schoolId ->
            WorkManager.getInstance().enqueueUniqueWork(
                SyncConversationsWorker.TAG,
                ExistingWorkPolicy.REPLACE,
                SyncConversationsWorker.newWorker(schoolId)
            )
        }

        return Result.Success.Empty
    }

    class Params
}
