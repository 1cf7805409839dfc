/*
 * Fetches one page of classes for the current school, optionally filtered by a search term. It
 * maps each class to a ConversationClassName and returns the list as a success value.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ConversationClassName
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.toConversationClassName

import kotlinx.coroutines.flow.first

class GetConversationClassesUseCase constructor(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<List<ConversationClassName>, GetConversationClassesUseCase.Params>() {

    data class Params(
        val pageNumber: Int,
        val search: String?,
        val force: Boolean = false
    )

    override suspend fun run(params: Params): Result<List<ConversationClassName>> {
        /**
         * The school id is read once from settings at call time, so it is not fixed when the use
         * case is built.
         */
        val schoolId = settingsRepository.currentSchoolId.first()
        /**
         * A null search is sent as an empty string, so the repository always gets a non-null
         * filter. pageNumber and force pass through unchanged.
         */
        return conversationsRepository.getClasses(
            params.pageNumber,
            schoolId,
            params.search ?: "",
            params.force
        ).map { it.toConversationClassName() }.let { Result.Success.Value(it) }
    }
}
