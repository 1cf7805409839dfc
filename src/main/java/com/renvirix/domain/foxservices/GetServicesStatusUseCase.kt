/*
 * Reports whether fox services are enabled for the current school. The school id is read from
 * settings. When that id is empty, it is taken from the current class and written back, so later
 * calls skip the class lookup.
 */
package com.renvirix.domain.foxservices

import com.renvirix.data.source.foxservices.FoxServicesRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetServicesStatusUseCase(
	private val settingsRepository: SettingsRepository,
	private val foxServicesRepository: FoxServicesRepository,
	private val schoolClassRepository: SchoolClassRepository
) : BaseUseCase<Boolean, GetServicesStatusUseCase.Params>() {
	override suspend fun run(params: Params): Result<Boolean> {
		// no school id stored yet, so take it from the current class
		var schoolId = settingsRepository.currentSchoolId.first()
		if (schoolId.isEmpty()) {
			val schoolClassId = settingsRepository.currentClassId.first()
			schoolId = schoolClassRepository.getSchoolClassById(schoolClassId).schoolId
			// The id is saved before the status request, so it stays stored even if that request
			// throws.
			settingsRepository.setCurrentSchoolId(schoolId)
		}
		val response = foxServicesRepository.getServicesStatus(schoolId)

		// A null response or null flag yields false, so this path always returns success.
		return Result.Success.Value(response?.foxServicesEnabled ?: false)
	}

	class Params
}
