package com.renvirix.domain.portfolio

import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The portfolio settings of class [Params.classId] as the server keeps them: whether portfolios
 * are on and who may see and change them.
 */
class GetPortfolioSettingsUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<SettingsPortfolio, GetPortfolioSettingsUseCase.Params>() {

    override suspend fun run(params: Params): Result<SettingsPortfolio> =
        Result.Success.Value(portfolioRepository.getPortfolioSettings(params.classId))

    data class Params(val classId: String)
}
