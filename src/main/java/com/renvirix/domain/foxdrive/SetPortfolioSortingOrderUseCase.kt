/*
 * Saves the chosen portfolio sort type through the settings repository and reports success with no
 * payload.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.SortType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetPortfolioSortingOrderUseCase(private val repository: SettingsRepository) :
    BaseUseCase<Unit, SetPortfolioSortingOrderUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        repository.setPortfolioSortingOrder(params.sortType)
        // The empty success is returned only after the repository write has returned; run produces
        // no other result itself.
        return Result.Success.Empty
    }

    data class Params(
        val sortType: SortType
    )

}
