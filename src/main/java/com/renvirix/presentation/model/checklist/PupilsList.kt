package com.renvirix.presentation.model.checklist

import com.renvirix.data.entities.PupilsLists

/**
 * A checklist with what the signed-in user may do with it: the author (or a principal) may edit
 * it; others may only read it when it is shared read-only.
 */
data class PupilsList(
    val item: PupilsLists,
    val isAuthorOrPrincipal: Boolean,
    val isChecklistOnlyForRead: Boolean,
) {
    val pupilsLists: PupilsLists get() = item
}
