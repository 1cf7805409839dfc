/*
 * Turns each emitted school id into that school's name and forwards the name downstream, skipping
 * any school the repository cannot resolve.
 */
package com.renvirix.domain.consultations

import kotlinx.coroutines.flow.FlowCollector

class GetCurrentSchoolNameCollector<T: Any?>(
    private val collector: FlowCollector<String>,
    private val useCase: GetCurrentSchoolName,
    private val params: GetCurrentSchoolName.Params
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A non-null params.organizationId overrides the emitted id.
        val schoolId = value as String?
        val school = useCase.schoolRepository.getSchoolById(
            params.organizationId ?: schoolId
        )?.name
        school?.let {
            collector.emit(it)
        }
    }
}
