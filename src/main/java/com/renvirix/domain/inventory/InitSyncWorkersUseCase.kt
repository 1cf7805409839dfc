package com.renvirix.domain.inventory

import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.workers.SyncPupilsWorker
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

internal class InitSyncWorkersUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Any, InitSyncWorkersUseCase.Params>() {

    override suspend fun run(params: Params): Result<Any> {
        val tokens = settingsRepository.getTokens()
        // Only roles with a stored token get a worker. REPLACE under a per-role unique name
        // replaces that role's existing sync, so repeated calls restart it rather than stacking
        // workers.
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

        // Succeeds even when neither token exists and nothing was enqueued.
        return Result.Success.Empty
    }

    class Params
}
