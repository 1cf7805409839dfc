package com.renvirix.domain.common

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Whether the user still has to agree before content is sent for translation; false once
 * SetTranslatePermissionNotNeededUseCase stored the agreement. A failed read emits a failure.
 */
class IsTranslatePermissionNeededUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<Result<Boolean>, IsTranslatePermissionNeededUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<Result<Boolean>> =
        settingsRepository.getTranslationPermissionNeeded()
            .map<Boolean, Result<Boolean>> { Result.Success.Value(it) }
            .catch { emit(Result.fromException(it)) }
}
