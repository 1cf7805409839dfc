package com.renvirix.domain.schoolinfo

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits whether any of the user's schools has news the user has not read (see
 * UpdateUnreadDataUseCase and ClearUnreadStatusUseCase), and each change.
 *
 * [schoolRepository] is the settings store that keeps the schools' unread-news flag.
 */
class HasUnreadDataFlowUseCase(
    private val schoolRepository: SettingsRepository
) : BaseFlowUseCase<Boolean, HasUnreadDataFlowUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> =
        schoolRepository.getHasNewsUnreadData().distinctUntilChanged()

    class Params
}
