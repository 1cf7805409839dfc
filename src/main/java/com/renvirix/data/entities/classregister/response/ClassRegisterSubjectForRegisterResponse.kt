package com.renvirix.data.entities.classregister.response

/**
 * The subjects of one class register, each marked when the class has disabled it.
 */
data class ClassRegisterSubjectForRegisterResponse(
    var subjects: List<ClassRegisterSubject> = emptyList(),
)
