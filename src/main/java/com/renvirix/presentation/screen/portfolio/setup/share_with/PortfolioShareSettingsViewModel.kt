package com.renvirix.presentation.screen.portfolio.setup.share_with

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.domain.model.Result
import com.renvirix.domain.schoolclass.GetTeachersToClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * View model of the portfolio's sharing settings, starting from [settings]: which of the class's
 * teachers the portfolio is shared with.
 */
class PortfolioShareSettingsViewModel(
    private val settings: SettingsPortfolio.AccessSettings,
    private val getTeachersToClassUseCase: GetTeachersToClassUseCase,
) : BaseSchoolClassViewModel() {

    /** A teacher of the class, [isChecked] when the portfolio is shared with them. */
    data class TeacherChoice(val teacherId: String, val name: String, val isChecked: Boolean)

    private val teachersLiveData = MutableLiveData<List<TeacherChoice>>()
    private val savedActionLiveData = ActionLiveData<SettingsPortfolio.AccessSettings>()

    val teachers: LiveData<List<TeacherChoice>>
        get() = teachersLiveData

    /** The settings with the chosen teachers, to be saved by the settings screen. */
    val savedAction: LiveData<SettingsPortfolio.AccessSettings>
        get() = savedActionLiveData

    init {
        loadTeachers()
    }

    /** The class's teachers, read from the server when online. */
    private fun loadTeachers() = viewModelScope.launch {
        showProgressLiveData.value = true
        val result = getTeachersToClassUseCase(GetTeachersToClassUseCase.Params(withSync = isInternetAvailable()))
        showProgressLiveData.value = false
        val teachers = (result as? Result.Success.Value<List<TeacherToClasses>>)?.value
        if (teachers == null) {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            return@launch
        }
        teachersLiveData.value = teachers.distinctBy { it.teacherId }.map { teacher ->
            TeacherChoice(teacher.teacherId, teacher.fullName.orEmpty(), teacher.teacherId in settings.listOfTeachers)
        }
    }

    fun onTeacherChecked(teacherId: String, isChecked: Boolean) {
        val teachers = teachersLiveData.value ?: return
        teachersLiveData.value = teachers.map { if (it.teacherId == teacherId) it.copy(isChecked = isChecked) else it }
    }

    fun onDoneClicked() {
        val teachers = teachersLiveData.value ?: return
        val chosen = teachers.filter { it.isChecked }.map { it.teacherId }.toSet()
        savedActionLiveData.value = if (chosen == settings.listOfTeachers) settings
            else settings.copy(listOfTeachers = chosen, isChanged = true)
    }
}
