package com.renvirix.data.model.feed

/**
 * The newest feed entry the user has seen, as the server reports it (the empty id when none).
 */
data class FeedLastVisibleItem(
    val id: String
)
