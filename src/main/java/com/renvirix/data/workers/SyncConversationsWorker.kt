/*
 * Refreshes one school's conversations in the background once a network connection is available,
 * then posts a sticky ReloadConversationListEvent on the application event bus. newWorker packs
 * the school id into the request's input data, and doWork reads it back under the same private
 * key. doWork then calls the repository and posts the event. A missing id, or an exception from
 * either step, ends in Result.failure.
 */
package com.renvirix.data.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.data.source.conversations.ConversationsRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SyncConversationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val conversationsRepository by inject<ConversationsRepository>()

    override suspend fun doWork(): Result {
        // A request built without the id fails at once without any fetch. Requests from newWorker
        // always carry it.
        val schoolId = inputData.getString(BUNDLE_SCHOOL_ID) ?: return Result.failure()
        try {
            conversationsRepository.getConversations(schoolId, true, 1)
        } catch (e: Exception) {
            // If the fetch fails, no reload event is posted. Result.retry is never returned, so
            // WorkManager does not reschedule this run.
            return Result.failure()
        }
        return try {
            SchoolFoxApplication.getEventBus().postSticky(
                ReloadConversationListEvent(false)
            )
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {
        /**
         * newWorker attaches this tag to each request, so the work can be found or cancelled by
         * tag.
         */
        const val TAG: String = "SyncConversationsWorker"
        private const val BUNDLE_SCHOOL_ID: String = "BUNDLE_SCHOOL_ID"

        fun newWorker(schoolId: String): OneTimeWorkRequest {
            // WorkManager holds the request until the device reports a connected network.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val data = Data.Builder().putString(BUNDLE_SCHOOL_ID, schoolId).build()
            return OneTimeWorkRequest.Builder(SyncConversationsWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(TAG)
                .build()
        }
    }
}
