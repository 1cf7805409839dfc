/*
 * Supplies a Koin definition that builds a DeleteSignatureMessageUseCase from the FileHelper
 * resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.helpers.FileHelper
import com.renvirix.domain.messages.DeleteSignatureMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeleteSignatureMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> DeleteSignatureMessageUseCase {
    /**
     * Each call builds a new instance, and Koin raises an error if no FileHelper is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteSignatureMessageUseCase =
        DeleteSignatureMessageUseCase(
            scope.get<FileHelper>()
        )
}
