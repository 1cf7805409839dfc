/*
 * Loads the timetable screen in one chain: optional syncs, the user's role, the chooser kinds
 * allowed for it, the stored current timetable, then that timetable's lessons. The chooser is a
 * single list that holds nothing (closed), the kinds, or the classes or teachers of one kind;
 * tapping a timetable stores it as current and reruns the tail of the chain. Every failed step
 * ends in onFailure, which hides the progress and shows one error dialog.
 */
package com.renvirix.presentation.screen.timetable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.TimetableItems
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.GetUserRoleUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.timetable.GetChooseTimetableClassItemsUseCase
import com.renvirix.domain.timetable.GetChooseTimetableTeacherItemsUseCase
import com.renvirix.domain.timetable.GetCurrentTimeTableUseCase
import com.renvirix.domain.timetable.GetTimetableItemsUseCase
import com.renvirix.domain.timetable.GetTimetableTypesUseCase
import com.renvirix.domain.timetable.SetCurrentTimetableUseCase
import com.renvirix.domain.timetable.SyncLessonTimesUseCase
import com.renvirix.domain.timetable.SyncTeacherAbsencesUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem
import kotlinx.coroutines.launch

/**
 * View model of the timetable of school [schoolId]: the timetable chosen for the school (the
 * user's own, a class's or a teacher's) with its lessons, and the chooser of another one. The
 * chooser offers what the user's role in the school allows (see [GetTimetableTypesUseCase]); a
 * parent has nothing to choose and sees the school's first class.
 */
class TimetableViewModel internal constructor(
    private val schoolId: String,
    private val isFoxAdmin: Boolean,
    private val getCurrentTimeTableUseCase: GetCurrentTimeTableUseCase,
    private val getChooseTimetableTeacherItemsUseCase: GetChooseTimetableTeacherItemsUseCase,
    private val getChooseTimetableClassItemsUseCase: GetChooseTimetableClassItemsUseCase,
    private val getTimetableItemsUseCase: GetTimetableItemsUseCase,
    private val setCurrentTimetableUseCase: SetCurrentTimetableUseCase,
    private val setIsHintShownUseCase: SetIsHintShownUseCase,
    private val getTimetableTypesUseCase: GetTimetableTypesUseCase,
    private val getUserRoleUseCase: GetUserRoleUseCase,
    private val syncLessonTimesUseCase: SyncLessonTimesUseCase,
    private val syncTeacherAbsencesUseCase: SyncTeacherAbsencesUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
) : BaseSchoolClassViewModel() {

    private val currentTimetableLiveData = MutableLiveData<CurrentTimetable>()
    /** The timetable shown. */
    val currentTimetable: LiveData<CurrentTimetable> = currentTimetableLiveData

    private val lessonsLiveData = MutableLiveData<List<TimetableItems>>()
    /** Its lessons, by day of the week and lesson. */
    val lessons: LiveData<List<TimetableItems>> = lessonsLiveData

    /**
     * Starts empty, so the chooser opens closed and the activity's button depends only on
     * canChoose.
     */
    private val chooserItemsLiveData = MutableLiveData<List<ChooseTimetablesItem>>(emptyList())
    /** The chooser's rows: the kinds of timetable, or the classes or teachers of one kind. */
    val chooserItems: LiveData<List<ChooseTimetablesItem>> = chooserItemsLiveData

    /**
     * Set by each load from the role, and handed out whole by onChooseClicked.
     */
    private var types: List<ChooseTimetablesItem> = emptyList()

    /** Whether the user's role offers other timetables to choose. */
    val canChoose: Boolean get() = types.isNotEmpty()

    init {
        // The first load syncs only when the device is online.
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        showProgressLiveData.value = true
        viewModelScope.launch {
            // The sync results are not checked; a failed sync still goes on to read what is
            // stored.
            if (withSync) {
                syncLessonTimesUseCase(SyncLessonTimesUseCase.Params(schoolId))
                syncTeacherAbsencesUseCase(SyncTeacherAbsencesUseCase.Params(schoolId))
            }
            // A failed role lookup falls back to NONE, and a failed types lookup to no kinds, so
            // canChoose turns false instead of the load stopping.
            val role = getUserRoleUseCase(GetUserRoleUseCase.Params(schoolId, withSync)).getValueOrNull()
                ?: ChooseTimetablesItem.RoleType.NONE
            types = getTimetableTypesUseCase(GetTimetableTypesUseCase.Params(role)).getValueOrNull().orEmpty()
            // Emptying the chooser after types is set makes the activity recheck canChoose for the
            // button.
            chooserItemsLiveData.value = emptyList()
            when (val current = getCurrentTimeTableUseCase(GetCurrentTimeTableUseCase.Params(schoolId))) {
                is Result.Success.Value -> loadLessons(current.value, withSync)
                else -> onFailure()
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        onLoad(isInternetAvailable())
    }

    /** The chooser button: shows the kinds of timetable, or closes the chooser when it is open. */
    fun onChooseClicked() {
        // A toggle: with the chooser closed it opens on the kinds; with any rows open, kinds or a
        // class or teacher list, it closes. With no kinds allowed, a click leaves it closed.
        chooserItemsLiveData.value = if (chooserItemsLiveData.value.isNullOrEmpty()) types else emptyList()
    }

    /** A chooser row was tapped: a kind lists its classes or teachers, a timetable is shown. */
    fun onChooserItemClicked(item: ChooseTimetablesItem) {
        when (item) {
            is ChooseTimetablesItem.Type -> loadChoices(item.type)
            is ChooseTimetablesItem.Item -> choose(item)
        }
    }

    private fun loadChoices(type: CurrentTimetable.Type) {
        showProgressLiveData.value = true
        viewModelScope.launch {
            // TEACHERS loads teachers; every other kind loads classes.
            val result = if (type == CurrentTimetable.Type.TEACHERS) {
                getChooseTimetableTeacherItemsUseCase(GetChooseTimetableTeacherItemsUseCase.Params(schoolId, isInternetAvailable()))
            } else {
                getChooseTimetableClassItemsUseCase(GetChooseTimetableClassItemsUseCase.Params(schoolId, isInternetAvailable()))
            }
            // The progress is hidden before the result is checked, and onFailure hides it again on
            // error.
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> chooserItemsLiveData.value = result.value
                else -> onFailure()
            }
        }
    }

    private fun choose(item: ChooseTimetablesItem.Item) {
        // The chooser closes at once, before the choice is stored.
        chooserItemsLiveData.value = emptyList()
        showProgressLiveData.value = true
        viewModelScope.launch {
            // The stored choice is read back through GetCurrentTimeTableUseCase rather than built
            // from the item, so the screen shows what the store returns; the set call's own result
            // is not checked.
            setCurrentTimetableUseCase(SetCurrentTimetableUseCase.Params(item.id, schoolId, item.type, item.title))
            when (val current = getCurrentTimeTableUseCase(GetCurrentTimeTableUseCase.Params(schoolId))) {
                is Result.Success.Value -> loadLessons(current.value, isInternetAvailable())
                else -> onFailure()
            }
        }
    }

    private suspend fun loadLessons(current: CurrentTimetable, withSync: Boolean) {
        // The timetable is published before its lessons load, so the subtitle changes even when
        // the lessons then fail.
        currentTimetableLiveData.value = current
        val result = getTimetableItemsUseCase(GetTimetableItemsUseCase.Params(schoolId, current, withSync))
        showProgressLiveData.value = false
        when (result) {
            is Result.Success.Value -> lessonsLiveData.value = result.value
            else -> onFailure()
        }
    }

    private fun onFailure() {
        showProgressLiveData.value = false
        // Every failure shows the same message, whichever step failed.
        showErrorActionLiveData.value = DialogInfo(R.string.timetable_load_failed)
    }
}
