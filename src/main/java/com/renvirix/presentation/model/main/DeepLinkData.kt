package com.renvirix.presentation.model.main

import com.renvirix.presentation.model.messages.MessagesFilter

/**
 * What an opened app link asks for. Links built for a parent carry the child's pupil id as
 * parentId; the models expose it as childId (or pupilId), the id of the pupil inventory to open.
 */
sealed class DeepLinkData

/** The app's start page, with an optional sign-in token. */
data class DefaultDeepLink(val token: String?) : DeepLinkData()

/** The messages of a class (teacher) or a child (parent), opened on one message filter. */
class ClassDeepLink(
    val token: String?,
    val classId: String?,
    parentId: String?,
    val type: MessagesFilter,
) : DeepLinkData() {
    val childId: String? = parentId
}

/** A prepared folder download; a link without a key carries an empty key. */
class DownloadDeepLink(downloadKey: String?) : DeepLinkData() {
    val downloadKey: String = downloadKey.orEmpty()

    override fun equals(other: Any?): Boolean = other is DownloadDeepLink && other.downloadKey == downloadKey

    override fun hashCode(): Int = downloadKey.hashCode()
}

/** A drive folder of a class or child. */
data class DriveDeepLink(
    val classId: String?,
    val childId: String?,
    val driveId: String?,
    val token: String?,
) : DeepLinkData()

/** A portfolio folder of a class or child. */
data class PortfolioDeepLink(
    val classId: String?,
    val childId: String?,
    val driveId: String?,
    val token: String?,
) : DeepLinkData()

/** A conversation of a school. */
data class ConversationDeepLink(
    val organizationId: String?,
    val conversationId: String?,
    val token: String?,
) : DeepLinkData()

/** The attendance of a class, optionally of one pupil. */
data class AttendanceDeepLink(
    val classId: String?,
    val pupilId: String?,
    val token: String?,
) : DeepLinkData()

/** One message of a class or child. */
data class MessagesDeepLink(
    val messageId: String?,
    val classId: String?,
    val childId: String?,
    val token: String?,
) : DeepLinkData()

/** The news of a school (or holder), optionally about one news entry. */
data class NewsDeepLink(
    val organizationId: String?,
    val newsId: String?,
    val token: String?,
) : DeepLinkData()

/** A payment whose time ran out. */
object PaymentTimeoutDeepLink : DeepLinkData()

/** A promotion shown in a class or child. */
data class PromoDeepLink(
    val classId: String?,
    val pupilId: String?,
    val token: String?,
) : DeepLinkData()

/** Sign-in through the timetable system for a school and a lesson. */
data class LoginDeepLink(
    val tenantId: String?,
    val schoolKey: String?,
    val lessonId: String?,
) : DeepLinkData()
