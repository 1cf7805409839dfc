package com.renvirix.presentation.screen.message.details

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The details screen of a message.
 */
class MessageDetailsViewModel : BaseViewModel()
