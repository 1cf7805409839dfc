package com.renvirix.data.model.registration

/**
 * A school subject a parent can ask the tutoring partner for help with.
 */
data class LeadSubject(
    val id: String = "",
    val name: String = "",
)

/**
 * A parent's request for tutoring (a lead): the subjects ([LeadSubject.id]) and how to reach the
 * parent. The server takes the parent's name and e-mail from the signed-in user.
 */
data class LeadRequest(
    val subjectIds: List<String> = emptyList(),
    val phoneNumber: String? = null,
)

/**
 * The partner's answer to a lead: whether a free trial lesson can be offered.
 */
data class LeadResponse(
    val isTrialPossible: Boolean = false,
)
