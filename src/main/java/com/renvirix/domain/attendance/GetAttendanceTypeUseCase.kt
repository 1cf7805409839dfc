package com.renvirix.domain.attendance

import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits the class register kind (attendance or absence) last seen for the current school, and
 * each change; [AttendanceType.NULL] while none is known.
 */
class GetAttendanceTypeUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<AttendanceType, GetAttendanceTypeUseCase.Params>() {

    override fun execute(params: Params): Flow<AttendanceType> =
        settingsRepository.getAttendanceType()
            .map { AttendanceType.get(it) }
            .distinctUntilChanged()

    class Params
}
