package com.renvirix.data.events

/**
 * Ids of the system messages that announce consultation changes (possibly empty).
 */
class ParentTeacherInterviewEvent(val ids: List<String>)
