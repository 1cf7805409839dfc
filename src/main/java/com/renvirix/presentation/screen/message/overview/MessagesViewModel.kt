package com.renvirix.presentation.screen.message.overview

import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * The messages overview of the current class or child.
 */
class MessagesViewModel : BaseSchoolClassViewModel()
