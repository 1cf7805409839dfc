package com.renvirix.data.entities.classregister.response

/**
 * The subjects of a school.
 */
data class ClassRegisterSubjectsResponse(
    var subjects: List<ClassRegisterSubject> = emptyList(),
)
