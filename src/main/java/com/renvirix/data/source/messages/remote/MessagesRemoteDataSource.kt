/*
 * Implements MessagesDataSource over the network, running every call on Dispatchers.IO so callers
 * can invoke it from any coroutine. Most reads follow a two-step path: a remoteFacade sync call
 * first pulls server data into local storage, then persistenceFacade queries that storage,
 * applying paging, filters, search and per-pupil or per-date narrowing. Writes go straight to
 * remoteFacade, or to messageService when the HTTP response is checked here; a non-successful
 * response becomes a RemoteFacadeException carrying the status code. Two facade calls that report
 * through a FutureCallback are turned into suspending calls with suspendCoroutine. Because each
 * read depends on the sync finishing first, swapping the two steps would return stale or empty
 * local data.
 */
package com.renvirix.data.source.messages.remote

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
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.message.survey.SurveyEditQuestion
import com.renvirix.data.source.messages.MessagesDataSource
import com.renvirix.domain.model.SurveyOptions
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import com.google.common.util.concurrent.FutureCallback
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * remoteFacade handles network calls and the syncs that fill local storage; persistenceFacade
 * reads and clears that same storage, so both must point at one consistent store.
 */
class MessagesRemoteDataSource(
    private val remoteFacade: RemoteFacade,
    private val persistenceFacade: PersistenceFacade
) : MessagesDataSource {

    /**
     * Read once at construction from remoteFacade.customApiFacade and shared by every method that
     * checks raw HTTP responses itself: sendSurveyQuestions, sendSurveyParentAnswers,
     * getMessageCoSenders and getPaymentMethods.
     */
    private val messageService = remoteFacade.customApiFacade.messageService

    /**
     * Syncs all of the class's messages, then the local query narrows them to today's absence
     * messages, so a failed sync throws before any local read.
     */
    override suspend fun getTodayAbsenceMessages(classId: String): List<Messages> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessages(classId)
            persistenceFacade.getTodayAbsenceMessages(classId)
        }
    }

    /**
     * Refreshes the single message with the same call syncMessage uses, then reads it back from
     * local storage by id.
     */
    override suspend fun getMessage(id: String): Messages {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessage(id, false)
            persistenceFacade.getMessagesById(id)
        }
    }

    /**
     * Two network steps in order: the message is saved first so the server assigns the id that the
     * send call needs. With pupilId null the co-sender overload is used; with a pupil set, the
     * pupil overload runs and coSendersIds is not sent. For example, pupilId "p1" with recipients
     * [a, b] and co-senders [c] sends only to a and b.
     */
    override suspend fun sendMessage(
        messages: Messages,
        recipientIds: List<String>,
        coSendersIds: List<String>,
        pupilId: String?
    ) {
        withContext(Dispatchers.IO) {
            val messageId = remoteFacade.saveMessage(messages).id
            if (pupilId == null) {
                remoteFacade.sendMessage(messageId, recipientIds, coSendersIds)
            } else {
                remoteFacade.sendMessage(messageId, pupilId, recipientIds)
            }
        }
    }

    /**
     * Same branching as sendMessage but skips the save, so messageId must already belong to a
     * message stored on the server, such as the id returned by saveMessage.
     */
    override suspend fun sendMessageAfterSave(
        messageId: String,
        recipientIds: List<String>,
        coSendersIds: List<String>,
        pupilId: String?
    ) {
        withContext(Dispatchers.IO) {
            if (pupilId == null) {
                remoteFacade.sendMessage(messageId, recipientIds, coSendersIds)
            } else {
                remoteFacade.sendMessage(messageId, pupilId, recipientIds)
            }
        }
    }

    /**
     * Returns the message as the facade returns it after saving; its id is what
     * sendMessageAfterSave expects.
     */
    override suspend fun saveMessage(message: Messages): Messages {
        return withContext(Dispatchers.IO) {
            remoteFacade.saveMessage(message)
        }
    }

    /**
     * Local questions for the message are deleted before the sync, so questions removed on the
     * server do not survive in local storage; the read afterwards narrows to the given pupil.
     */
    override suspend fun getSurveyQuestions(
        messageId: String,
        pupilId: String
    ): List<MessageSurveyQuestions> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.deleteSurveyQuestions(messageId)
            remoteFacade.syncSurveyQuestions(messageId, pupilId)
            persistenceFacade.getSurveyQuestions(messageId, pupilId)
        }
    }

    /**
     * Syncs answers for one question of one message, then returns the locally stored answers for
     * that pair.
     */
    override suspend fun getSurveyQuestionAnswers(
        messageId: String,
        surveyQuestionId: String
    ): List<MessageSurveyQuestionAnswers> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncSurveyQuestionAnswers(messageId, surveyQuestionId)
            persistenceFacade.getSurveyQuestionAnswers(messageId, surveyQuestionId)
        }
    }

    /**
     * Local questions are cleared before the request, so even when the request fails the local
     * copy is gone, and the next getSurveyQuestions call refills it from the server. A successful
     * response must carry a body, since !! throws NullPointerException otherwise; the body value
     * itself is discarded.
     */
    override suspend fun sendSurveyQuestions(
        messageId: String,
        questionList: List<SurveyEditQuestion>
    ) {
        withContext(Dispatchers.IO) {
            persistenceFacade.deleteSurveyQuestions(messageId)
            val response = messageService.sendSurveyQuestions(messageId, questionList)
            if (response.isSuccessful) {
                response.body()!!
            } else {
                // The HTTP status code and reason phrase travel in the exception for callers to
                // inspect.
                throw RemoteFacadeException(response.code(), response.message())
            }
        }
    }

    /**
     * Clears local options for the message before pushing the new list; getSurveyOptions later
     * re-syncs them from the server.
     */
    override suspend fun sendSurveyOption(
        options: List<SurveyOptions>,
        messageId: String
    ) {
        withContext(Dispatchers.IO) {
            persistenceFacade.deleteSurveyOptions(messageId)
            remoteFacade.sendSurveyOptions(options, messageId)
        }
    }

    override suspend fun updateMessage(message: Messages) {
        withContext(Dispatchers.IO) {
            remoteFacade.updateMessage(message)
        }
    }

    /**
     * The sync receives no page, filter or search term, so every page request runs the full pupil
     * sync again and paging, MessagesFilter, SearchFilter and searchQuery apply only to the local
     * query.
     */
    override suspend fun getMessagesByPupilId(
        pupilId: String,
        pageNumber: Int,
        classId: String,
        filter: MessagesFilter,
        searchFilter: SearchFilter,
        searchQuery: String
    ): List<Messages> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessagesByPupilId(classId, pupilId)
            persistenceFacade.getMessagesByPupilId(
                pupilId,
                pageNumber,
                filter,
                searchFilter,
                searchQuery
            )
        }
    }

    /**
     * Unpaged variant: same sync, then every locally stored message for the pupil.
     */
    override suspend fun getMessagesByPupilId(pupilId: String, classId: String): List<Messages> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessagesByPupilId(classId, pupilId)
            persistenceFacade.getMessagesByPupilId(pupilId)
        }
    }

    /**
     * Unpaged class variant: syncs the class, then returns all its local messages.
     */
    override suspend fun getMessagesByClassId(classId: String): List<Messages> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessages(classId)
            persistenceFacade.getMessages(classId)
        }
    }

    /**
     * As with the pupil variant, the sync ignores paging and filters; page 2 still triggers the
     * full class sync before the local query selects that page.
     */
    override suspend fun getMessagesByClassId(
        classId: String,
        pageNumber: Int,
        filter: MessagesFilter,
        searchFilter: SearchFilter,
        searchQuery: String
    ): List<Messages> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessages(classId)
            persistenceFacade.getMessages(classId, pageNumber, filter, searchFilter, searchQuery)
        }
    }

    /**
     * The sync takes no arguments; the date only narrows the local query.
     */
    override suspend fun getParentTeacherInterviews(date: Date): List<ParentTeacherInterviews> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncParentTeacherInterviews()
            persistenceFacade.getParentTeacherInterviews(date)
        }
    }

    /**
     * Meetings are synced without arguments, and classId, teacherId and date each narrow only the
     * local read.
     */
    override suspend fun getParentTeacherMeeting(
        classId: String,
        teacherId: String,
        date: Date
    ): List<ParentTeacherMeetings> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncTeacherMeetings()
            persistenceFacade.getMeetings(classId, teacherId, date)
        }
    }

    /**
     * Read straight from the server with no local caching, so every call costs a network request.
     */
    override suspend fun getUnreadMessagesInfo(classId: String, pupilId: String): UnreadMessageInfo {
        return withContext(Dispatchers.IO) {
            remoteFacade.getUnreadMessagesInfo(classId, pupilId)
        }
    }

    override suspend fun markSystemMessageAsRead(messageId: String) {
        withContext(Dispatchers.IO) {
            remoteFacade.markSystemMessageAsRead(messageId)
        }
    }

    /**
     * Marks done or not done within a class; markMessageAsDoneByPupil is the per-pupil
     * counterpart.
     */
    override suspend fun markMessageAsDone(
        messageId: String,
        classId: String,
        isDone: Boolean
    ) {
        withContext(Dispatchers.IO) {
            remoteFacade.markMessageAsDone(messageId, classId, isDone)
        }
    }
    override suspend fun markMessageAsDoneByPupil(
        messageId: String,
        pupilId: String,
        isDone: Boolean
    ) {
        withContext(Dispatchers.IO) {
            remoteFacade.markMessageAsDoneByPupil(messageId, pupilId, isDone)
        }
    }

    /**
     * Refreshes the local copy of one message without returning it; getMessage performs the same
     * sync before reading.
     */
    override suspend fun syncMessage(id: String) {
        withContext(Dispatchers.IO) {
            remoteFacade.syncMessage(id, false)
        }
    }

    /**
     * Sync then local read, the same path that sendSurveyOption relies on after clearing local
     * options.
     */
    override suspend fun getSurveyOptions(messageId: String): List<MessageSurveyOptions> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessagesSurveyOptions(messageId)
            persistenceFacade.getMessagesSurveyOptions(messageId)
        }
    }

    /**
     * Unlike the other checked calls, the exception text comes from the error body, or an empty
     * string when there is none, rather than the reason phrase.
     */
    override suspend fun sendSurveyParentAnswers(
        messageId: String,
        pupilId: String,
        answersList: List<ParentAnswer>
    ) {
        withContext(Dispatchers.IO) {
            val response =
                messageService.sendSurveyParentAnswers(messageId, pupilId, answersList)
            if (!response.isSuccessful) {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    /**
     * Uploads the files at the given local paths to the message.
     */
    override suspend fun sendAttachmentsToMessage(messageId: String, filePath: List<String>) {
        withContext(Dispatchers.IO) { remoteFacade.sendFilesToMessage(messageId, filePath) }
    }

    /**
     * Deletes the named files from the message on the server.
     */
    override suspend fun deleteRemoteFiles(messageId: String, fileNames: List<String>) {
        withContext(Dispatchers.IO) { remoteFacade.deleteRemoteFiles(messageId, fileNames) }
    }

    /**
     * Returns the server's file list directly, with no local storage step.
     */
    override suspend fun getRemoteMessageFiles(messageId: String): List<MessageFile> {
        return withContext(Dispatchers.IO) { remoteFacade.getMessageFiles(messageId) }
    }

    /**
     * Delegates to the facade, which receives the target folder to write into.
     */
    override suspend fun loadMessageFilesIfNeed(
        messageId: String,
        remoteFilename: String,
        messageFolder: File
    ) {
        withContext(Dispatchers.IO) {
            remoteFacade.loadMessageFilesIfNeed(messageId, remoteFilename, messageFolder)
        }
    }

    override suspend fun getMessagesVideoConferenceLink(messageId: String, pupilId: String): String {
        return withContext(Dispatchers.IO) {
            remoteFacade.getMessagesVideoConferenceLink(messageId, pupilId)
        }
    }

    /**
     * toList hands callers a List, whatever collection type the facade returns.
     */
    override suspend fun getFeaturesUnits(schoolId: String): List<FeaturesUnits> {
        return withContext(Dispatchers.IO) {
            remoteFacade.getFeaturesUnits(schoolId).toList()
        }
    }

    /**
     * Returns the translated message from the server without storing it locally.
     */
    override suspend fun translateMessage(messageId: String, langCode: String): Messages {
        return withContext(Dispatchers.IO) {
            remoteFacade.translateMessage(messageId, langCode)
        }
    }

    /**
     * The sync is keyed by message only; pupilId narrows just the local read.
     */
    override suspend fun getMessageRelatedPupils(messageId: String, pupilId: String):
            List<MessageRelatedPupils> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncMessageRelatedPupils(messageId)
            persistenceFacade.getMessageRelatedPupils(messageId, pupilId)
        }
    }

    /**
     * Passes null as the pupil to both the sync and the read, so the results are not narrowed to a
     * single pupil.
     */
    override suspend fun getPaymentMembersForTeacher(
        organizationId: String,
        paymentRequestId: String
    ): List<PaymentMemberResponse> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncPaymentMembersForTeacher(organizationId, paymentRequestId, null)
            persistenceFacade.getPaymentMembersForTeacher(
                organizationId,
                paymentRequestId,
                null
            )
        }
    }

    /**
     * Uses the same teacher-named facade calls as getPaymentMembersForTeacher but forwards
     * pupilId; when pupilId is null the two methods make identical calls.
     */
    override suspend fun getPaymentMemberForParent(
        organizationId: String,
        paymentRequestId: String,
        pupilId: String?
    ): List<PaymentMemberResponse> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncPaymentMembersForTeacher(organizationId, paymentRequestId, pupilId)
            persistenceFacade.getPaymentMembersForTeacher(
                organizationId,
                paymentRequestId,
                pupilId
            )
        }
    }

    /**
     * The reminder is sent as a notification to the message's recipients.
     */
    override suspend fun sendMessageReminder(messageId: String) {
        withContext(Dispatchers.IO) {
            remoteFacade.notifyMessageRecipients(messageId)
        }
    }

    /**
     * Amount and currency are passed through unchanged.
     */
    override suspend fun changePaymentPaidAmount(
        paymentRequestId: String,
        pupilId: String,
        amount: Float,
        currency: String
    ) {
        withContext(Dispatchers.IO) {
            remoteFacade.changePaymentPaidAmount(paymentRequestId, pupilId, amount, currency)
        }
    }

    override suspend fun markMemberAsUnpaid(paymentRequestId: String, pupilId: String) {
        withContext(Dispatchers.IO) {
            remoteFacade.markMemberAsUnpaid(paymentRequestId, pupilId)
        }
    }

    /**
     * Returns the co-sender list from the response body; a failure throws with the status code and
     * reason phrase, as in sendSurveyQuestions.
     */
    override suspend fun getMessageCoSenders(messageId: String): List<String> {
        return withContext(Dispatchers.IO) {
            val response = messageService.getMessageCoSenders(messageId)
            if (response.isSuccessful) {
                response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.message())
            }
        }
    }

    /**
     * Returns the group as saved by the server.
     */
    override suspend fun saveInstantMessageGroup(messageGroup: InstantMessageGroups):
            InstantMessageGroups {
        return withContext(Dispatchers.IO) {
            remoteFacade.saveInstantMessageGroup(messageGroup)
        }
    }

    /**
     * Answered by the server on every call, with no local check.
     */
    override suspend fun hasMessageFiles(messageId: String): Boolean {
        return withContext(Dispatchers.IO) { remoteFacade.hasMessageFiles(messageId) }
    }

    /**
     * The JsonElement delivered on success is ignored; the caller only learns whether the call
     * succeeded, and a failure surfaces as the thrown Throwable.
     */
    override suspend fun markMessageAsRead(messageId: String) {
        withContext(Dispatchers.IO) {
            // Bridges the callback-based facade call into the coroutine
            suspendCoroutine<Unit> { continuation ->
                remoteFacade.markMessageAsRead(messageId, object : FutureCallback<com.google.gson.JsonElement?> {
                    override fun onSuccess(result: com.google.gson.JsonElement?) {
                        // The continuation resumes at most once per suspendCoroutine, and it
                        // resumes on the IO dispatcher of the surrounding withContext whichever
                        // thread runs the callback.
                        continuation.resume(Unit)
                    }

                    override fun onFailure(t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
        }
    }

    /**
     * Marks as read the instant messages of the group identified by groopId.
     */
    override suspend fun markInstantMessagesAsRead(groopId: String) {
        withContext(Dispatchers.IO) { remoteFacade.markInstantMessagesAsRead(groopId) }
    }

    override suspend fun enableInstantMessages(messageId: String, enable: Boolean) {
        withContext(Dispatchers.IO) { remoteFacade.enableInstantMessages(messageId, enable) }
    }

    override suspend fun saveInstantMessage(instantMessage: InstantMessages): InstantMessages {
        return withContext(Dispatchers.IO) { remoteFacade.saveInstantMessage(instantMessage) }
    }

    /**
     * Syncs the group's instant messages, then returns them from local storage.
     */
    override suspend fun getMessageAnswers(instantMessageGroupId: String): List<InstantMessages> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncInstantMessages(instantMessageGroupId)
            persistenceFacade.getInstantMessages(instantMessageGroupId)
        }
    }

    /**
     * Only the HTML content of the translated reply is returned; the rest of the facade's result
     * is dropped.
     */
    override suspend fun getInstantMessageTranslation(messageGroupId: String, instantMessageId: String): String {
        return withContext(Dispatchers.IO) {
            remoteFacade.translateMessageReplies(messageGroupId, instantMessageId).contentAsHtml
        }
    }

    override suspend fun checkAbsenceExistence(
        messageId: String,
        pupilId: String,
        startDate: Date,
        endDate: Date
    ): Boolean {
        // The four arguments go to the facade unchanged; the caller gets the Boolean from
        // onSuccess or the exception passed to onFailure.
        return withContext(Dispatchers.IO) {
            // Bridges the callback-based facade call into the coroutine
            suspendCoroutine<Boolean> { continuation ->
                remoteFacade.checkAbsenceExistence(
                    messageId,
                    pupilId,
                    startDate,
                    endDate,
                    object : FutureCallback<Boolean> {
                        // The facade's Boolean is the existence check result; a null answer
                        // counts as false.
                        override fun onSuccess(result: Boolean?) {
                            continuation.resume(result == true)
                        }

                        override fun onFailure(t: Throwable) {
                            continuation.resumeWithException(t)
                        }
                    }
                )
            }
        }
    }

    override suspend fun signMessage(
        messageId: String,
        needAttendance: Boolean,
        isAttending: Boolean
    ) {
        withContext(Dispatchers.IO) {
            // A confirmation without a drawn signature: the last URL segment carries the attendance
            // choice where the message needs one, else the URL ends before it.
            remoteFacade.signMessage(messageId, needAttendance, isAttending)
        }
    }

    override suspend fun signSignatureMessage(
        messageId: String,
        needAttendance: Boolean,
        isAttending: Boolean,
        signature: File
    ) {
        withContext(Dispatchers.IO) {
            // Signed with the drawn signature, which goes along as a file.
            remoteFacade.signMessage(messageId, true, true, signature)
        }
    }

    /**
     * Forwards to the facade's updateAttendance with the attendance flag.
     */
    override suspend fun updateAttenders(messageId: String, isAttended: Boolean) {
        withContext(Dispatchers.IO) {
            remoteFacade.updateAttendance(messageId, isAttended)
        }
    }

    /**
     * Same response handling as getMessageCoSenders, here returning the organization's payment
     * methods.
     */
    override suspend fun getPaymentMethods(organizationId: String): List<PaymentMethod> {
        return withContext(Dispatchers.IO) {
            val response = messageService.getPaymentMethods(organizationId)
            if (response.isSuccessful) {
                response.body()!!
            } else {
                throw RemoteFacadeException(response.code(), response.message())
            }
        }
    }
}
