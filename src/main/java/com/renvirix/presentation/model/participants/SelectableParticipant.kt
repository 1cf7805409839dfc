package com.renvirix.presentation.model.participants

import com.renvirix.data.entities.Person
import com.renvirix.data.entities.Pupils

/**
 * A person in a pick list (recipients, folder members, checklist pupils): whether it is picked
 * and whether it may be changed. userRecipientsIdsCount is how many users a message to the person
 * reaches (a pupil's parents).
 */
data class SelectableParticipant(
    val person: Person,
    val checked: Boolean,
    val enabled: Boolean = true,
    val userRecipientsIdsCount: Int = 0,
) {
    /** Names the same person, for callers that call it the participant. */
    val participant: Person get() = person

    /** How many parents a message to the person reaches (the users counted in feature units). */
    val parentsCount: Int get() = userRecipientsIdsCount

    /** The person is a pupil (not a teacher or colleague). */
    val isStudent: Boolean get() = person is Pupils

    /** Picked (selected) and changeable (available) state under the other names callers use. */
    constructor(
        person: Person,
        selected: Boolean,
        available: Boolean,
        userRecipientsIdsCount: Int = 0,
        @Suppress("UNUSED_PARAMETER") bySelection: Unit = Unit,
    ) : this(person = person, checked = selected, enabled = available, userRecipientsIdsCount = userRecipientsIdsCount)

    /** A pupil without parents cannot be picked; the count is of parents reached. */
    constructor(
        participant: Person,
        checked: Boolean,
        hasParents: Boolean,
        notRegisteredParentsCount: Int,
        @Suppress("UNUSED_PARAMETER") byParents: Nothing? = null,
    ) : this(person = participant, checked = checked, enabled = hasParents, userRecipientsIdsCount = notRegisteredParentsCount)
}
