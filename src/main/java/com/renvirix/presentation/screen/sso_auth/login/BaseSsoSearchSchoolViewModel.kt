package com.renvirix.presentation.screen.sso_auth.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State shared by the school search and the select-school screen of one SSO provider: the schools
 * found for the typed text and the school the user picked (kept by the activity-scoped view
 * model while the two screens replace each other).
 */
abstract class BaseSsoSearchSchoolViewModel<T : SsoSchoolInfo> : BaseViewModel() {

    private val schoolsLiveData = MutableLiveData<List<T>>(emptyList())
    val schools: LiveData<List<T>>
        get() = schoolsLiveData

    private val selectedSchoolLiveData = MutableLiveData<T?>()
    val selectedSchool: LiveData<T?>
        get() = selectedSchoolLiveData

    private val isSearchingLiveData = MutableLiveData(false)
    val isSearching: LiveData<Boolean>
        get() = isSearchingLiveData

    /** The text of the last search, so a recreated search screen can show it again. */
    var searchText: String = ""
        private set

    private var searchJob: Job? = null

    /** The schools of the provider whose name or place matches [text]. */
    protected abstract suspend fun findSchools(text: String): Result<List<T>>

    /**
     * Searches again [SEARCH_DELAY_MS] after the last change, so typing a word sends one request.
     * A text shorter than [MIN_SEARCH_LENGTH] characters clears the list without a request.
     */
    fun onSearchTextChanged(text: String) {
        val trimmed = text.trim()
        if (trimmed == searchText) return
        searchText = trimmed
        searchJob?.cancel()
        if (trimmed.length < MIN_SEARCH_LENGTH) {
            isSearchingLiveData.value = false
            schoolsLiveData.value = emptyList()
            return
        }
        // The search counts as running from the first keystroke, so "no school found" of the
        // previous text does not show while the new one waits.
        isSearchingLiveData.value = true
        searchJob = viewModelScope.launch {
            delay(SEARCH_DELAY_MS)
            if (!isInternetAvailable()) {
                isSearchingLiveData.value = false
                showNoInternetConnectionActionLiveData.value = Any()
                return@launch
            }
            val result = findSchools(trimmed)
            isSearchingLiveData.value = false
            when (result) {
                is Result.Success -> schoolsLiveData.value = result.value
                is Result.Failure -> {
                    schoolsLiveData.value = emptyList()
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    /** [school] is one of [schools], so it is of this provider's type. */
    @Suppress("UNCHECKED_CAST")
    fun onSchoolSelected(school: SsoSchoolInfo) {
        selectedSchoolLiveData.value = school as T
    }

    companion object {
        const val MIN_SEARCH_LENGTH = 2
        const val SEARCH_DELAY_MS = 400L
    }
}
