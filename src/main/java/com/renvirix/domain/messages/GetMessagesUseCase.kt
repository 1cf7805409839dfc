/*
 * Loads one page of message summaries for the active role and maps each entry to a
 * MessageInfoItem. The current class, pupil and role are taken from the first value of each
 * settings flow. Parents query by pupil within the class, and other roles query by class alone.
 * The mapping marks parent lists and attaches the caller's employee and participant types.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.message.MessageInfoItem
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import kotlinx.coroutines.flow.first

class GetMessagesUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository
) :
    BaseUseCase<List<MessageInfoItem>, GetMessagesUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<MessageInfoItem>> {
        // These settings are read once per call. The pupil id is used only on the parent path,
        // while the class id is passed on both paths.
        val classId: String = settingsRepository.getCurrentClassId().first()
        val pupilId: String = settingsRepository.getCurrentPupilId().first()
        val type: RoleType = settingsRepository.getActiveRole().first()
        // Parents fetch by the current pupil id, scoped to the current
        // class. Other roles fetch by class alone. Paging, filter and search params pass through
        // unchanged.
        val messages: List<Messages> = if (type != RoleType.PARENT)
            messagesRepository
                .getMessagesByClassId(
                    classId = classId,
                    pageNumber = params.pageNumber,
                    force = params.withSync,
                    filter = params.filter,
                    searchFilter = params.searchFilter,
                    searchQuery = params.searchQuery
                )
        else
            messagesRepository
                .getMessagesByPupilId(
                    pupilId = pupilId,
                    pageNumber = params.pageNumber,
                    classId = classId,
                    force = params.withSync,
                    filter = params.filter,
                    searchFilter = params.searchFilter,
                    searchQuery = params.searchQuery
                )

        // An empty repository result becomes an empty successful list, not a failure.
        return if (messages.isEmpty()) Result.Success.Value(emptyList())
        else Result.Success.Value(messages.map {
            // isParentList uses the same role test that chose the query, so the flag always
            // matches the data source.
            it.toMessageInfoItem(
                isParentList = type == RoleType.PARENT,
                organizationEmployeesType = params.employeesType,
                organizationParticipantsType = params.participantsType
            )
        })
    }

    /**
     * The filter defaults to TO_DO with no search. employeesType and participantsType have no
     * defaults, so every caller must supply them.
     */
    data class Params(
        val pageNumber: Int,
        val withSync: Boolean = false,
        val filter: MessagesFilter = MessagesFilter.TO_DO,
        val searchFilter: SearchFilter = SearchFilter.NONE,
        val searchQuery: String = "",
        val employeesType: OrganizationEmployeesType,
        val participantsType: OrganizationParticipantsType
    )
}
