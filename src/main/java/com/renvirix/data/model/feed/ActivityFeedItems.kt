package com.renvirix.data.model.feed

import com.google.gson.JsonElement
import java.util.Date

/**
 * An entry of the activity feed (table "ActivityFeedItems"). An entry with an action key reports
 * something that happened in a class or school; one without is a promotion.
 */
data class ActivityFeedItems(
    var id: String? = null,
    var createdAt: Date = Date(),
    var applicationType: String? = null,
    var userId: String? = null,
    var actorType: String? = null,
    var organizationId: String? = null,
    var classId: String? = null,
    var pupilId: String? = null,
    var isRead: Boolean = false,
    var actionCreatedByName: String? = null,
    var actionKey: String? = null,
    var actionParams: JsonElement? = null,
    var actionLink: String? = null,
    var actionIconId: String? = null,
    var promotionKey: String? = null,
    var promotionIconId: String? = null,
    var promotionLink: String? = null,
    var promotionTitle: String? = null,
    var promotionContent: String? = null,
    var promotionButtonTitle: String? = null,
)
