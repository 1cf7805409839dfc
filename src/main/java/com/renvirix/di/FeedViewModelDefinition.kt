/*
 * Produces a FeedViewModel whenever Koin resolves one, combining a flag supplied at the call site
 * with four feed use cases taken from the current scope. The object keeps no fields, so each call
 * yields a new view model wired to whatever the scope returns for each lookup at that moment.
 */
package com.renvirix.di

import com.renvirix.domain.feed.GetClassNameForFeedUseCase
import com.renvirix.domain.feed.GetFeedListUseCase
import com.renvirix.domain.feed.SaveSeenFeedUseCase
import com.renvirix.domain.feed.UpdateLastSeenFeedUseCase
import com.renvirix.presentation.screen.feed.main.FeedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedViewModelDefinition : Function2<Scope, DefinitionParameters, FeedViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): FeedViewModel {
        // The archive flag must be the first injection parameter, and nothing here supplies a
        // default when it is absent.
        val isArchive: Boolean = params.elementAt(0, Boolean::class)
        val getFeedListUseCase: GetFeedListUseCase = scope.get(GetFeedListUseCase::class, null, null)
        val getClassNameForFeedUseCase: GetClassNameForFeedUseCase = scope.get(GetClassNameForFeedUseCase::class, null,
                null)
        val saveSeenFeedUseCase: SaveSeenFeedUseCase = scope.get(SaveSeenFeedUseCase::class, null, null)
        val updateLastSeenFeedUseCase: UpdateLastSeenFeedUseCase = scope.get(UpdateLastSeenFeedUseCase::class, null, null)
        return FeedViewModel(
            isArchive,
            getFeedListUseCase,
            getClassNameForFeedUseCase,
            saveSeenFeedUseCase,
            updateLastSeenFeedUseCase
        )
    }
}
