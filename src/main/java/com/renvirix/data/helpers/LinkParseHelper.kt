/*
 * Turns an incoming deep-link Uri into one of the DeepLinkData types by testing its fragment
 * against an ordered list of patterns. The first branch that fits wins, so reordering branches
 * changes which type a fragment yields. Patterns tested with matches must cover the whole
 * fragment, while those tested with containsMatchIn only need to appear somewhere in it. Each
 * branch flattens the fragment (or, for login, the query) with getParams, then reads values with
 * getParam, which returns the segment right after a named key. A null Uri, a missing fragment or a
 * fragment that fits no pattern yields null.
 */
package com.renvirix.data.helpers

import android.net.Uri
import com.renvirix.presentation.model.main.AttendanceDeepLink
import com.renvirix.presentation.model.main.ClassDeepLink
import com.renvirix.presentation.model.main.ConversationDeepLink
import com.renvirix.presentation.model.main.DeepLinkData
import com.renvirix.presentation.model.main.DefaultDeepLink
import com.renvirix.presentation.model.main.DownloadDeepLink
import com.renvirix.presentation.model.main.DriveDeepLink
import com.renvirix.presentation.model.main.LoginDeepLink
import com.renvirix.presentation.model.main.MessagesDeepLink
import com.renvirix.presentation.model.main.NewsDeepLink
import com.renvirix.presentation.model.main.PaymentTimeoutDeepLink
import com.renvirix.presentation.model.main.PortfolioDeepLink
import com.renvirix.presentation.model.main.PromoDeepLink
import com.renvirix.presentation.model.messages.MessagesFilter

class LinkParseHelper {

    companion object {

        @JvmStatic
        fun getIntentFromLink(uri: Uri?): DeepLinkData? {
            val fragment = uri?.fragment
            // Only the fragment (the text after '#') is routed; without one the method falls
            // through to the final null.
            if (uri != null && fragment != null) {
                return when {

                    // Whole-fragment match, so only "/home" with an optional syncToken lands here,
                    // and longer /home/... paths reach the conversation and news branches. E.g.
                    // "/home?syncToken=abc" gives params [home, syncToken, abc] and token "abc".
                    Regex(HOME_REGEX).matches(fragment) -> {
                        val params = getParams(uri.fragment)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)
                        DefaultDeepLink(syncToken)
                    }

                    Regex(TEACHER_CLASS_REGEX).matches(fragment) -> {
                        val params = getParams(uri.fragment)
                        val teacherId = getParam(params, TEACHER_KEY)
                        // The segment after "messages" is the list name; e.g.
                        // "/teacher/T/messages/done" gives [teacher, T, messages, done], so "done"
                        // maps to DONE.
                        val messagesInfo = getParam(params, MESSAGE_TYPE_ARG)
                        // The comparison ignores case, and any other value, null included, falls
                        // back to TO_DO.
                        val messageFilter = when(messagesInfo?.lowercase())
                        {
                            "appointments" -> MessagesFilter.EVENTS
                            "todo" -> MessagesFilter.TO_DO
                            "done" -> MessagesFilter.DONE
                            else ->  MessagesFilter.TO_DO
                        }
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        ClassDeepLink(syncToken, classId = teacherId, parentId = null, type = messageFilter)
                    }
                    // E.g. "/parent/P/class/C/messages/appointments" yields parentId P, classId C
                    // and filter EVENTS.
                    Regex(PARENT_CLASS_REGEX).matches(fragment) -> {
                        val params = getParams(uri.fragment)
                        val parentsId = getParam(params, PARENT_KEY)
                        val classId = getParam(params, CLASS_KEY)
                        val messagesInfo = getParam(params, MESSAGE_TYPE_ARG)
                        val messageFilter = when(messagesInfo?.lowercase())
                        {
                            "appointments" -> MessagesFilter.EVENTS
                            "todo" -> MessagesFilter.TO_DO
                            "done" -> MessagesFilter.DONE
                            else ->  MessagesFilter.TO_DO
                        }
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        ClassDeepLink(syncToken, classId = classId, parentId = parentsId, type = messageFilter)
                    }
                    // E.g. "/download-link/abc" gives DownloadDeepLink("abc").
                    Regex(DOWNLOAD_REGEX).matches(fragment) -> {
                        val params = getParams(uri.fragment)
                        val downLoadedUrl = getParam(params, DOWNLOAD_LINK_KEY)

                        DownloadDeepLink(downLoadedUrl)
                    }

                    // Prefix match, so extra segments or a query after "/drive" still land here.
                    // The fragment is split at its first "?": path ids come from the part before
                    // it, and the portfolio and syncToken values from the part after it.
                    Regex(TEACHER_DRIVE_REGEX).containsMatchIn(fragment) -> {
                        val paramsBeforeToken = getParams(uri.fragment?.substringBefore("?"))
                        val portfolioId = getParam(paramsBeforeToken, TEACHER_KEY)
                        val driveId = getParam(paramsBeforeToken, DRIVE_KEY)

                        // Without a "?", substringAfter returns the whole fragment, so both
                        // lookups read the same list. The query part has no "/", so getParams
                        // keeps it whole.
                        val paramsAfterToken = getParams(uri.fragment?.substringAfter("?"))
                        val rootFolderId = getParam(paramsAfterToken, PORTFOLIO_KEY)
                        val syncToken = getParam(paramsAfterToken, SYNC_TOKEN_KEY)

                        // The portfolio value only picks the type and is not passed on. E.g.
                        // "/teacher/7/drive/9?portfolio=root&syncToken=t" gives
                        // PortfolioDeepLink("7", null, "9", "t"); with no portfolio value, or a
                        // blank one, it becomes DriveDeepLink.
                        if (rootFolderId.isNullOrBlank()) {
                            DriveDeepLink(portfolioId, null, driveId, syncToken)
                        } else {
                            PortfolioDeepLink(portfolioId, null, driveId, syncToken)
                        }
                    }
                    // Same split as the teacher drive branch, with the class and parent ids taken
                    // from the path.
                    Regex(PARENT_DRIVE_REGEX).containsMatchIn(fragment) -> {
                        val params = getParams(uri.fragment?.substringBefore("?"))
                        val classId = getParam(params, CLASS_KEY)
                        val parentId = getParam(params, PARENT_KEY)
                        val driveId = getParam(params, DRIVE_KEY)

                        val paramsAfterToken = getParams(uri.fragment?.substringAfter("?"))
                        val rootFolderId = getParam(paramsAfterToken, PORTFOLIO_KEY)
                        val syncToken = getParam(paramsAfterToken, SYNC_TOKEN_KEY)

                        if (rootFolderId.isNullOrBlank()) {
                            DriveDeepLink(classId, parentId, driveId, syncToken)
                        } else {
                            PortfolioDeepLink(classId, parentId, driveId, syncToken)
                        }
                    }
                    // Checked before news, since both start with "/home/<id>/". E.g.
                    // "/home/O/conversations/C/messages" gives organization O (the value after
                    // "home") and conversation C.
                    Regex(CONVERSATION_REGEX).containsMatchIn(fragment) -> {
                        val params = getParams(uri.fragment)
                        val organization = getParam(params, ORGANIZATION_KEY)
                        val conversation = getParam(params, CONVERSATION_KEY)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        ConversationDeepLink(organization, conversation, syncToken)
                    }

                    Regex(NEWS_REGEX).containsMatchIn(fragment) -> {
                        val params = getParams(uri.fragment)
                        val organization = getParam(params, ORGANIZATION_KEY)
                        // With no news id, "/home/O/news?syncToken=t" puts "syncToken" right after
                        // "news", and a trailing "/" leaves an empty segment; both cases become
                        // null here.
                        val news = getParam(params, NEWS_KEY)?.takeIf { it.isNotEmpty() && it != SYNC_TOKEN_KEY }
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        NewsDeepLink(organization, news, syncToken)
                    }

                    // Whole-string match, but ID_REGEX admits "&" and "=", so
                    // "/teacher/T/attendance?pupil=P&syncToken=abc" still fits and yields teacher
                    // T, pupil P and token abc.
                    Regex(ATTENDANCE_REGEX).matches(fragment) -> {
                        val params = getParams(uri.fragment)
                        val teacher = getParam(params, TEACHER_KEY)
                        val pupil = getParam(params, PUPIL_KEY)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        AttendanceDeepLink(teacher, pupil, syncToken)
                    }

                    Regex(TEACHER_MESSAGES_REGEX).containsMatchIn(fragment)-> {
                        val params = getParams(uri.fragment)
                        val teacherId = getParam(params, TEACHER_KEY)
                        val todoId = getParam(params, TODO_KEY)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        MessagesDeepLink(todoId, teacherId, null, syncToken)
                    }

                    Regex(PARENT_MESSAGES_REGEX).containsMatchIn(fragment) -> {
                        val params = getParams(uri.fragment)
                        val classId = getParam(params, CLASS_KEY)
                        val parentId = getParam(params, PARENT_KEY)
                        val todoId = getParam(params, TODO_KEY)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        MessagesDeepLink(todoId, classId, parentId, syncToken)
                    }

                    // This type carries no values, so the fragment is not parsed.
                    Regex(PAYMENT_EXPIRED_REGEX).containsMatchIn(fragment) -> PaymentTimeoutDeepLink

                    // Only the teacher id and syncToken are read; the parent slot stays null.
                    Regex(PROMO_REGEX_TEACHER).containsMatchIn(fragment) -> {
                        val params = getParams(uri.fragment)
                        val teacherId = getParam(params, TEACHER_KEY)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        PromoDeepLink(teacherId, null, syncToken)
                    }

                    Regex(PROMO_REGEX_PARENT).containsMatchIn(fragment) -> {
                        val params = getParams(uri.fragment)
                        val classId = getParam(params, CLASS_KEY)
                        val parentId = getParam(params, PARENT_KEY)
                        val syncToken = getParam(params, SYNC_TOKEN_KEY)

                        PromoDeepLink(classId, parentId, syncToken)
                    }

                    // Exact string comparison, and the values come from the Uri query, not the
                    // fragment. E.g. query "tenant_id=1&school=s&lesson_id=3" has no "/", so
                    // getParams keeps it whole and yields 1, s and 3.
                    fragment == LOGIN_EQUATION -> {
                        val params = getParams(uri.query)
                        val tenantId = getParam(params, TENANT_ID_KEY)
                        val school = getParam(params, SCHOOL_KEY)
                        val lessonId = getParam(params, LESSON_ID_KEY)

                        LoginDeepLink(tenantId, school, lessonId)
                    }

                    else -> null
                }
            }
            // Reached only for a null Uri or fragment, because every other input returns from the
            // when, null included.
            return null
        }

        // Splits everything after the first "/" into a flat list where each key is followed by its value
        private fun getParams(str: String?): List<String> {
            // A null input becomes the text "null", which gives a one-item list in which none of
            // the keys are found. Text with no "/" is kept whole.
            val data = str.toString().substringAfter("/")
            return data.split("/", "?", "&", "=")
        }

        /**
         * Returns the element right after the first occurrence of param. It returns null when
         * param is missing or is the last element, e.g. [home, O, news] looked up with "news".
         */
        private fun getParam(list: List<String>, param: String): String? {
            val index = list.indexOf(param)
            val hasNextButton = index != -1
            val containsValue = index + 1 < list.size
            return if (hasNextButton && containsValue) {
                list[index + 1]
            } else {
                null
            }
        }

    }

}

/**
 * Id segments hold letters, digits and - & = _ { }, with no "/", so one id never spans two path
 * segments.
 */
private const val ID_REGEX = "[A-Za-z0-9-&=_{}]+"
/**
 * Token characters: letters, digits, dot, underscore and hyphen.
 */
private const val SYNC_TOKEN_REGEX = "[A-Za-z0-9._-]+"

private const val HOME_REGEX = "/(home)((\\?syncToken=)${SYNC_TOKEN_REGEX})?"

/**
 * Only the three list names are accepted after "/messages/", optionally followed by a syncToken.
 */
private const val TEACHER_CLASS_REGEX =
    "/(teacher)/${ID_REGEX}/(messages)/(todo|appointments|done)((\\?syncToken=)${SYNC_TOKEN_REGEX})?"
private const val PARENT_CLASS_REGEX =
    "/(parent)/${ID_REGEX}/(class)/${ID_REGEX}/(messages)/(todo|appointments|done)((\\?syncToken=)${SYNC_TOKEN_REGEX})?"
private const val DOWNLOAD_REGEX = "/(download-link)/${ID_REGEX}"

private const val TEACHER_DRIVE_REGEX =
    "/(teacher)/${ID_REGEX}/(drive)"
private const val PARENT_DRIVE_REGEX =
    "/(parent)/${ID_REGEX}/(class)/${ID_REGEX}/(drive)"

private const val CONVERSATION_REGEX =
    "/(home)/$ID_REGEX/(conversations)/$ID_REGEX/(messages)"

private const val NEWS_REGEX =
    "/(home)/$ID_REGEX/(news)"

private const val ATTENDANCE_REGEX =
    "/(teacher)/${ID_REGEX}/(attendance)\\?(pupil)=${ID_REGEX}"

private const val TEACHER_MESSAGES_REGEX =
    "/(teacher)/$ID_REGEX/(messages)/(todo)/$ID_REGEX"

private const val PARENT_MESSAGES_REGEX =
    "/(parent)/$ID_REGEX/(class)/$ID_REGEX/(messages)/(todo)/$ID_REGEX"

private const val PAYMENT_EXPIRED_REGEX = "/(principal)/$ID_REGEX/(payment)/(settings)"

private const val PROMO_REGEX_TEACHER = "/(teacher)/$ID_REGEX/(learn-hub)"
private const val PROMO_REGEX_PARENT = "/(parent)/$ID_REGEX/(class)/$ID_REGEX/(learn-hub)"

/**
 * The organization id is the segment that follows "home".
 */
private const val ORGANIZATION_KEY = "home"
private const val CONVERSATION_KEY = "conversations"
private const val SYNC_TOKEN_KEY = "syncToken"
private const val TEACHER_KEY = "teacher"
private const val CLASS_KEY = "class"
private const val PARENT_KEY = "parent"
private const val TODO_KEY = "todo"
private const val PORTFOLIO_KEY = "portfolio"
private const val DRIVE_KEY = "drive"
private const val DOWNLOAD_LINK_KEY = "download-link"
private const val PUPIL_KEY = "pupil"
private const val NEWS_KEY = "news"
private const val TENANT_ID_KEY = "tenant_id"
private const val SCHOOL_KEY = "school"
private const val LESSON_ID_KEY = "lesson_id"

private const val LOGIN_EQUATION = "/login-untis"

/**
 * Used with getParam to read the segment after "messages", which is the list name.
 */
private const val MESSAGE_TYPE_ARG = "messages"
private const val SYNC_TOKEN_ARG = "syncToken"
