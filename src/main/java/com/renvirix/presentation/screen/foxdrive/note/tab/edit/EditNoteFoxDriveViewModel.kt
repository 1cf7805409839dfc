package com.renvirix.presentation.screen.foxdrive.note.tab.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the note editor tab. It checks the form: a note can be saved once it has a name
 * and some content ([isValid]). The note itself is loaded and saved by the host's view model.
 */
class EditNoteFoxDriveViewModel : BaseViewModel() {

    private val name = MutableLiveData("")
    private val content = MutableLiveData("")

    private val isValidLiveData = MediatorLiveData<Boolean>().apply {
        val update = { _: String? ->
            val valid = !name.value.isNullOrBlank() && !content.value.isNullOrBlank()
            if (value != valid) value = valid
        }
        addSource(name, update)
        addSource(content, update)
    }

    /** Whether the form can be saved. */
    fun isValid(): LiveData<Boolean> = isValidLiveData

    fun onNameChanged(value: String) {
        name.value = value
    }

    /** [value] is the note's HTML. */
    fun onContentChanged(value: String) {
        content.value = value
    }
}
