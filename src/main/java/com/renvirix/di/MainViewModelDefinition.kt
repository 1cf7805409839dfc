/*
 * Builds the main screen's view model entirely from container lookups: three repositories, the
 * SystemMessagesHelper and five use cases. Each scope.get runs when the view model is created, so
 * a missing registration fails at that point rather than at startup.
 */
package com.renvirix.di

import com.renvirix.data.helpers.SystemMessagesHelper
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.LastSeenClassFeedFlowUseCase
import com.renvirix.domain.inventory.InitSyncWorkersUseCase
import com.renvirix.domain.main.GetLastScreenFlowUseCase
import com.renvirix.domain.main.SaveLastScreenUseCase
import com.renvirix.domain.systemmessages.GetSystemMessagesUseCase
import com.renvirix.presentation.screen.main.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of the main screen's MainViewModel; it reads no caller parameters. Arguments
 * follow the constructor's order.
 */
internal object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {
    /**
     * Every get names its type, so nothing is inferred. The three repositories resolve to the Real
     * implementations bound as singles in repositoryModule.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel =
        MainViewModel(
            scope.get<SettingsRepository>(),
            scope.get<SchoolClassRepository>(),
            scope.get<ConversationsRepository>(),
            scope.get<GetSystemMessagesUseCase>(),
            scope.get<SystemMessagesHelper>(),
            scope.get<GetLastScreenFlowUseCase>(),
            scope.get<SaveLastScreenUseCase>(),
            scope.get<InitSyncWorkersUseCase>(),
            scope.get<LastSeenClassFeedFlowUseCase>(),
        )
}
