package com.renvirix.presentation.screen.classregister.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.classregister.GetClassRegisterWeekUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.classregister.entry.week.ClassRegisterWeek
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The class register's week on show (this week at first): its entries and whether the school has
 * the class register module; the user steps a week back or forward.
 */
class ClassRegisterViewModel(
    private val getClassRegisterWeekUseCase: GetClassRegisterWeekUseCase,
) : BaseViewModel() {

    private var shownWeek = ClassRegisterWeek.of(Date())

    /** The load of the week on show; a step to another week drops it, so an older answer never shows. */
    private var loading: Job? = null

    private val weekLiveData = MutableLiveData<String>()
    /** "14.12. – 20.12.2026" */
    val week: LiveData<String> get() = weekLiveData

    private val weekDataLiveData = MutableLiveData<GetClassRegisterWeekUseCase.Week>()
    val weekData: LiveData<GetClassRegisterWeekUseCase.Week> get() = weekDataLiveData

    init {
        onLoad(isInternetAvailable())
    }

    fun onPreviousWeekClicked() = moveWeek(-1)

    fun onNextWeekClicked() = moveWeek(1)

    private fun moveWeek(weeks: Int) {
        shownWeek = shownWeek.plusWeeks(weeks)
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        weekLiveData.value = SimpleDateFormat("dd.MM.", Locale.US).format(shownWeek.weekStartDate) + " – " +
            SimpleDateFormat("dd.MM.yyyy", Locale.US).format(shownWeek.weekEndDate)
        loading?.cancel()
        loading = viewModelScope.launch {
            showProgressLiveData.value = true
            val result = getClassRegisterWeekUseCase(GetClassRegisterWeekUseCase.Params(shownWeek.weekOfYear, withSync))
            showProgressLiveData.value = false
            if (result is Result.Success.Value) weekDataLiveData.value = result.value
            else showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }
}
