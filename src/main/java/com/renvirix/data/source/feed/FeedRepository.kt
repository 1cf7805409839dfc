package com.renvirix.data.source.feed

import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.feed.ActivityFeedItems
import com.renvirix.data.model.feed.FeedLastVisibleItem

/**
 * The activity feed: the global feed and the feed of the current class (teacher) or child
 * (parent), kept in the DEFAULT store, 30 items a page; and the newest item not seen yet.
 */
interface FeedRepository {

    /** The global feed up to the page; force (or an empty store) pulls it first. */
    suspend fun getItems(pageNumber: Int, force: Boolean): List<ActivityFeedItems>

    /** The class's (or, for a parent, the child's) feed up to the page; force pulls it first. */
    suspend fun getClassItems(
        pageNumber: Int,
        activeRole: RoleType,
        schoolId: String,
        classId: String,
        pupilId: String?,
        force: Boolean
    ): List<ActivityFeedItems>

    suspend fun getUnseenClassFeed(schoolId: String, classId: String): FeedLastVisibleItem

    suspend fun getUnseenPupilFeed(schoolId: String, pupilId: String): FeedLastVisibleItem

    suspend fun getUnseenGlobalFeed(): FeedLastVisibleItem

    suspend fun saveSeenClassFeed(schoolId: String, classId: String)

    suspend fun saveSeenPupilFeed(schoolId: String, pupilId: String)

    suspend fun saveSeenGlobalFeed()
}
