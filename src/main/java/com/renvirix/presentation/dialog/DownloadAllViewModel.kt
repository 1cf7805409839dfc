package com.renvirix.presentation.dialog

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the "download all" dialog.
 */
class DownloadAllViewModel : BaseViewModel()
