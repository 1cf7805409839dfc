package com.renvirix.di

import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.messages.GetMessagesUseCase
import com.renvirix.domain.messages.MarkMessageAsDoneUseCase
import com.renvirix.presentation.screen.message.overview.SearchMessagesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds SearchMessagesViewModel. The caller passes the ordinal of the SearchFilter the search is
 * opened with as parameter 0 (an Int); the three use cases come from the scope.
 */
internal object SearchMessagesViewModelDefinition :
    Function2<Scope, DefinitionParameters, SearchMessagesViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchMessagesViewModel =
        SearchMessagesViewModel(
            parameters.elementAt(0, Int::class),
            scope.get<GetMessagesUseCase>(),
            scope.get<MarkMessageAsDoneUseCase>(),
            scope.get<IsParentRoleUseCase>(),
        )
}
