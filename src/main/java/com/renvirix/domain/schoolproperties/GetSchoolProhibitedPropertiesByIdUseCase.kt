/*
 * Wraps each change of the switched-off modules kept in settings in a success Result; the list
 * comes from what was last stored there, not from the server.
 */
package com.renvirix.domain.schoolproperties

import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits the modules switched off in the school the user has open (see
 * SetCurrentSchoolProhibitedPropertiesUseCase), and each change.
 */
class GetSchoolProhibitedPropertiesByIdUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<Result<List<SchoolPropertiesType>>, GetSchoolProhibitedPropertiesByIdUseCase.Params>() {

    /**
     * distinctUntilChanged compares lists by equality, so storing the same modules again emits
     * nothing new.
     */
    override fun execute(params: Params): Flow<Result<List<SchoolPropertiesType>>> =
        settingsRepository.getCurrentProhibitedProperty()
            .distinctUntilChanged()
            .map { Result.Success.Value(it) }

    class Params
}
