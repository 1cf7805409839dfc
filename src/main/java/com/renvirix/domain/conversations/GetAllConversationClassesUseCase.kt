/*
 * Reads the current school id from settings once, then asks the conversations repository for that
 * organization's classes matching the search, and maps each record to a ConversationClassName.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ConversationClassName
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.toConversationClassName

import kotlinx.coroutines.flow.first

class GetAllConversationClassesUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<List<ConversationClassName>, GetAllConversationClassesUseCase.Params>() {

    /**
     * A null search is sent to the repository as an empty string; force is passed through
     * unchanged and defaults to false.
     */
    data class Params(
        val search: String?,
        val force: Boolean = false
    )

    override suspend fun run(params: Params): Result<List<ConversationClassName>> {
        /**
         * first() takes only the value emitted now, so later school changes do not rerun this
         * call.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        return Result.Success.Value(
            conversationsRepository.getAllClasses(
                organizationId = schoolId,
                search = params.search ?: "",
                force = params.force
            ).map { it.toConversationClassName() }
        )
    }
}
