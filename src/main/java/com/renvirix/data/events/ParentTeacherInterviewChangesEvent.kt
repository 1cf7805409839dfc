package com.renvirix.data.events

/**
 * Posted when a consultation day or an appointment in it was changed.
 */
class ParentTeacherInterviewChangesEvent
