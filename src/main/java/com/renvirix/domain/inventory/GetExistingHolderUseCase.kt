/*
 * Reports whether a token is stored for the HOLDER role, reading the repository's token map on
 * each call.
 */
package com.renvirix.domain.inventory

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Usecase for checking whether a holder token exists
 */
class GetExistingHolderUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, GetExistingHolderUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val tokens = settingsRepository.getTokens()
        // A missing key and a null value both give false.
        return Result.Success.Value(tokens[RoleType.HOLDER] != null)
    }

    class Params
}
