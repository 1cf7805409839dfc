/*
 * Declares the suspend contract for reading and writing messages, surveys, instant-message groups,
 * parent-teacher meetings, feature units and payment requests, addressed by string ids for
 * messages, classes, pupils, schools and organizations. Every member is a suspend function, so
 * each call has to run inside a coroutine. Many reads take a force flag that defaults to false.
 * The paged listings also take a page number, a filter defaulting to TO_DO, a search filter
 * defaulting to NONE and an empty query.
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

interface MessagesRepository {

    suspend fun getMessage(id: String, force: Boolean = false): Messages
    /**
     * Calling getMessagesByClassId("c1", 2) is the same as calling getMessagesByClassId("c1", 2,
     * false, TO_DO, NONE, ""), because every argument after pageNumber has a default.
     */
    suspend fun getMessagesByClassId(
        classId: String,
        pageNumber: Int,
        force: Boolean = false,
        filter: MessagesFilter = MessagesFilter.TO_DO,
        searchFilter: SearchFilter = SearchFilter.NONE,
        searchQuery: String = ""
    ): List<Messages>

    /**
     * The overloads are told apart by the second argument: an Int resolves to the paged form,
     * while a Boolean or nothing resolves to this unpaged form.
     */
    suspend fun getMessagesByClassId(classId: String, force: Boolean = false): List<Messages>

    /**
     * Unlike the class variant, classId comes after pageNumber and has no default, so every pupil
     * listing must name both a pupil and a class.
     */
    suspend fun getMessagesByPupilId(
        pupilId: String,
        pageNumber: Int,
        classId:String,
        force: Boolean = false,
        filter: MessagesFilter = MessagesFilter.TO_DO,
        searchFilter: SearchFilter = SearchFilter.NONE,
        searchQuery: String =""
    ): List<Messages>

    suspend fun getMessagesByPupilId(pupilId: String,classId:String, force: Boolean = false): List<Messages>
    suspend fun getTodayAbsenceMessages(classId: String, force: Boolean = false): List<Messages>
    suspend fun syncMessage(id: String)
    suspend fun getSurveyOptions(messageId: String, force: Boolean): List<MessageSurveyOptions>
    suspend fun getSurveyQuestions(messageId: String,pupilId:String, force: Boolean): List<MessageSurveyQuestions>
    /**
     * This single-question read has no force flag and no pupilId, unlike getSurveyQuestions.
     */
    suspend fun getSurveyQuestion(messageId: String, questionId: String): MessageSurveyQuestions

    suspend fun getSurveyQuestionAnswers(
        messageId: String,
        surveyQuestionId: String,
        force: Boolean
    ): List<MessageSurveyQuestionAnswers>

    /**
     * Both messageId and pupilId are required, and only force has a default.
     */
    suspend fun getMessageRelatedPupils(messageId: String, pupilId: String, force: Boolean = false): List<MessageRelatedPupils>

    /**
     * The saved Messages is handed back, whereas updateMessage returns nothing.
     */
    suspend fun saveMessage(message: Messages): Messages

    suspend fun updateMessage(message: Messages)

    suspend fun getMessagesById(messageId: String): Messages

    suspend fun markMessageAsRead(messageId: String)
    suspend fun getRemoteMessageFiles(messageId: String): List<MessageFile>

    suspend fun hasMessageFiles(messageId: String): Boolean

    suspend fun deleteRemoteFiles(messageId: String, fileNames: List<String>)

    /**
     * The translation comes back as a whole Messages value, whereas getInstantMessageTranslation
     * returns a plain String.
     */
    suspend fun translateMessage(
        messageId: String,
        langCode: String
    ): Messages
    /**
     * The caller supplies the destination folder, and the result is Unit, so a caller finds out
     * about the file only by looking in messageFolder.
     */
    suspend fun loadMessageFilesIfNeed(messageId: String, remoteFilename: String, messageFolder: File)

    /**
     * Recipients and co-senders are separate id lists, and pupilId defaults to null when a caller
     * leaves it out.
     */
    suspend fun sendMessage(
        messages: Messages,
        recipientIds: List<String>,
        coSendersIds: List<String>,
        pupilId:String?=null
    )

    /**
     * The absence is checked for one pupil on one message over the range from startDate to
     * endDate.
     */
    suspend fun checkAbsenceExistence(messageId: String, pupilId: String, startDate: Date, endDate: Date): Boolean

    /**
     * This marks a message done for a class, whereas markMessageAsDoneByPupil takes a pupilId in
     * place of the classId.
     */
    suspend fun markMessageAsDone(messageId: String, classId: String, isDone: Boolean)

    suspend fun signMessage(messageId: String, needAttendance: Boolean, isAttending: Boolean)

    /**
     * This takes the same flags as signMessage plus a signature File.
     */
    suspend fun signSignatureMessage(
        messageId: String,
        needAttendance: Boolean,
        isAttending: Boolean,
        signature: File
    )

    suspend fun markMessageAsDoneByPupil(messageId: String, pupilId: String, isDone: Boolean)
    suspend fun saveInstantMessageGroup(
        messageGroup: InstantMessageGroups
    ): InstantMessageGroups

    suspend fun saveInstantMessage(
        instantMessage: InstantMessages
    ): InstantMessages

    /**
     * withSync has no default, so every caller has to choose it, unlike the defaulted force flags.
     */
    suspend fun getMessageAnswers(
        instantMessageGroupId: String,
        withSync: Boolean
    ): List<InstantMessages>

    suspend fun markInstantMessagesAsRead(messageId: String)

    suspend fun getInstantMessageTranslation(messageGroupId: String, instantMessageId: String): String

    suspend fun enableInstantMessages(messageId: String, enable: Boolean)

    suspend fun getParentTeacherInterviews(date: Date, force: Boolean = false): List<ParentTeacherInterviews>
    /**
     * Meetings are looked up by class, teacher and date, whereas interviews need only a date.
     */
    suspend fun getParentTeacherMeeting(
        classId: String,
        teacherId: String,
        date: Date,
        force: Boolean = false
    ): List<ParentTeacherMeetings>

    suspend fun getFeaturesUnits(schoolId: String): List<FeaturesUnits>

    /**
     * Questions, options and parent answers are each sent by their own call, and each of these
     * calls needs the messageId.
     */
    suspend fun sendSurveyQuestions(messageId: String, question: List<SurveyEditQuestion>)
    suspend fun sendSurveyOption(options: List<SurveyOptions>, messageId: String)
    suspend fun sendSurveyParentAnswers(messageId: String, pupilId: String, answersList: List<ParentAnswer>)
    suspend fun sendMessageReminder(messageId: String)
    /**
     * A null pupilId sends for the class; a parent sends for the selected pupil.
     */
    suspend fun sendMessageAfterSave(messageId: String, recipientIds: List<String>, coSendersIds: List<String>, pupilId: String?)
    /**
     * A message with no link gives a failure instead of a null link.
     */
    suspend fun getMessagesVideoConferenceLink(messageId: String, pupilId: String): String
    suspend fun getMessageCoSenders(messageId: String): List<String>
    suspend fun getPaymentMethods(organizationId: String): List<PaymentMethod>
    suspend fun getPaymentMembersForTeacher(
        organizationId: String,
        paymentRequestId: String,
        force: Boolean = false
    ): List<PaymentMemberResponse>

    /**
     * This takes a pupilId that the teacher variant does not have.
     */
    suspend fun getPaymentMemberForParent(
        organizationId: String,
        paymentRequestId: String,
        pupilId: String,
        force: Boolean = false
    ): List<PaymentMemberResponse>

    suspend fun markSystemMessageAsRead(messageId: String)
    suspend fun markMemberAsUnpaid(paymentRequestId: String, pupilId: String)
    /**
     * The result is nullable, so callers have to handle a null UnreadMessageInfo.
     */
    suspend fun getUnreadMessagesInfo(classId: String,pupilId: String): UnreadMessageInfo?
    suspend fun updateAttenders(
        messageId: String,
        isAttending: Boolean
    )
    /**
     * The list element type is String?, so individual paths may be null.
     */
    suspend fun sendAttachmentsToMessage(messageId: String, filePath:List<String?>)

    /**
     * The amount is a Float passed together with a separate currency code string.
     */
    suspend fun changePaymentPaidAmount(paymentRequestId: String, pupilId: String, amount: Float, currency: String)

}
