/*
 * Fetches the portfolio status class for the currently selected school, class and pupil. It reads
 * each id once from the settings flows and passes them to the portfolio repository. The outcome is
 * either a success value or the caught exception wrapped as a failure.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetPortfolioStatusClassUseCase(
    private val portfolioRepository: PortfolioRepository,
    private val settingsRepository: SettingsRepository,
) :
    BaseUseCase<PortfolioStatusClass, GetPortfolioStatusClassUseCase.Params>() {


    override suspend fun run(params: Params): Result<PortfolioStatusClass> {


        // Each first() suspends until its settings flow emits, then takes that single value. These
        // reads sit outside the try, so an exception from them propagates rather than becoming a
        // Failure.
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val classId = settingsRepository.getCurrentClassId().first()
        val pupilId = settingsRepository.getCurrentPupilId().first()

        return try {
            Result.Success.Value(
                portfolioRepository.getPortfolioStatusClass(
                    schoolId = schoolId,
                    classId = classId,
                    pupilId = pupilId,
                )
            )
        } catch (e: Exception) {
            // Any Exception raised by the repository call is returned as Result.Failure.Error
            // carrying that same exception.
            Result.Failure.Error(e)
        }
    }

    class Params(
        val organizationId: String? = null,
        val classId: String? = null,
        val pupilId: String? = null
    )
}
