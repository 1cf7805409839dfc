package com.renvirix.presentation.screen.registration.steps.organizationinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the registration step that shows the organization's information: it holds
 * whether the user confirmed it ([isInfoAccepted]); the registration itself goes on in the
 * registration's view model.
 */
class OrganizationInfoViewModel : BaseViewModel() {

    private val isInfoAcceptedLiveData = MutableLiveData(false)

    /** Whether the user confirmed the organization's information. */
    fun isInfoAccepted(): LiveData<Boolean> = isInfoAcceptedLiveData

    fun onAcceptInfoCheckChanged(isChecked: Boolean) {
        if (isInfoAcceptedLiveData.value != isChecked) isInfoAcceptedLiveData.value = isChecked
    }
}
