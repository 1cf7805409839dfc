package com.renvirix.domain.registration.gostudentlead

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.time.OffsetDateTime

/**
 * The parent declined the tutoring offer: it is not advertised again for a year (the same rule as
 * closing the advertising banner of the main screen).
 */
class RejectGoStudentUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, RejectGoStudentUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setGoStudentAdvertisingTime(OffsetDateTime.now().plusYears(1).toString())
        return Result.Success.Empty
    }

    class Params
}
