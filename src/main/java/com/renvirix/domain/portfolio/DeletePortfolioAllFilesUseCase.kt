package com.renvirix.domain.portfolio

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Deletes every file of the portfolio folder [Params.folderId] of class [Params.classId] (the
 * uploads a teacher did not approve).
 */
class DeletePortfolioAllFilesUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<Unit, DeletePortfolioAllFilesUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        portfolioRepository.deleteAllFiles(params.classId, params.folderId)
        return Result.Success.Empty
    }

    data class Params(
        val classId: String,
        val folderId: String
    )
}
