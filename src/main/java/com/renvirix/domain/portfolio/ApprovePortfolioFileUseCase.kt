package com.renvirix.domain.portfolio

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Approves a file a pupil or parent uploaded to a portfolio of class [Params.classId], so that it
 * leaves "all uploads" and counts as part of the portfolio.
 */
class ApprovePortfolioFileUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<Unit, ApprovePortfolioFileUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        portfolioRepository.approveFile(params.classId, params.fileId)
        return Result.Success.Empty
    }

    data class Params(
        val classId: String,
        val fileId: String
    )
}
