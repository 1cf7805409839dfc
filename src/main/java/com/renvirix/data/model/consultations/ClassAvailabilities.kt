/*
 * Pairs one class's id and name with its list of consultation availabilities.
 */
package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.ConsultationAvailabilities

data class ClassAvailabilities(
    val classId: String?,
    val className: String?,
    val availabilities: List<ConsultationAvailabilities>
)
