/*
 * Koin definition wiring LoadMessageAttachmentsUseCase with the scope's MessagesRepository and
 * FileHelper.
 */
package com.renvirix.di

import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.LoadMessageAttachmentsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadMessageAttachmentsUseCaseDefinition :
    (Scope, DefinitionParameters) -> LoadMessageAttachmentsUseCase {
    /**
     * Both dependencies are resolved by type when this is invoked, repository first and then file
     * helper, matching the constructor's parameter order.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoadMessageAttachmentsUseCase =
        LoadMessageAttachmentsUseCase(
            scope.get<MessagesRepository>(),
            scope.get<FileHelper>()
        )
}
