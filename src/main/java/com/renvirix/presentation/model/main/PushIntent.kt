package com.renvirix.presentation.model.main

import android.os.Parcelable
import com.renvirix.presentation.model.messages.MessagesFilter
import kotlinx.parcelize.Parcelize

/**
 * Where the main screen goes after a push notification or an app link: the target screen and
 * the ids it needs. isLogin marks the first start after signing in through a link.
 */
@Parcelize
data class PushIntent(
    val target: Target = Target.DEFAULT,
    val classId: String? = null,
    val childId: String? = null,
    val schoolId: String? = null,
    val messageId: String? = null,
    val messagesFilter: MessagesFilter? = null,
    val conversationId: String? = null,
    val driveId: String? = null,
    val isLogin: Boolean = false,
) : Parcelable {

    enum class Target {
        DEFAULT,
        MESSAGES,
        MESSAGE,
        CONVERSATION,
        DRIVE,
        PORTFOLIO,
        ATTENDANCE,
        PROMO,
        NEWS,
    }
}

/**
 * The main screen's target for a link. Links that do not open a screen of the main screen
 * (downloads, payment timeouts, sign-in) give the default target.
 */
fun DeepLinkData.toPushIntent(): PushIntent = when (this) {
    is DefaultDeepLink -> PushIntent()
    is ClassDeepLink -> PushIntent(
        target = PushIntent.Target.MESSAGES,
        classId = classId,
        childId = childId,
        messagesFilter = type,
    )
    is MessagesDeepLink -> PushIntent(
        target = PushIntent.Target.MESSAGE,
        classId = classId,
        childId = childId,
        messageId = messageId,
    )
    is ConversationDeepLink -> PushIntent(
        target = PushIntent.Target.CONVERSATION,
        schoolId = organizationId,
        conversationId = conversationId,
    )
    is DriveDeepLink -> PushIntent(
        target = PushIntent.Target.DRIVE,
        classId = classId,
        childId = childId,
        driveId = driveId,
    )
    is PortfolioDeepLink -> PushIntent(
        target = PushIntent.Target.PORTFOLIO,
        classId = classId,
        childId = childId,
        driveId = driveId,
    )
    is AttendanceDeepLink -> PushIntent(
        target = PushIntent.Target.ATTENDANCE,
        classId = classId,
        childId = pupilId,
    )
    is PromoDeepLink -> PushIntent(
        target = PushIntent.Target.PROMO,
        classId = classId,
        childId = pupilId,
    )
    is NewsDeepLink -> PushIntent(
        target = PushIntent.Target.NEWS,
        schoolId = organizationId,
        messageId = newsId,
    )
    is DownloadDeepLink, PaymentTimeoutDeepLink, is LoginDeepLink -> PushIntent()
}
