package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.SortType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Use case to set Fox Drive sorting order. Save passed [Params.sortType] to settings.
 */

class SetFoxDriveSortingOrderUseCase(
    private val repository: SettingsRepository
) : BaseUseCase<Any?, SetFoxDriveSortingOrderUseCase.Params>() {

    override suspend fun run(params: Params): Result<*> {
        // Only writes the choice to settings. Success.Empty is returned after the write, and no
        // failure result is built here.
        repository.setFoxDriveSortingOrder(params.sortType)
        return Result.Success.Empty
    }

    data class Params(val sortType: SortType)
}
