/*
 * Koin definition producing UpdateAttendanceUseCase, whose only dependency is the scope's
 * MessagesRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.UpdateAttendanceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateAttendanceUseCaseDefinition :
    (Scope, DefinitionParameters) -> UpdateAttendanceUseCase {
    /**
     * Koin invokes this with the requesting scope, and the repository is fetched by type each time
     * it runs.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateAttendanceUseCase =
        UpdateAttendanceUseCase(
            scope.get<MessagesRepository>()
        )
}
