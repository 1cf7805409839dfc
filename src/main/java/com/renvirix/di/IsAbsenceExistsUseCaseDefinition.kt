/*
 * Koin definition producing an IsAbsenceExistsUseCase backed by the MessagesRepository found in
 * the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.IsAbsenceExistsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsAbsenceExistsUseCaseDefinition :
    (Scope, DefinitionParameters) -> IsAbsenceExistsUseCase {
    /**
     * A new use case is constructed on each invocation, and the repository is whatever Koin
     * resolves for that type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsAbsenceExistsUseCase =
        IsAbsenceExistsUseCase(
            scope.get<MessagesRepository>()
        )
}
