package com.renvirix.data.source.conversations.remote

import com.renvirix.data.facades.RemoteFacadeException

/**
 * Pages through the people who may be added to a conversation (a new one when isCreate), filtered
 * by name, classes and roles. Each loadNextPage asks the server for the next pageSize people after
 * those already loaded; a shorter page means the list is complete.
 */
class ConversationParticipantPaging(
    offset: Int = 0,
    val pageSize: Int = 20,
    val isCreate: Boolean,
    val organizationId: String,
    val filter: String,
    val classesIds: List<String>,
    val roles: List<String>,
    private val service: ConversationsService
) {
    var offset: Int = offset
        private set

    var hasMore: Boolean = true
        private set

    /** All people loaded so far, in server order. */
    val loaded: MutableList<ConversationParticipantCandidate> = mutableListOf()

    suspend fun loadNextPage(): List<ConversationParticipantCandidate> {
        if (!hasMore) {
            return emptyList()
        }
        val response = service.getParticipants(
            organizationId,
            isCreate,
            filter,
            classesIds.joinToString(","),
            roles.joinToString(","),
            offset,
            pageSize
        )
        if (!response.isSuccessful) {
            throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
        val page = response.body().orEmpty()
        offset += page.size
        hasMore = page.size >= pageSize
        loaded.addAll(page)
        return page
    }
}
