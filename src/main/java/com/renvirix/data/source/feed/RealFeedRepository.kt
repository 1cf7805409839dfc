/*
 * Reads feed pages from the local store; when force is set or the page is empty, it syncs from the
 * server and reads the store again. The unseen and seen calls go straight to the feed service.
 * Everything runs on Dispatchers.IO, and a private bodyOrThrow turns failed or bodiless responses
 * into RemoteFacadeException.
 */
package com.renvirix.data.source.feed

import com.renvirix.data.enums.RoleType
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.feed.ActivityFeedItems
import com.renvirix.data.model.feed.FeedLastVisibleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class RealFeedRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : FeedRepository {

    private val feedService = remoteFacade.customApiFacade.feedService

    override suspend fun getItems(pageNumber: Int, force: Boolean): List<ActivityFeedItems> =
        withContext(Dispatchers.IO) {
            if (!force) {
                val stored = persistenceFacade.getSchoolActivityFeedItems(pageNumber).orEmpty()
                if (stored.isNotEmpty()) return@withContext stored
            }
            remoteFacade.syncActivityFeedItems()
            persistenceFacade.getSchoolActivityFeedItems(pageNumber).orEmpty()
        }

    override suspend fun getClassItems(
        pageNumber: Int,
        activeRole: RoleType,
        schoolId: String,
        classId: String,
        pupilId: String?,
        force: Boolean
    ): List<ActivityFeedItems> = withContext(Dispatchers.IO) {
        // The read is a lambda, so the same role choice serves both the cache check and the read
        // after the sync.
        val read = {
            if (activeRole == RoleType.PARENT) {
                // Only the PARENT role reads the pupil store, where pupilId may be null; every
                // other role reads the teacher store by classId.
                persistenceFacade.getPupilActivityFeedItems(pageNumber, schoolId, pupilId).orEmpty()
            } else {
                persistenceFacade.getTeacherActivityFeedItems(pageNumber, schoolId, classId).orEmpty()
            }
        }
        if (!force) {
            val stored = read()
            if (stored.isNotEmpty()) return@withContext stored
        }
        // The sync gets activeRole.value and pupilId for every role, and the read after it uses
        // the same branch as before.
        remoteFacade.syncActivityFeedClassItems(activeRole.value, schoolId, classId, pupilId)
        read()
    }

    override suspend fun getUnseenClassFeed(schoolId: String, classId: String): FeedLastVisibleItem =
        withContext(Dispatchers.IO) { feedService.getUnseenClassFeed(schoolId, classId).bodyOrThrow() }

    override suspend fun getUnseenPupilFeed(schoolId: String, pupilId: String): FeedLastVisibleItem =
        withContext(Dispatchers.IO) { feedService.getUnseenPupilFeed(schoolId, pupilId).bodyOrThrow() }

    override suspend fun getUnseenGlobalFeed(): FeedLastVisibleItem =
        withContext(Dispatchers.IO) { feedService.getUnseenGlobalFeed().bodyOrThrow() }

    override suspend fun saveSeenClassFeed(schoolId: String, classId: String) {
        // The save calls also demand a body, so a successful answer with no body throws.
        withContext(Dispatchers.IO) { feedService.saveSeenClassFeed(schoolId, classId).bodyOrThrow() }
    }

    override suspend fun saveSeenPupilFeed(schoolId: String, pupilId: String) {
        withContext(Dispatchers.IO) { feedService.saveSeenPupilFeed(schoolId, pupilId).bodyOrThrow() }
    }

    override suspend fun saveSeenGlobalFeed() {
        withContext(Dispatchers.IO) { feedService.saveSeenGlobalFeed().bodyOrThrow() }
    }

    private fun <T> Response<T>.bodyOrThrow(): T {
        val body = body()
        // Both checks are needed: a 200 answer with a null body throws RemoteFacadeException(200,
        // ""), because a success has no error body.
        if (isSuccessful && body != null) return body
        throw RemoteFacadeException(code(), errorBody()?.string() ?: "")
    }
}
