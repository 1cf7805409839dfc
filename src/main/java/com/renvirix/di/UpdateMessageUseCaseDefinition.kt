/*
 * Supplies Koin with a definition function that builds an UpdateMessageUseCase from the scope's
 * messages repository and FileHelper.
 */
package com.renvirix.di

import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.UpdateMessageUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> UpdateMessageUseCase {

    /**
     * FileHelper is resolved from the scope like the repository, and each call builds a new
     * instance.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        UpdateMessageUseCase(
            p1.get<MessagesRepository>(),
            p1.get<FileHelper>()
        )
}
