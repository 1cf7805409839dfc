/*
 * Stores, as last-seen markers in settings, the ids of the items the feed repository returns for
 * the current selection and for the global feed. The role, school and class or pupil ids are each
 * read once from settings flows. Non-parent roles use the class feed and parents use the pupil
 * feed. Then the global feed is fetched, and both ids are written back. The result is always an
 * empty success, so callers get no feed items back.
 */
package com.renvirix.domain.feed

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.FeedItem
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class UpdateLastSeenFeedUseCase(
    private val settingsRepository: SettingsRepository,
    private val feedRepository: FeedRepository
) : BaseUseCase<List<FeedItem>, UpdateLastSeenFeedUseCase.Params>() {
    override suspend fun run(params: Params): Result<List<FeedItem>> {
        // first() takes the current value of each settings flow once, suspending until one is
        // emitted.
        val role = settingsRepository.getActiveRole().first()
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        // Stays the empty UUID when no class or pupil is selected
        var lastSeenClassFeedId = "00000000-0000-0000-0000-000000000000"
        if (role != RoleType.PARENT) {
            val classId = settingsRepository.getCurrentClassId().first()
            // A blank class id skips the repository call, so the default marker is stored for the
            // class feed.
            if (classId.isNotBlank()) {
                val classLastItem = feedRepository.getUnseenClassFeed(schoolId, classId)
                lastSeenClassFeedId = classLastItem.id
            }
        } else {
            val pupilId = settingsRepository.getCurrentPupilId().first()
            if (pupilId.isNotBlank()) {
                val pupilLastItem = feedRepository.getUnseenPupilFeed(schoolId, pupilId)
                lastSeenClassFeedId = pupilLastItem.id
            }
        }

        // The global feed is fetched for every role, whether or not a class or pupil is selected.
        val globalLastItem = feedRepository.getUnseenGlobalFeed()

        // Both writes come after all fetches, so if any fetch throws, run exits before either
        // marker changes.
        settingsRepository.setLastSeenClassFeedId(lastSeenClassFeedId)
        settingsRepository.setLastSeenGlobalFeedId(globalLastItem.id)

        return Result.Success.Empty
    }

    class Params()
}
