/*
 * Loads a checklist's items and header through GetPupilsListItemsUseCase and publishes them as
 * LiveData for the details screen. A mark is written into the item object first, then sent. If the
 * update fails the mark is set back, and in either case the items are posted again as a new list.
 * The hidden-names value comes from a flow and is written only through
 * SetIsMarkedNamesHiddenUseCase, so the LiveData changes once the stored value does. Progress and
 * error dialogs go through LiveData inherited from BaseSchoolClassViewModel.
 */
package com.renvirix.presentation.screen.pupilschecklists.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.PupilsListItems
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import com.renvirix.domain.pupilschecklists.IsMarkedNamesHiddenFlowUseCase
import com.renvirix.domain.pupilschecklists.SendReminderPupilsListUseCase
import com.renvirix.domain.pupilschecklists.SetIsMarkedNamesHiddenUseCase
import com.renvirix.domain.pupilschecklists.UpdatePupilsListItemsUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.checklist.PupilsList
import kotlinx.coroutines.launch

/**
 * View model of the details of the pupils check list [pupilsListId]: its items (a pupil each,
 * marked or not), the hidden-names switch, the hint and the reminder.
 */
class PupilsCheckListDetailsViewModel(
    private val pupilsListId: String,
    private val getPupilsListItemsUseCase: GetPupilsListItemsUseCase,
    private val isMarkedNamesHiddenFlowUseCase: IsMarkedNamesHiddenFlowUseCase,
    private val updatePupilsListItemsUseCase: UpdatePupilsListItemsUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
    private val setIsHintShownUseCase: SetIsHintShownUseCase,
    private val setIsMarkedNamesHiddenUseCase: SetIsMarkedNamesHiddenUseCase,
    private val sendReminderPupilsListUseCase: SendReminderPupilsListUseCase,
) : BaseSchoolClassViewModel() {

    /**
     * Holds the item objects themselves; onItemChecked changes them in place.
     */
    private val itemsLiveData = MutableLiveData<List<PupilsListItems>>()
    val items: LiveData<List<PupilsListItems>> get() = itemsLiveData

    /**
     * Stays empty until a load returns a non-null header. Until then the read-only check sees null
     * and treats the list as editable.
     */
    private val pupilsListLiveData = MutableLiveData<PupilsList>()
    val pupilsList: LiveData<PupilsList> get() = pupilsListLiveData

    /** Whether the names of the marked pupils are hidden (kept per list on this device). */
    val isMarkedNamesHidden: LiveData<Boolean> =
        isMarkedNamesHiddenFlowUseCase(IsMarkedNamesHiddenFlowUseCase.Params(pupilsListId)).asLiveData()

    /**
     * Each successful reminder posts a fresh Any(), which carries no data.
     */
    private val reminderSentActionLiveData = ActionLiveData<Any>()
    val reminderSentAction: LiveData<Any> get() = reminderSentActionLiveData

    /**
     * First load at creation, syncing only when online; the fragment calls onLoad again when the
     * edit screen returns.
     */
    init {
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        viewModelScope.launch {
            showProgressLiveData.value = true
            // The value is a pair: the items first, then the list header, which may be null.
            val result = getPupilsListItemsUseCase(GetPupilsListItemsUseCase.Params(pupilsListId, withSync))
            showProgressLiveData.value = false
            // Only Success.Value counts. Any other result shows the server error and leaves the
            // previous items and header in place.
            if (result is Result.Success.Value) {
                itemsLiveData.value = result.value.first
                // A null header keeps the previous one.
                result.value.second?.let { pupilsListLiveData.value = it }
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Marks the pupil (or takes the mark back); a read-only list keeps its marks. */
    fun onItemChecked(item: PupilsListItems, isChecked: Boolean) {
        // A read-only list sends nothing and changes no item. The unchanged items are posted again
        // as a copy, so the fragment resubmits the old marks to the rows.
        if (pupilsListLiveData.value?.isChecklistOnlyForRead == true) {
            itemsLiveData.value = itemsLiveData.value.orEmpty().toList()
            return
        }
        // When the item already has the requested state, nothing is sent.
        if (item.isSelected == isChecked) return
        // The mark is set before the request. For example, checking an unmarked pupil sets it to
        // true, and a failed update sets it back to false.
        item.setSelected(isChecked)
        viewModelScope.launch {
            val result = updatePupilsListItemsUseCase(UpdatePupilsListItemsUseCase.Params(listOf(item)))
            if (result is Result.Failure) {
                item.setSelected(!isChecked)
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
            // toList gives observers a new list instance even though only the items inside were
            // changed. It is posted after both success and failure.
            itemsLiveData.value = itemsLiveData.value.orEmpty().toList()
        }
    }

    fun onHideNamesClicked() {
        viewModelScope.launch {
            // A null value (nothing emitted yet) counts as not hidden, so the first tap stores
            // true. The screen updates through the flow, not here.
            setIsMarkedNamesHiddenUseCase(SetIsMarkedNamesHiddenUseCase.Params(pupilsListId, isMarkedNamesHidden.value != true))
        }
    }

    /** Reminds the parents of the pupils not marked yet. */
    fun onSendReminderClicked() {
        viewModelScope.launch {
            showProgressLiveData.value = true
            val result = sendReminderPupilsListUseCase(SendReminderPupilsListUseCase.Params(pupilsListId))
            showProgressLiveData.value = false
            // Only Result.Failure shows the error; any other result counts as sent.
            if (result is Result.Failure) showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            else reminderSentActionLiveData.value = Any()
        }
    }
}
