package com.renvirix.presentation.screen.foxdrive.folder.importstarted

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the notice that a folder import has started.
 */
class ImportFolderStartedViewModel : BaseViewModel()
