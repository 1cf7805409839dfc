/*
 * Looks up the parent folder id for the given subfolder id through the FoxDrive repository and
 * wraps it as a successful Result.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.entities.PortfolioRootFolderId
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetPortfolioParentFolderIdUseCase(
    private val foxDriveRepository: FoxDriveRepository,
) : BaseUseCase<PortfolioRootFolderId, GetPortfolioParentFolderIdUseCase.Params> () {


    override suspend fun run(params: Params): Result<PortfolioRootFolderId> {
        val result = foxDriveRepository.getPortfolioParentFolderId(params.subfolderId)
        // Nothing is caught here, so an exception thrown by the repository leaves run as is
        // instead of becoming a failure Result.
        return Result.Success.Value(result)
    }

    data class Params(
        val subfolderId: String
    )
}
