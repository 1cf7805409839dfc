package com.renvirix.domain.portfolio

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Approves every file still waiting for approval in the portfolio folder [Params.folderId] of
 * class [Params.classId].
 */
class ApprovePortfolioAllFilesUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<Unit, ApprovePortfolioAllFilesUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        portfolioRepository.approveAllFiles(params.classId, params.folderId)
        return Result.Success.Empty
    }

    data class Params(
        val classId: String,
        val folderId: String
    )
}
