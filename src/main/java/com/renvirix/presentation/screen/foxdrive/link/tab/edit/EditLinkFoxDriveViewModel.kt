package com.renvirix.presentation.screen.foxdrive.link.tab.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the link editor tab. It checks the form: a link can be saved once it has a name
 * and an address ([isValid]). The link itself is loaded and saved by the host's view model.
 */
class EditLinkFoxDriveViewModel : BaseViewModel() {

    private val name = MutableLiveData("")
    private val link = MutableLiveData("")

    private val isValidLiveData = MediatorLiveData<Boolean>().apply {
        val update = { _: String? ->
            val valid = !name.value.isNullOrBlank() && !link.value.isNullOrBlank()
            if (value != valid) value = valid
        }
        addSource(name, update)
        addSource(link, update)
    }

    /** Whether the form can be saved. */
    fun isValid(): LiveData<Boolean> = isValidLiveData

    fun onNameChanged(value: String) {
        name.value = value
    }

    fun onLinkChanged(value: String) {
        link.value = value
    }
}
