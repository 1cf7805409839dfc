package com.renvirix.presentation.model.pupils

import com.renvirix.data.entities.Pupils

/**
 * A pupil row of the pupils list; isParent tells the list is seen by a parent (a tap opens the
 * child's class instead of the pupil's profile).
 */
data class PupilListItem(
    val pupil: Pupils,
    val isParent: Boolean,
)
