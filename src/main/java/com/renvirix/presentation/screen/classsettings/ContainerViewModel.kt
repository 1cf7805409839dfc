package com.renvirix.presentation.screen.classsettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import org.koin.core.component.inject

/**
 * View model of screens that only host fragments: it carries the base outputs and the
 * organization type of the school last opened, which the host needs to pick its wording.
 */
class ContainerViewModel : BaseViewModel() {

    private val settingsRepository by inject<SettingsRepository>()

    /** The stored organization type value (an empty string when none was stored). */
    val schoolOrganizationType: LiveData<String> by lazy {
        settingsRepository.getSchoolOrganizationType().asLiveData()
    }
}
