package com.renvirix.domain.model

import com.google.gson.JsonElement
import com.renvirix.data.model.feed.ActivityFeedItems
import java.util.Date

/**
 * A row of the activity feed: the two section headers, and the entries built from
 * ActivityFeedItems.
 */
sealed class FeedItem {
    /** Header above the entries of the last seven days. */
    object RecentHeader : FeedItem()

    /** Header above the older entries. */
    object EarlierHeader : FeedItem()

    /** Something that happened in a class or school the user belongs to. */
    data class ActivityFeed(
        val id: String?,
        val actionKey: String?,
        val actionLink: String?,
        val actionCreatedByName: String?,
        val actionParams: JsonElement?,
        val actionIconId: String?,
        val organizationName: String?,
        val className: UiText?,
        val logoUrl: String?,
        val isTeamClass: Boolean,
        val isRead: Boolean,
        val createdAt: Date,
    ) : FeedItem()

    /** The welcome entry that introduces the feed. */
    data class IntroductionFeed(
        val id: String?,
        val actionKey: String?,
        val actionLink: String?,
        val isRead: Boolean,
        val createdAt: Date,
    ) : FeedItem()

    /** A notice about maintenance of the service. */
    data class MaintenanceFeed(
        val id: String?,
        val actionKey: String?,
        val actionLink: String?,
        val actionParams: JsonElement?,
        val isRead: Boolean,
        val createdAt: Date,
    ) : FeedItem()

    /** A promotion with a title, a text and a button that opens its link. */
    data class PromoFeed(
        val id: String?,
        val promoKey: String?,
        val promoLink: String?,
        val promotionIconId: String?,
        val title: String?,
        val content: String?,
        val buttonTitle: String?,
        val isRead: Boolean,
        val createdAt: Date,
    ) : FeedItem()
}

fun ActivityFeedItems.toFeedItem(
    organizationName: String?,
    className: UiText?,
    logoUrl: String?,
    isTeamClass: Boolean,
): FeedItem = FeedItem.ActivityFeed(
    id = id,
    actionKey = actionKey,
    actionLink = actionLink,
    actionCreatedByName = actionCreatedByName,
    actionParams = actionParams,
    actionIconId = actionIconId,
    organizationName = organizationName,
    className = className,
    logoUrl = logoUrl,
    isTeamClass = isTeamClass,
    isRead = isRead,
    createdAt = createdAt,
)

fun ActivityFeedItems.toIntroductionFeedItem(): FeedItem = FeedItem.IntroductionFeed(
    id = id,
    actionKey = actionKey,
    actionLink = actionLink,
    isRead = isRead,
    createdAt = createdAt,
)

fun ActivityFeedItems.toMaintenanceFeedItem(): FeedItem = FeedItem.MaintenanceFeed(
    id = id,
    actionKey = actionKey,
    actionLink = actionLink,
    actionParams = actionParams,
    isRead = isRead,
    createdAt = createdAt,
)

/**
 * The icon id and link are passed in already resolved (an icon address, a link with the
 * placeholders filled).
 */
fun ActivityFeedItems.toPromoFeedItem(
    promotionIconId: String?,
    promotionLink: String?,
): FeedItem = FeedItem.PromoFeed(
    id = id,
    promoKey = promotionKey,
    promoLink = promotionLink,
    promotionIconId = promotionIconId,
    title = promotionTitle,
    content = promotionContent,
    buttonTitle = promotionButtonTitle,
    isRead = isRead,
    createdAt = createdAt,
)
