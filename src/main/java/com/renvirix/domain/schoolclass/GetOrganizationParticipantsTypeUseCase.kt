/*
 * Follows the current class id and emits the organization's name for its participants: repeats and
 * empty ids are skipped, and each new id loads its class and saves the type in settings before the
 * Result is emitted, so one failed load does not end the flow.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Emits what the organization of the current class calls its participants (pupils, members, ...),
 * again for each class the settings switch to; a class that cannot be loaded gives a failure.
 */
class GetOrganizationParticipantsTypeUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
) : BaseFlowUseCase<Result<OrganizationParticipantsType>, GetOrganizationParticipantsTypeUseCase.Params>() {

    override fun execute(params: Params): Flow<Result<OrganizationParticipantsType>> =
        settingsRepository.getCurrentClassId()
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }
            .map { classId ->
                try {
                    val schoolClass = schoolClassRepository.getSchoolClassById(classId)
                    val type = schoolClass.organizationParticipantsType
                    // Saved before emitting, so code reading the settings sees the same type the
                    // collector is about to get.
                    settingsRepository.setOrganizationParticipantsType(type)
                    Result.Success.Value(type)
                } catch (e: java.util.concurrent.CancellationException) {
                    // Cancellation must pass through, or the general catch below would turn the
                    // cancellation of the collector into a failure Result.
                    throw e
                } catch (e: Exception) {
                    Result.fromException(e)
                }
            }

    class Params
}
