package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.SortType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits the sort order chosen for the file drive (see SetFoxDriveSortingOrderUseCase), and each
 * change. Takes no parameters.
 */
class GetFoxDriveSortingOrderUseCase(
    private val repository: SettingsRepository
) : BaseFlowUseCase<SortType, Any>() {

    override fun execute(params: Any): Flow<SortType> =
        repository.getFoxDriveSortingOrder().distinctUntilChanged()
}
