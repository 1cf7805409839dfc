package com.renvirix.presentation.screen.messagechoosecolleagues

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolclass.GetColleaguesListItemsUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.model.participants.SelectableParticipant
import kotlinx.coroutines.launch

/**
 * Choosing the colleagues who send a message together with the user (co-senders). [title] is the
 * message the choice is for (its id, or "" for a new message; the factory names it the title),
 * [colleagues] the ids of the colleagues (teachers) picked so far. The user, as the message's
 * owner, is listed but cannot be unpicked.
 */
class MessageChooseColleaguesViewModel(
    val title: String,
    colleagues: List<*>,
    private val getColleaguesListItemsUseCase: GetColleaguesListItemsUseCase,
    private val getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase,
) : BaseViewModel() {

    private val colleaguesLiveData = MutableLiveData<List<SelectableParticipant>>()
    /** The class's colleagues: the owner disabled, the picked ones checked. */
    val colleagues: LiveData<List<SelectableParticipant>>
        get() = colleaguesLiveData

    init {
        val picked = ArrayList(colleagues.mapNotNull { it?.toString() })
        viewModelScope.launch {
            val owner = getCurrentTeacherToClassUseCase(GetCurrentTeacherToClassUseCase.Params()).getValueOrNull()
            val params = GetColleaguesListItemsUseCase.Params(
                messageId = null,
                ownerTeacherId = owner?.teacherId,
                ownerTeacherUserId = owner?.teacherUserId,
                sortingOrder = owner?.pupilSortOrder,
                checkedColleaguesIds = picked,
                isShareMessageWithColleagues = false,
                withSync = false,
            )
            colleaguesLiveData.value = getColleaguesListItemsUseCase(params).getValueOrNull().orEmpty().map {
                SelectableParticipant(person = it.teacher, checked = it.isChecked || it.isMsgOwner, enabled = !it.isMsgOwner)
            }
        }
    }

    fun onColleagueSelectionChanged(colleague: SelectableParticipant) {
        colleaguesLiveData.value = colleaguesLiveData.value?.map {
            if (it.person.id == colleague.person.id && it.enabled) it.copy(checked = !it.checked) else it
        }
    }

    /** The teacher ids of the picked colleagues, the owner left out. */
    fun pickedTeacherIds(): ArrayList<String> = ArrayList(colleaguesLiveData.value.orEmpty()
        .filter { it.checked && it.enabled }
        .mapNotNull { (it.person as? com.renvirix.data.entities.TeacherToClasses)?.teacherId })
}
