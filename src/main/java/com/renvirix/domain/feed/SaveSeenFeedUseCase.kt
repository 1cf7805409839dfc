/*
 * Records that the user has seen a feed. For a class feed, it reads the role and school id from
 * settings. Parents mark the current pupil's feed as seen, and every other role marks the current
 * class feed. Otherwise it marks the global feed as seen and clears the stored global last-seen
 * id.
 */
package com.renvirix.domain.feed

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class SaveSeenFeedUseCase(
    private val settingsRepository: SettingsRepository,
    private val feedRepository: FeedRepository
) : BaseUseCase<Unit, SaveSeenFeedUseCase.Params>() {

    class Params(val isClassFeed: Boolean)

    override suspend fun run(params: Params): Result<Unit> {
        if (params.isClassFeed) {
            val currentRole = settingsRepository.getActiveRole().first()
            val currentSchoolId = settingsRepository.getCurrentSchoolId().first()

            // Every non-parent role, including teachers or none, is marked per class. The class id
            // is read only on this branch, and the pupil id only on the parent branch.
            if (currentRole != RoleType.PARENT) {
                val currentClassId = settingsRepository.getCurrentClassId().first()
                feedRepository.saveSeenClassFeed(currentSchoolId, currentClassId)
            } else {
                val currentPupilId = settingsRepository.getCurrentPupilId().first()
                feedRepository.saveSeenPupilFeed(currentSchoolId, currentPupilId)
            }
        } else {
            // The global feed is saved without any school, class or pupil id.
            feedRepository.saveSeenGlobalFeed()
            settingsRepository.setLastSeenGlobalFeedId(null)
        }
        /**
         * The class last-seen id is cleared only on the class path, whichever class feed was marked.
         */
        if (params.isClassFeed) settingsRepository.setLastSeenClassFeedId(null)
        return Result.Success.Empty
    }
}
