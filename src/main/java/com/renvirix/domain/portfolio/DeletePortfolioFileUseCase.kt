/*
 * Deletes one portfolio file through the repository and reports an empty success. The class id is
 * passed along with the file id.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Deletes one file of a portfolio of class [Params.classId] on the server.
 */
class DeletePortfolioFileUseCase(
    private val portfolioRepository: PortfolioRepository,
) : BaseUseCase<Unit, DeletePortfolioFileUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // An exception from the repository leaves run before the success line is reached.
        portfolioRepository.deleteFile(params.classId, params.fileId)
        return Result.Success.Empty
    }

    data class Params(
        val classId: String,
        val fileId: String
    )
}
