/*
 * Creates a GetMessageDetailsUseCase for Koin, taking its only dependency, MessagesRepository,
 * from the resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessageDetailsUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetMessageDetailsUseCase {
    /**
     * Because the object implements the function type, registration can reference it directly
     * instead of an inline lambda.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetMessageDetailsUseCase =
        GetMessageDetailsUseCase(
            scope.get<MessagesRepository>()
        )
}
