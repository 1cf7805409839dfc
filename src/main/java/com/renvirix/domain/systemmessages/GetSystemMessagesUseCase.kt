/*
 * Loads system messages, optionally after a sync, and keeps only the unexpired ones addressed to
 * the current class and pupil. Both ids are read from settings before the repository call, and
 * three lazy sequence filters then pick the result list.
 */
package com.renvirix.domain.systemmessages

import com.renvirix.data.entities.SystemMessages
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.systemMessages.SystemMessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.first

class GetSystemMessagesUseCase(
    private val systemMessagesRepository: SystemMessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<List<SystemMessages>, GetSystemMessagesUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<SystemMessages>> {
        val pupilId = settingsRepository.getCurrentPupilId().first()
        val classId = settingsRepository.getCurrentClassId().first()
        // A message without removeDate is kept; otherwise removeDate must be strictly later than
        // now, so a removeDate of 1000 checked at time 1000 drops the message.
        val systemMessages = systemMessagesRepository.getSystemMessages(params.withSync)
            .asSequence()
            .filter { systemMessages ->
                systemMessages.removeDate?.let { removeDate ->
                    removeDate > System.currentTimeMillis()
                } ?: true
            }
            .filter {
                // An empty classes list means any class matches; otherwise the list must contain
                // the current class id. The pupils filter below uses the same rule.
                if (it.classes.isNotEmpty()) {
                    it.classes.find { it == classId } != null
                } else {
                    true
                }
            }
            .filter {
                if (it.pupils.isNotEmpty()) {
                    it.pupils.find { it == pupilId } != null
                } else {
                    true
                }
            }
            .toList()

        return Result.Success.Value(systemMessages)
    }

    data class Params(
        val withSync: Boolean = false
    )
}
