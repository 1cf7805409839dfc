package com.renvirix.data.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.source.messages.MessagesRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Pulls the messages of one class from the server into the local store, then posts [FinishEvent]
 * so the screens showing messages (or absences built from them) reload.
 */
class SyncMessagesWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val messagesRepository by inject<MessagesRepository>()

    override suspend fun doWork(): Result {
        // Without a class id there is nothing to sync, so the work fails at once and nothing is
        // posted.
        val classId = inputData.getString(BUNDLE_CLASS_ID) ?: return Result.failure()
        try {
            messagesRepository.getMessagesByClassId(classId, true)
        } catch (e: Exception) {
            return Result.failure()
        }
        SchoolFoxApplication.getEventBus().post(FinishEvent(classId))
        return Result.success()
    }

    /** Posted after the messages of class [classId] were synced. */
    class FinishEvent(val classId: String)

    companion object {
        const val TAG: String = "SyncMessagesWorker"
        private const val BUNDLE_CLASS_ID: String = "BUNDLE_CLASS_ID"

        fun newWorker(classId: String): OneTimeWorkRequest {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val data = Data.Builder().putString(BUNDLE_CLASS_ID, classId).build()
            return OneTimeWorkRequest.Builder(SyncMessagesWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(TAG)
                .build()
        }
    }
}
