/*
 * Builds a SearchConversationsViewModel with no caller parameters; all three constructor arguments
 * come from the container.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.search.SearchConversationsViewModel
import org.koin.core.definition.Definition

internal val SearchConversationsViewModelDefinition: Definition<SearchConversationsViewModel> = {
    SearchConversationsViewModel(get(), get(), get())
}
