/*
 * Answers the messages data source contract from local storage alone. Each method switches to the
 * IO dispatcher with withContext and makes exactly one PersistenceFacade call, returning its
 * result unchanged. This way the caller's coroutine suspends rather than blocking while the query
 * runs. The class keeps no state of its own beyond the facade, so calls may be made in any order
 * and from any coroutine context.
 */
package com.renvirix.data.source.messages.local

import com.renvirix.data.entities.InstantMessages
import com.renvirix.data.entities.MessageRelatedPupils
import com.renvirix.data.entities.MessageSurveyOptions
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.ParentTeacherInterviews
import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestionAnswers
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.messages.MessagesDataSource
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * The facade is the only dependency and every method shares it; its queries decide filtering,
 * ordering and what an empty result looks like.
 */
class MessagesLocalDataSource(
    private val persistenceFacade: PersistenceFacade
) : MessagesDataSource {

    /**
     * The class id is the only argument passed on; which messages count as today's absences is
     * decided inside the facade query.
     */
    override suspend fun getTodayAbsenceMessages(classId: String): List<Messages> =
        withContext(Dispatchers.IO) {
            persistenceFacade.getTodayAbsenceMessages(classId)
        }

    /**
     * Uses the same facade lookup as getMessagesById, so both methods return null under exactly
     * the same conditions.
     */
    override suspend fun getMessage(id: String): Messages? =
        withContext(Dispatchers.IO) {
            persistenceFacade.getMessagesById(id)
        }

    override suspend fun getMessagesByPupilId(
        pupilId: String,
        pageNumber: Int,
        classId: String,
        filter: MessagesFilter,
        searchFilter: SearchFilter,
        searchQuery: String
    ): List<Messages> =
        withContext(Dispatchers.IO) {
            // The page number, filter and both search arguments are forwarded unchanged. Paging and
            // search behaviour is whatever the facade defines.
            persistenceFacade.getMessagesByPupilId(
                pupilId, pageNumber, filter, searchFilter, searchQuery
            )
        }

    /**
     * This unpaged overload calls the facade with the pupil id alone, with no page, filter or
     * search arguments.
     */
    override suspend fun getMessagesByPupilId(pupilId: String, classId: String): List<Messages> =
        withContext(Dispatchers.IO) {
            persistenceFacade.getMessagesByPupilId(pupilId)
        }

    /**
     * This unpaged counterpart of the class query below calls the facade's getMessages with the
     * class id alone.
     */
    override suspend fun getMessagesByClassId(classId: String): List<Messages> =
        withContext(Dispatchers.IO) {
            persistenceFacade.getMessages(classId)
        }

    override suspend fun getMessagesByClassId(
        classId: String,
        pageNumber: Int,
        filter: MessagesFilter,
        searchFilter: SearchFilter,
        searchQuery: String
    ): List<Messages> = withContext(Dispatchers.IO) {
        persistenceFacade.getMessages(
            classId,
            pageNumber,
            filter,
            searchFilter, searchQuery
        )
    }

    override suspend fun getMessagesById(messageId: String): Messages? = withContext(Dispatchers.IO) {
        persistenceFacade.getMessagesById(messageId)
    }

    override suspend fun getParentTeacherInterviews(date: Date): List<ParentTeacherInterviews> =
        withContext(Dispatchers.IO) {
            persistenceFacade.getParentTeacherInterviews(date)
        }

    /**
     * Delegates to the facade's getMeetings, passing class, teacher and date in that order; the
     * result is a list, so several meetings may match.
     */
    override suspend fun getParentTeacherMeeting(
        classId: String,
        teacherId: String,
        date: Date
    ): List<ParentTeacherMeetings> = withContext(Dispatchers.IO) {
        persistenceFacade.getMeetings(classId, teacherId, date)
    }

    override suspend fun getSurveyOptions(messageId: String): List<MessageSurveyOptions> =
        withContext(Dispatchers.IO) {
            persistenceFacade.getMessagesSurveyOptions(messageId)
        }

    /**
     * Questions are looked up per message and per pupil, so the pupil id is part of the key
     * alongside the message id.
     */
    override suspend fun getSurveyQuestions(
        messageId: String,
        pupilId: String
    ): List<MessageSurveyQuestions> = withContext(Dispatchers.IO) {
        persistenceFacade.getSurveyQuestions(messageId, pupilId)
    }

    /**
     * Returns a single question for the message and question id pair instead of a list, and its
     * declared type is non-null.
     */
    override suspend fun getSurveyQuestion(messageId: String, questionId: String): MessageSurveyQuestions = withContext(Dispatchers.IO) {
                persistenceFacade.getSurveyQuestion(messageId, questionId)
        }

    /**
     * Both ids go to the facade, so answers are fetched for one question within one message.
     */
    override suspend fun getSurveyQuestionAnswers(
        messageId: String,
        surveyQuestionId: String
    ): List<MessageSurveyQuestionAnswers> = withContext(Dispatchers.IO) {
        persistenceFacade.getSurveyQuestionAnswers(messageId, surveyQuestionId)
    }

    /**
     * Takes a pupil id as well as the message id, and both are passed through in the same order.
     */
    override suspend fun getMessageRelatedPupils(
        messageId: String,
        pupilId: String
    ): List<MessageRelatedPupils> = withContext(Dispatchers.IO) {
        persistenceFacade.getMessageRelatedPupils(messageId, pupilId)
    }

    /**
     * The parameter is an instant message group id, and the answers returned are the facade's
     * instant messages for that group.
     */
    override suspend fun getMessageAnswers(instantMessageGroupId: String): List<InstantMessages> = withContext(Dispatchers.IO) {
        persistenceFacade.getInstantMessages(instantMessageGroupId)
    }
}
