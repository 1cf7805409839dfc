package com.renvirix.presentation.screen.conversations.info.more_description

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * Holds the full description (notes) of a conversation that the info screen shows shortened;
 * the more-description screen shows it whole.
 */
class ConversationsMoreDescriptionViewModel(
    val description: String,
) : BaseViewModel()
