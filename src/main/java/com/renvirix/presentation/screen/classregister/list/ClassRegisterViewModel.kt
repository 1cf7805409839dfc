package com.renvirix.presentation.screen.classregister.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.classregister.GetClassRegisterWeekUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The class register's week on show (this week at first): its entries and whether the school has
 * the class register module; the user steps a week back or forward.
 */
class ClassRegisterViewModel(
    private val getClassRegisterWeekUseCase: GetClassRegisterWeekUseCase,
) : BaseViewModel() {

    private val monday = Calendar.getInstance(Locale.GERMANY).apply {
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    }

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
        monday.add(Calendar.WEEK_OF_YEAR, weeks)
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        val sunday = (monday.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 6) }
        weekLiveData.value = SimpleDateFormat("dd.MM.", Locale.US).format(monday.time) + " – " +
            SimpleDateFormat("dd.MM.yyyy", Locale.US).format(sunday.time)
        val weekOfYear = String.format(Locale.ROOT, "%d-%02d", monday.getWeekYear(), monday.get(Calendar.WEEK_OF_YEAR))
        viewModelScope.launch {
            showProgressLiveData.value = true
            val result = getClassRegisterWeekUseCase(GetClassRegisterWeekUseCase.Params(weekOfYear, withSync))
            showProgressLiveData.value = false
            if (result is Result.Success.Value) weekDataLiveData.value = result.value
            else showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }
}
