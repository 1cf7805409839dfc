/*
 * Wires SignSignatureMessageUseCase for Koin with MessagesRepository and FileHelper, both taken
 * from the resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.SignSignatureMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SignSignatureMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> SignSignatureMessageUseCase {
    /**
     * The resolution order mirrors the constructor, repository then file helper. Swapping the
     * calls would not compile because the two types differ.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SignSignatureMessageUseCase =
        SignSignatureMessageUseCase(
            scope.get<MessagesRepository>(),
            scope.get<FileHelper>()
        )
}
