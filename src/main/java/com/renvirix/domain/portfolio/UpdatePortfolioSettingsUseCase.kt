package com.renvirix.domain.portfolio

import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Saves who may see and change the portfolios of class [Params.classId] (and, for a class that
 * has none yet, switches portfolios on with these settings).
 */
class UpdatePortfolioSettingsUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<Unit, UpdatePortfolioSettingsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        portfolioRepository.updatePortfolioSettings(params.classId, params.accessSettings)
        return Result.Success.Empty
    }

    data class Params(
        val classId: String,
        val accessSettings: SettingsPortfolio.AccessSettings
    )
}
