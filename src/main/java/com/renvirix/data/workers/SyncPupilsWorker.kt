/*
 * Syncs pupils as a one-time WorkManager job that waits for a network connection. newWorker stores
 * the optional class id and the role in the input data, and doWork reads them back to choose what
 * to pull through RemoteFacade. Any exception during the sync ends the work as failure, which
 * WorkManager does not retry.
 */
package com.renvirix.data.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.renvirix.data.enums.RoleType
import com.renvirix.data.facades.PersistenceFacade_
import com.renvirix.data.facades.RemoteFacade_
import org.koin.core.component.KoinComponent

/**
 * Pulls pupils into the local store: of one class when a class id is given, otherwise the
 * parent's children or the pupils of each of the teacher's classes.
 */
class SyncPupilsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): Result {
        // With no role stored, the work fails before any network call.
        val role = RoleType.valueOf(inputData.getString(BUNDLE_ROLE) ?: return Result.failure())
        val classId = inputData.getString(BUNDLE_CLASS_ID)
        val remoteFacade = RemoteFacade_.getInstance_(applicationContext)
        return try {
            // A class id wins over the role, so PARENT with a class id syncs only that class.
            // Without a class id, any role other than PARENT loops over the classes in the local
            // store, one request each, and a throw midway stops the loop and fails the work.
            when {
                classId != null -> remoteFacade.syncPupilsByClassId(classId)
                role == RoleType.PARENT -> remoteFacade.syncPupilsForParent()
                else -> PersistenceFacade_.getInstance_(applicationContext).classes
                    .forEach { remoteFacade.syncPupilsByClassId(it.id) }
            }
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {
        const val TAG: String = "SyncPupilsWorker"
        private const val BUNDLE_CLASS_ID: String = "BUNDLE_CLASS_ID"
        private const val BUNDLE_ROLE: String = "BUNDLE_ROLE"

        fun newWorker(classId: String?, role: RoleType): OneTimeWorkRequest {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // A null class id is stored as null and read back as null, which is what sends doWork
            // to the role branches.
            val data = Data.Builder().putString(BUNDLE_CLASS_ID, classId).putString(BUNDLE_ROLE, role.name).build()
            return OneTimeWorkRequest.Builder(SyncPupilsWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(TAG)
                .build()
        }
    }
}
