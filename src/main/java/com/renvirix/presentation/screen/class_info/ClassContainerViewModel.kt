package com.renvirix.presentation.screen.class_info

import androidx.lifecycle.LiveData
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model shared by the screens of the current class's container (pupils, absences...): any of
 * them can ask for the class settings to be opened ([openClassSettings]), and the screen that
 * observes [openClassSettings] opens them once.
 */
class ClassContainerViewModel : BaseSchoolClassViewModel() {

    private val openClassSettingsLiveData = ActionLiveData<Any>()

    /** The class settings are to be opened. */
    val openClassSettings: LiveData<Any>
        get() = openClassSettingsLiveData

    /** Asks for the class settings to be opened. */
    fun openClassSettings() {
        openClassSettingsLiveData.value = Any()
    }
}
