package com.renvirix.presentation.screen.foxdrive.folder.importstarted

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the notice that a folder import has started: done closes the import screen with
 * success.
 */
class ImportFolderStartedViewModel : BaseViewModel() {

    fun onDoneClicked() {
        popActionLiveData.value = true
    }
}
