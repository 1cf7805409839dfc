package com.renvirix.domain.schoolinfo

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Marks the schools' news as read once the user has opened them, which hides the unread badge
 * until the next refresh of the class picker finds new ones (see UpdateUnreadDataUseCase).
 *
 * [schoolRepository] is the settings store that keeps the schools' unread-news flag.
 */
class ClearUnreadStatusUseCase(
    private val schoolRepository: SettingsRepository
) : BaseUseCase<Unit, ClearUnreadStatusUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        schoolRepository.setHasNewsUnreadData(false)
        return Result.Success.Empty
    }

    class Params
}
