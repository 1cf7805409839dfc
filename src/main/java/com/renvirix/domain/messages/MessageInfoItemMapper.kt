package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.model.message.MessageInfoItem

/**
 * The list row of a message. In a parent's list the row belongs to the pupil the message was
 * received for; in a teacher's list it is the class's message (no pupil). The organisation types
 * travel with the row for its wording.
 */
fun Messages.toMessageInfoItem(
    isParentList: Boolean,
    organizationEmployeesType: OrganizationEmployeesType,
    organizationParticipantsType: OrganizationParticipantsType,
): MessageInfoItem = MessageInfoItem(
    id = id,
    isMessage = true,
    messageType = messageType,
    topic = topic,
    isDone = isDone,
    isOwned = isOwned,
    isSigned = isSigned,
    isVideoConference = isVideoConference,
    startDate = startDate,
    endDate = endDate,
    dueDate = dueDate,
    newTime = newTime,
    applicationVersion = applicationVersion,
    senderName = senderName,
    pupilId = if (isParentList) pupilId.orEmpty() else "",
    organizationEmployeesType = organizationEmployeesType,
    organizationParticipantsType = organizationParticipantsType,
)
