package com.renvirix.data.entities.classregister.request

/**
 * The subjects a class does not use in its register.
 */
data class ClassRegisterUpdateDisabledSubjectsBody(
    val disabledSubjectIds: List<String>,
)
