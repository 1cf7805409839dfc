/*
 * Implements MessagesRepository by choosing, per call, between two MessagesDataSource instances,
 * `local` and `remote`. Read methods that take a force flag share one pattern under a single
 * mutex: force goes straight to remote; otherwise the local result is returned unless it is null
 * or empty, and then remote is asked instead. Sends, marks, payment changes, translations and file
 * operations go to remote alone and do not take the lock. No method here writes a remote result
 * into local. A few methods break the pattern: getMessagesById and getSurveyQuestion read local
 * only, and getMessageAnswers picks one source by its flag without locking.
 */
package com.renvirix.data.source.messages

import com.renvirix.data.entities.FeaturesUnits
import com.renvirix.data.entities.InstantMessageGroups
import com.renvirix.data.entities.InstantMessages
import com.renvirix.data.entities.MessageFile
import com.renvirix.data.entities.MessageRelatedPupils
import com.renvirix.data.entities.MessageSurveyOptions
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.ParentTeacherInterviews
import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.data.entities.UnreadMessageInfo
import com.renvirix.data.entities.messages.payment.response.PaymentMemberResponse
import com.renvirix.data.entities.messages.payment.response.PaymentMethod
import com.renvirix.data.entities.messages.survey.request.ParentAnswer
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestionAnswers
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.message.survey.SurveyEditQuestion
import com.renvirix.domain.model.SurveyOptions
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import java.io.File
import java.util.Date
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The two sources are used through the same interface, so each method chooses a source purely by
 * which property it calls.
 */
class RealMessagesRepository(
    private val local: MessagesDataSource,
    private val remote: MessagesDataSource
) : MessagesRepository {

    /**
     * This one lock is shared by every force-aware read and by getSurveyQuestion, so at most one
     * of them runs at a time, even while a remote fallback is awaited. kotlinx Mutex is not
     * reentrant, so a locked block here must not call another locked method of this class, or it
     * suspends forever.
     */
    private val mutex = Mutex()

    override suspend fun getTodayAbsenceMessages(classId: String, force: Boolean): List<Messages> =
        mutex.withLock {
            // With force set, local is skipped entirely. An empty remote list is returned as is,
            // with no second look at local.
            if (force) remote.getTodayAbsenceMessages(classId)
            else {
                val messages = local.getTodayAbsenceMessages(classId)
                // Example: local returns an empty list for class "A", so remote is queried. Its
                // list becomes the result, even if it is empty too.
                if (messages.isNullOrEmpty()) remote.getTodayAbsenceMessages(classId) else messages
            }
        }

    override suspend fun getMessage(id: String, force: Boolean): Messages =
        mutex.withLock {
            // Both branches throw RemoteFacadeException with code 404 when every source they try
            // returns null. With force false, a local hit means remote is never called.
            if (force) remote.getMessage(id) ?: throw RemoteFacadeException(404, "")
            else local.getMessage(id) ?: remote.getMessage(id) ?: throw RemoteFacadeException(404, "")
        }

    override suspend fun sendMessage(
        messages: Messages,
        recipientIds: List<String>,
        coSenderIds: List<String>,
        pupilId: String?
    ) {
        // Goes to remote only and is not guarded by the mutex, so it may run while a locked read
        // is in progress.
        remote.sendMessage(messages, recipientIds, coSenderIds, pupilId)
    }

    override suspend fun updateMessage(message: Messages) {
        remote.updateMessage(message)
    }

    override suspend fun getMessagesByPupilId(
        pupilId: String,
        pageNumber: Int,
        classId: String,
        force: Boolean,
        filter: MessagesFilter,
        searchFilter: SearchFilter,
        searchQuery: String
    ): List<Messages> = mutex.withLock {
        if (force) {
            remote.getMessagesByPupilId(pupilId, pageNumber, classId, filter, searchFilter, searchQuery)
        } else {
            // ifEmpty needs a non-null list, unlike the isNullOrEmpty checks elsewhere. The same
            // page, filter, search filter and query go to both sources, so a local page that is
            // empty for any reason, such as a search with no local matches, triggers the remote
            // call.
            local.getMessagesByPupilId(pupilId, pageNumber, classId, filter, searchFilter, searchQuery).ifEmpty {
                remote.getMessagesByPupilId(pupilId, pageNumber, classId, filter, searchFilter, searchQuery)
            }
        }
    }

    override suspend fun getMessagesByPupilId(
        pupilId: String,
        classId: String,
        force: Boolean
    ): List<Messages> = mutex.withLock {
        // This is the unpaged overload, with the same fallback rule but a null-tolerant check on
        // the local result.
        if (force) {
            remote.getMessagesByPupilId(pupilId, classId)
        } else {
            val messages = local.getMessagesByPupilId(pupilId, classId)
            if (messages.isNullOrEmpty()) remote.getMessagesByPupilId(pupilId, classId) else messages
        }
    }

    override suspend fun getMessagesByClassId(classId: String, force: Boolean): List<Messages> =
        mutex.withLock {
            if (force) remote.getMessagesByClassId(classId)
            else {
                val messages = local.getMessagesByClassId(classId)
                if (messages.isNullOrEmpty()) remote.getMessagesByClassId(classId) else messages
            }
        }

    override suspend fun getMessagesByClassId(
        classId: String,
        pageNumber: Int,
        force: Boolean,
        filter: MessagesFilter,
        searchFilter: SearchFilter,
        searchQuery: String
    ): List<Messages> = mutex.withLock {
        // Remote is used only when force is set or the local page comes back empty.
        if (force) remote.getMessagesByClassId(classId, pageNumber, filter, searchFilter, searchQuery)
        else local.getMessagesByClassId(classId, pageNumber, filter, searchFilter, searchQuery)
            .ifEmpty { remote.getMessagesByClassId(classId, pageNumber, filter, searchFilter, searchQuery) }
    }

    /**
     * Local only, with no remote fallback and no lock. A message that isn't cached is a 404.
     */
    override suspend fun getMessagesById(messageId: String): Messages {
        // Because this skips the mutex, it can run alongside a locked read.
        return local.getMessagesById(messageId) ?: throw RemoteFacadeException(404, "")
    }

    /**
     * Answered by remote alone, with no lock and no local check.
     */
    override suspend fun hasMessageFiles(messageId: String): Boolean = remote.hasMessageFiles(messageId)

    override suspend fun markMessageAsRead(messageId: String) {
        remote.markMessageAsRead(messageId)
    }

    override suspend fun markInstantMessagesAsRead(messageId: String) {
        remote.markInstantMessagesAsRead(messageId)
    }

    override suspend fun saveInstantMessage(instantMessage: InstantMessages): InstantMessages {
        return remote.saveInstantMessage(instantMessage)
    }

    override suspend fun enableInstantMessages(messageId: String, enable: Boolean) {
        remote.enableInstantMessages(messageId, enable)
    }

    override suspend fun getParentTeacherInterviews(date: Date, force: Boolean): List<ParentTeacherInterviews> =
        mutex.withLock {
            if (force) remote.getParentTeacherInterviews(date)
            else {
                val interviews = local.getParentTeacherInterviews(date)
                // Example: with force false and a null local result for date D,
                // remote.getParentTeacherInterviews(D) runs while the lock is still held.
                if (interviews.isNullOrEmpty()) remote.getParentTeacherInterviews(date) else interviews
            }
        }

    override suspend fun getParentTeacherMeeting(
        classId: String,
        teacherId: String,
        date: Date,
        force: Boolean
    ): List<ParentTeacherMeetings> = mutex.withLock {
        if (force) remote.getParentTeacherMeeting(classId, teacherId, date)
        else {
            val meetings = local.getParentTeacherMeeting(classId, teacherId, date)
            if (meetings.isNullOrEmpty()) remote.getParentTeacherMeeting(classId, teacherId, date) else meetings
        }
    }

    /**
     * Unread counts come from remote on every call, with no force flag and no lock.
     */
    override suspend fun getUnreadMessagesInfo(classId: String, pupilId: String): UnreadMessageInfo =
        remote.getUnreadMessagesInfo(classId, pupilId)

    override suspend fun markSystemMessageAsRead(messageId: String) {
        remote.markSystemMessageAsRead(messageId)
    }

    override suspend fun markMessageAsDone(messageId: String, classId: String, isDone: Boolean) {
        remote.markMessageAsDone(messageId, classId, isDone)
    }

    override suspend fun markMessageAsDoneByPupil(messageId: String, pupilId: String, isDone: Boolean) {
        remote.markMessageAsDoneByPupil(messageId, pupilId, isDone)
    }

    override suspend fun syncMessage(id: String) {
        remote.syncMessage(id)
    }

    override suspend fun saveMessage(message: Messages): Messages {
        return remote.saveMessage(message)
    }

    override suspend fun getSurveyQuestions(
        messageId: String,
        pupilId: String,
        force: Boolean
    ): List<MessageSurveyQuestions> = mutex.withLock {
        if (force) remote.getSurveyQuestions(messageId, pupilId)
        else local.getSurveyQuestions(messageId, pupilId).ifEmpty { remote.getSurveyQuestions(messageId, pupilId) }
    }

    /**
     * The result is read from local only, inside the lock. Whatever local.getSurveyQuestion does
     * for an absent question is what the caller sees, because there is no remote fallback.
     */
    override suspend fun getSurveyQuestion(
        messageId: String,
        questionId: String
    ): MessageSurveyQuestions = mutex.withLock { local.getSurveyQuestion(messageId, questionId) }

    override suspend fun getSurveyQuestionAnswers(
        messageId: String,
        surveyQuestionId: String,
        force: Boolean
    ): List<MessageSurveyQuestionAnswers> = mutex.withLock {
        // An empty local answer list counts as a miss and falls through to remote.
        if (force) remote.getSurveyQuestionAnswers(messageId, surveyQuestionId)
        else local.getSurveyQuestionAnswers(messageId, surveyQuestionId)
            .ifEmpty { remote.getSurveyQuestionAnswers(messageId, surveyQuestionId) }
    }

    override suspend fun sendSurveyQuestions(messageId: String, questions: List<SurveyEditQuestion>) {
        remote.sendSurveyQuestions(messageId, questions)
    }

    override suspend fun sendSurveyOption(options: List<SurveyOptions>, messageId: String) {
        remote.sendSurveyOption(options, messageId)
    }

    override suspend fun getSurveyOptions(messageId: String, force: Boolean): List<MessageSurveyOptions> =
        mutex.withLock {
            if (force) remote.getSurveyOptions(messageId)
            else {
                val options = local.getSurveyOptions(messageId)
                // The survey options follow the same rule as the other cached reads: a null or
                // empty local list sends the call to remote.
                if (options.isNullOrEmpty()) remote.getSurveyOptions(messageId) else options
            }
        }

    override suspend fun sendSurveyParentAnswers(
        messageId: String,
        pupilId: String,
        answersList: List<ParentAnswer>
    ) {
        remote.sendSurveyParentAnswers(messageId, pupilId, answersList)
    }

    override suspend fun sendAttachmentsToMessage(messageId: String, filePath: List<String?>) {
        // Nulls are dropped before the call: ["a", null, "b"] becomes ["a", "b"]. A list of only
        // nulls still reaches remote as an empty list.
        remote.sendAttachmentsToMessage(messageId, filePath.filterNotNull())
    }

    override suspend fun deleteRemoteFiles(messageId: String, fileNames: List<String>) {
        remote.deleteRemoteFiles(messageId, fileNames)
    }

    override suspend fun sendMessageAfterSave(
        messageId: String,
        recipientIds: List<String>,
        coSendersIds: List<String>,
        pupilId: String?
    ) {
        // Takes a message id rather than a Messages object. Otherwise it passes the same
        // recipient, co-sender and nullable pupil arguments as sendMessage.
        remote.sendMessageAfterSave(messageId, recipientIds, coSendersIds, pupilId)
    }

    override suspend fun getRemoteMessageFiles(messageId: String): List<MessageFile> {
        return remote.getRemoteMessageFiles(messageId)
    }

    override suspend fun loadMessageFilesIfNeed(messageId: String, remoteFilename: String, messageFolder: File) {
        // The target folder is passed through unchanged. Whether anything is fetched is decided by
        // remote.
        remote.loadMessageFilesIfNeed(messageId, remoteFilename, messageFolder)
    }

    override suspend fun getMessagesVideoConferenceLink(messageId: String, pupilId: String): String {
        return remote.getMessagesVideoConferenceLink(messageId, pupilId)
    }

    override suspend fun getFeaturesUnits(schoolId: String): List<FeaturesUnits> {
        return remote.getFeaturesUnits(schoolId)
    }

    override suspend fun translateMessage(messageId: String, langCode: String): Messages {
        return remote.translateMessage(messageId, langCode)
    }

    override suspend fun getMessageRelatedPupils(
        messageId: String,
        pupilId: String,
        force: Boolean
    ): List<MessageRelatedPupils> {
        // The withLock block's value is returned directly as the method's result.
        return mutex.withLock {
            if (force) remote.getMessageRelatedPupils(messageId, pupilId)
            else {
                val pupils = local.getMessageRelatedPupils(messageId, pupilId)
                if (pupils.isNullOrEmpty()) remote.getMessageRelatedPupils(messageId, pupilId) else pupils
            }
        }
    }

    override suspend fun getPaymentMembersForTeacher(
        organizationId: String,
        paymentRequestId: String,
        force: Boolean
    ): List<PaymentMemberResponse> =
        mutex.withLock {
            // Teacher view: all payment members of paymentRequestId under organizationId, with an
            // empty local list falling back to remote.
            if (force) remote.getPaymentMembersForTeacher(organizationId, paymentRequestId)
            else local.getPaymentMembersForTeacher(organizationId, paymentRequestId).ifEmpty {
                remote.getPaymentMembersForTeacher(organizationId, paymentRequestId)
            }
        }

    override suspend fun getPaymentMemberForParent(
        organizationId: String,
        paymentRequestId: String,
        pupilId: String,
        force: Boolean
    ): List<PaymentMemberResponse> =
        mutex.withLock {
            // The parent variant adds pupilId but still returns a list, and it uses the same
            // empty-list fallback.
            if (force) remote.getPaymentMemberForParent(organizationId, paymentRequestId, pupilId)
            else local.getPaymentMemberForParent(organizationId, paymentRequestId, pupilId).ifEmpty {
                remote.getPaymentMemberForParent(organizationId, paymentRequestId, pupilId)
            }
        }

    override suspend fun sendMessageReminder(messageId: String) {
        remote.sendMessageReminder(messageId)
    }

    override suspend fun changePaymentPaidAmount(
        paymentRequestId: String,
        pupilId: String,
        amount: Float,
        currency: String
    ) {
        // The amount as a Float and the currency string are handed to remote unchanged, without a
        // lock.
        remote.changePaymentPaidAmount(paymentRequestId, pupilId, amount, currency)
    }

    override suspend fun markMemberAsUnpaid(paymentRequestId: String, pupilId: String) {
        remote.markMemberAsUnpaid(paymentRequestId, pupilId)
    }

    override suspend fun getMessageCoSenders(messageId: String): List<String> {
        return remote.getMessageCoSenders(messageId)
    }

    override suspend fun saveInstantMessageGroup(messageGroup: InstantMessageGroups): InstantMessageGroups =
        remote.saveInstantMessageGroup(messageGroup)

    /**
     * withSync picks exactly one source, with no fallback and no lock. True asks remote; false
     * returns whatever local holds, even an empty list.
     */
    override suspend fun getMessageAnswers(instantMessageGroupId: String, withSync: Boolean): List<InstantMessages> =
        if (withSync) remote.getMessageAnswers(instantMessageGroupId) else local.getMessageAnswers(instantMessageGroupId)

    override suspend fun getInstantMessageTranslation(messageGroupId: String, instantMessageId: String): String {
        return remote.getInstantMessageTranslation(messageGroupId, instantMessageId)
    }

    override suspend fun checkAbsenceExistence(
        messageId: String,
        pupilId: String,
        startDate: Date,
        endDate: Date
    ): Boolean {
        // Both dates go to remote unchanged, and local is not consulted.
        return remote.checkAbsenceExistence(messageId, pupilId, startDate, endDate)
    }

    override suspend fun signMessage(messageId: String, needAttendance: Boolean, isAttending: Boolean) {
        remote.signMessage(messageId, needAttendance, isAttending)
    }

    override suspend fun signSignatureMessage(
        messageId: String,
        needAttendance: Boolean,
        isAttending: Boolean,
        signature: File
    ) {
        // Takes the same arguments as signMessage plus the signature file, all handed to remote.
        remote.signSignatureMessage(messageId, needAttendance, isAttending, signature)
    }

    override suspend fun updateAttenders(messageId: String, isAttending: Boolean) {
        remote.updateAttenders(messageId, isAttending)
    }

    override suspend fun getPaymentMethods(organizationId: String): List<PaymentMethod> {
        // Payment methods are fetched from remote on each call, with no caching in this class.
        return remote.getPaymentMethods(organizationId)
    }
}
