/*
 * Loads absence messages through the use case and exposes the list, an empty-list placeholder flag
 * and a progress flag to the fragment. A load starts in init and again on each onRefresh, and sync
 * is requested only when the internet is available.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.reportedabsences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Messages
import com.renvirix.domain.messages.GetTodayAbsenceMessagesUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReportedAbsencesViewModel(
    private val getTodayAbsenceMessagesUseCase: GetTodayAbsenceMessagesUseCase
) : BaseSchoolClassViewModel() {

    private val absenceMessagesLiveData = MutableLiveData<List<Messages>>()
    val absenceMessages: LiveData<List<Messages>> get() = absenceMessagesLiveData

    /**
     * Because it is derived from the list, it is true for any empty list, including one set after
     * a failed load.
     */
    val showPlaceholder: LiveData<Boolean> = Transformations.map(absenceMessages) { it.isEmpty() }

    init {
        onRefresh()
    }

    override fun onRefresh() {
        onLoad(withSync = isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        getAbsences(withSync)
    }

    private fun getAbsences(withSync: Boolean): Job = viewModelScope.launch {
        showProgressLiveData.value = true
        val result = getTodayAbsenceMessagesUseCase.invoke(
            GetTodayAbsenceMessagesUseCase.Params(
                withSync = withSync
            )
        )
        // Any result other than a success value is shown as an empty list, which turns the
        // placeholder on.
        absenceMessagesLiveData.value = when (result) {
            is Result.Success.Value -> result.value
            else -> emptyList()
        }
        showProgressLiveData.value = false
    }
}
