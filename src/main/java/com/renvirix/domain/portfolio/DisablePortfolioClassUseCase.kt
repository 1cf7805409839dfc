/*
 * Asks the portfolio repository to switch portfolios off for one class. It returns an empty
 * success once that call finishes without throwing.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Switches portfolios off for class [Params.classId] on the server.
 */
class DisablePortfolioClassUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<Unit, DisablePortfolioClassUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        portfolioRepository.disablePortfolioClass(params.classId)
        return Result.Success.Empty
    }

    /**
     * Only the class id is needed to switch portfolios off.
     */
    data class Params(val classId: String)
}
