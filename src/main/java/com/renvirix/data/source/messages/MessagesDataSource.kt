/*
 * Declares the message calls a message source can answer: reading messages by class, pupil or id,
 * surveys and their answers, instant message groups, attachments, read and done marks, payments,
 * signatures and translations. The interface holds no state and none of its bodies does any work.
 * Whether a call succeeds therefore depends entirely on the source it reaches. Because the
 * defaults compile, a call routed to a source that lacks the override fails only at run time.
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
import com.renvirix.data.model.message.survey.SurveyEditQuestion
import com.renvirix.domain.model.SurveyOptions
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import java.io.File
import java.util.Date

/**
 * Every method defaults to throwing UnsupportedOperationException, so each source (local store or
 * server) overrides only the calls it serves; the repository picks the source per call.
 */
interface MessagesDataSource {

    suspend fun getTodayAbsenceMessages(classId: String): List<Messages> = throw UnsupportedOperationException()

    /**
     * The return type is nullable, so a source may answer a missing message with null;
     * getMessagesById further down has the same signature shape under another name.
     */
    suspend fun getMessage(id: String): Messages? = throw UnsupportedOperationException()

    /**
     * This is the paged and filtered overload. Overriding it does not override the two-argument
     * overload below, which keeps throwing until a source overrides that one too.
     */
    suspend fun getMessagesByPupilId(pupilId: String, pageNumber: Int, classId: String, filter: MessagesFilter, searchFilter: SearchFilter, searchQuery: String): List<Messages> = throw UnsupportedOperationException()

    suspend fun getMessagesByPupilId(pupilId: String, classId: String): List<Messages> = throw UnsupportedOperationException()

    suspend fun getMessagesByClassId(classId: String): List<Messages> = throw UnsupportedOperationException()

    /**
     * The class-wide counterpart of the paged pupil read. It takes the same page, filter and
     * search parameters, with the class id first.
     */
    suspend fun getMessagesByClassId(classId: String, pageNumber: Int, filter: MessagesFilter, searchFilter: SearchFilter, searchQuery: String): List<Messages> = throw UnsupportedOperationException()

    suspend fun getMessagesById(messageId: String): Messages? = throw UnsupportedOperationException()

    suspend fun getParentTeacherInterviews(date: Date): List<ParentTeacherInterviews> = throw UnsupportedOperationException()

    suspend fun getParentTeacherMeeting(classId: String, teacherId: String, date: Date): List<ParentTeacherMeetings> = throw UnsupportedOperationException()

    suspend fun getSurveyOptions(messageId: String): List<MessageSurveyOptions> = throw UnsupportedOperationException()

    suspend fun getSurveyQuestions(messageId: String, pupilId: String): List<MessageSurveyQuestions> = throw UnsupportedOperationException()

    /**
     * Unlike getMessage, the return type is not nullable, so a source that finds no question must
     * throw rather than return null.
     */
    suspend fun getSurveyQuestion(messageId: String, questionId: String): MessageSurveyQuestions = throw UnsupportedOperationException()

    suspend fun getSurveyQuestionAnswers(messageId: String, surveyQuestionId: String): List<MessageSurveyQuestionAnswers> = throw UnsupportedOperationException()

    suspend fun getMessageRelatedPupils(messageId: String, pupilId: String): List<MessageRelatedPupils> = throw UnsupportedOperationException()

    suspend fun getMessageAnswers(instantMessageGroupId: String): List<InstantMessages> = throw UnsupportedOperationException()

    /**
     * Unit is declared on this and every other write call because an expression body that is only
     * a throw would otherwise have type Nothing, which no overriding source could return.
     */
    suspend fun sendMessage(messages: Messages, recipientIds: List<String>, coSendersIds: List<String>, pupilId: String?): Unit = throw UnsupportedOperationException()

    /**
     * Takes the id of an already saved message instead of the message itself, with the same
     * recipient, co-sender and pupil arguments as sendMessage.
     */
    suspend fun sendMessageAfterSave(messageId: String, recipientIds: List<String>, coSendersIds: List<String>, pupilId: String?): Unit = throw UnsupportedOperationException()

    suspend fun saveMessage(message: Messages): Messages = throw UnsupportedOperationException()

    suspend fun sendSurveyQuestions(messageId: String, questionList: List<SurveyEditQuestion>): Unit = throw UnsupportedOperationException()

    suspend fun sendSurveyOption(options: List<SurveyOptions>, messageId: String): Unit = throw UnsupportedOperationException()

    suspend fun updateMessage(message: Messages): Unit = throw UnsupportedOperationException()

    /**
     * The return type is not nullable, so a source with nothing to report must still build an
     * UnreadMessageInfo or throw.
     */
    suspend fun getUnreadMessagesInfo(classId: String, pupilId: String): UnreadMessageInfo = throw UnsupportedOperationException()

    suspend fun markSystemMessageAsRead(messageId: String): Unit = throw UnsupportedOperationException()

    /**
     * There are two done marks, one by class here and one by pupil in the next call. A source that
     * overrides one still throws for the other.
     */
    suspend fun markMessageAsDone(messageId: String, classId: String, isDone: Boolean): Unit = throw UnsupportedOperationException()

    suspend fun markMessageAsDoneByPupil(messageId: String, pupilId: String, isDone: Boolean): Unit = throw UnsupportedOperationException()

    suspend fun syncMessage(id: String): Unit = throw UnsupportedOperationException()

    suspend fun sendSurveyParentAnswers(messageId: String, pupilId: String, answersList: List<ParentAnswer>): Unit = throw UnsupportedOperationException()

    suspend fun sendAttachmentsToMessage(messageId: String, filePath: List<String>): Unit = throw UnsupportedOperationException()

    suspend fun deleteRemoteFiles(messageId: String, fileNames: List<String>): Unit = throw UnsupportedOperationException()

    suspend fun getRemoteMessageFiles(messageId: String): List<MessageFile> = throw UnsupportedOperationException()

    suspend fun loadMessageFilesIfNeed(messageId: String, remoteFilename: String, messageFolder: File): Unit = throw UnsupportedOperationException()

    suspend fun getMessagesVideoConferenceLink(messageId: String, pupilId: String): String = throw UnsupportedOperationException()

    suspend fun getFeaturesUnits(schoolId: String): List<FeaturesUnits> = throw UnsupportedOperationException()

    suspend fun translateMessage(messageId: String, langCode: String): Messages = throw UnsupportedOperationException()

    /**
     * The teacher variant takes no pupil, while the parent variant below takes a nullable pupilId;
     * both return a list of members.
     */
    suspend fun getPaymentMembersForTeacher(organizationId: String, paymentRequestId: String): List<PaymentMemberResponse> = throw UnsupportedOperationException()

    suspend fun getPaymentMemberForParent(organizationId: String, paymentRequestId: String, pupilId: String?): List<PaymentMemberResponse> = throw UnsupportedOperationException()

    suspend fun sendMessageReminder(messageId: String): Unit = throw UnsupportedOperationException()

    /**
     * The amount is a Float and the currency a separate string; the interface does no rounding or
     * checking of either.
     */
    suspend fun changePaymentPaidAmount(paymentRequestId: String, pupilId: String, amount: Float, currency: String): Unit = throw UnsupportedOperationException()

    suspend fun markMemberAsUnpaid(paymentRequestId: String, pupilId: String): Unit = throw UnsupportedOperationException()

    suspend fun getMessageCoSenders(messageId: String): List<String> = throw UnsupportedOperationException()

    suspend fun saveInstantMessageGroup(messageGroup: InstantMessageGroups): InstantMessageGroups = throw UnsupportedOperationException()

    suspend fun hasMessageFiles(messageId: String): Boolean = throw UnsupportedOperationException()

    suspend fun markMessageAsRead(messageId: String): Unit = throw UnsupportedOperationException()

    /**
     * Takes groopId rather than a message id, unlike markMessageAsRead above.
     */
    suspend fun markInstantMessagesAsRead(groopId: String): Unit = throw UnsupportedOperationException()

    suspend fun enableInstantMessages(messageId: String, enable: Boolean): Unit = throw UnsupportedOperationException()

    /**
     * Returns an InstantMessages value rather than Unit, like saveInstantMessageGroup above.
     */
    suspend fun saveInstantMessage(instantMessage: InstantMessages): InstantMessages = throw UnsupportedOperationException()

    suspend fun getInstantMessageTranslation(messageGroupId: String, instantMessageId: String): String = throw UnsupportedOperationException()

    /**
     * Answers yes or no for one pupil and a date range. Both dates are required, so an open-ended
     * range cannot be asked.
     */
    suspend fun checkAbsenceExistence(messageId: String, pupilId: String, startDate: Date, endDate: Date): Boolean = throw UnsupportedOperationException()

    suspend fun signMessage(messageId: String, needAttendance: Boolean, isAttending: Boolean): Unit = throw UnsupportedOperationException()

    /**
     * Takes the same attendance flags as signMessage plus a signature File; the interface itself
     * neither reads nor checks the file.
     */
    suspend fun signSignatureMessage(messageId: String, needAttendance: Boolean, isAttending: Boolean, signature: File): Unit = throw UnsupportedOperationException()

    suspend fun updateAttenders(messageId: String, isAttended: Boolean): Unit = throw UnsupportedOperationException()

    /**
     * Keyed by organization id like the payment member calls, not by message.
     */
    suspend fun getPaymentMethods(organizationId: String): List<PaymentMethod> = throw UnsupportedOperationException()
}
