package com.renvirix.presentation.screen.messages.pager

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The host of the pages (details and answers) of a message.
 */
class MessageDetailsBaseViewModel : BaseViewModel()
