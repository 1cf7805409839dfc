/*
 * Backs a screen that lists a class's pupil checklists and a step for picking pupils. Checklists
 * load through onLoad, which runs at construction and again on every successful inventory
 * emission; it publishes the list or an error dialog, then caches the school class whose id later
 * navigation actions carry. Chosen pupil ids live in a state flow, and combining it with the
 * replaying pupils flow yields the selectable rows and the all-checked flag. loadPupils has to run
 * before selection so the pupils flow has data, and it reads the employee type from the class that
 * onLoad cached.
 */
package com.renvirix.presentation.screen.pupilschecklists

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.domain.model.CurrentInventory
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsCheckListsUseCase
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class PupilsCheckListsViewModel(
    private val getSchoolClassUseCase: GetSchoolClassUseCase,
    private val getPupilsCheckListsUseCase: GetPupilsCheckListsUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
) : BaseSchoolClassViewModel() {

    private val pupilsListsLiveData = MutableLiveData<List<PupilsLists>>()
    val pupilsLists: LiveData<List<PupilsLists>>
        get() = pupilsListsLiveData

    private val createCheckListActionLiveData = ActionLiveData<String>()
    val createCheckListAction: LiveData<String>
        get() = createCheckListActionLiveData

    private val openPupilsCheckListActionLiveData = ActionLiveData<PupilsCheckListData>()
    val openPupilsCheckListAction: LiveData<PupilsCheckListData>
        get() = openPupilsCheckListActionLiveData

    /**
     * Keeps the last list, so a list loaded before the screen observes it (the screen starts
     * collecting only once it is started) still shows.
     */
    private val pupilsFlow = MutableSharedFlow<List<Pupils>>(replay = 1)
    private val organizationEmployeesTypeLiveData =
        MutableLiveData<OrganizationEmployeesType>()
    private val selectedPupilIdsFlow = MutableStateFlow<List<String>>(emptyList())
    private val savePupilsActionLivedata = ActionLiveData<List<String>>()
    private val schoolClassLiveData = MutableLiveData<SchoolClasses>()

    /**
     * Combine waits for both flows, so nothing is emitted until a pupil list arrives; an empty
     * pupil list gives true, because containsAll of an empty list is true.
     */
    val isAllChecked: LiveData<Boolean> =
        combine(selectedPupilIdsFlow, pupilsFlow) { selectedIds, pupils ->
            val allPupilIds = pupils.map { it.id }
            return@combine selectedIds.containsAll(allPupilIds)
        }.asLiveData()

    /**
     * Rows are rebuilt whenever either the pupil list or the selection changes, and every row gets
     * true as its third argument.
     */
    val pupils: LiveData<List<SelectableParticipant>> =
        combine(pupilsFlow, selectedPupilIdsFlow) { pupils, selectedPupilIds ->
            pupils.map {
                SelectableParticipant(
                    it,
                    selectedPupilIds.contains(it.id),
                    true
                )
            }
        }.asLiveData()

    /**
     * True for an empty list; before the first successful load this LiveData holds no value.
     */
    val isEmptyPupilsList: LiveData<Boolean> = pupilsListsLiveData.map { pupilsLists ->
        pupilsLists.isNullOrEmpty()
    }

    val savePupils: LiveData<List<String>> = savePupilsActionLivedata

    val organizationEmployeesType: LiveData<OrganizationEmployeesType> =
        organizationEmployeesTypeLiveData

    init {
        viewModelScope.launch {
            currentInventoryFlowUseCase
                .invoke(CurrentInventoryFlowUseCase.Params())
                .collectLatest(::inventoryCollector)
        }
        // Runs a first load directly, with sync only when online.
        onLoad(isInternetAvailable())
    }

    /** Reloads the checklists of the class or child that became current. */
    private fun inventoryCollector(inventory: Result<CurrentInventory>) {
        if (inventory is Result.Success) {
            onLoad(isInternetAvailable())
        }
    }

    /**
     * The base class always gets false, whatever withSync is. The class is fetched without sync
     * and only after the checklists finish, so a failed or null class result keeps the previously
     * cached class.
     */
    override fun onLoad(withSync: Boolean) {
        super.onLoad(false)
        viewModelScope.launch {
            getPupilsCheckLists(withSync)
            val result = getSchoolClassUseCase
                .invoke(GetSchoolClassUseCase.Params(false))
            if (result is Result.Success) {
                schoolClassLiveData.value = result.getValueOrNull() ?: return@launch
            }
        }
    }

    private suspend fun getPupilsCheckLists(withSync: Boolean) {
        // Progress wraps the call; a null value shows the server error dialog and leaves the
        // earlier list on screen.
        showProgressLiveData.value = true
        val pupilsLists = getPupilsCheckListsUseCase
            .invoke(GetPupilsCheckListsUseCase.Params(withSync))
            .getValueOrNull()
        showProgressLiveData.value = false
        if (pupilsLists != null) {
            pupilsListsLiveData.value = pupilsLists
        } else {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }

    override fun onRefresh() {
        // Offline, progress is hidden and the no-internet action fires, but the load below still
        // runs, just without sync.
        if (!isInternetAvailable()) {
            showProgressLiveData.value = false
            showNoInternetConnectionActionLiveData.value = Any()
        }

        onLoad(isInternetAvailable())
    }

    fun onCreateCheckListClicked() {
        viewModelScope.launch {
            // Emits null when the class has not loaded yet.
            createCheckListActionLiveData.value = schoolClassLiveData.value?.id
        }
    }

    fun onPupilsCheckListItemClick(pupilsLists: PupilsLists) {
        openPupilsCheckList(pupilsLists)
    }

    private fun openPupilsCheckList(pupilsLists: PupilsLists) {
        viewModelScope.launch {
            // The class id is read at click time from the class cached by onLoad.
            openPupilsCheckListActionLiveData.value =
                PupilsCheckListData(
                    schoolClassLiveData.value?.id ?: "",
                    pupilsLists
                )
        }
    }

    fun loadPupils(pupilIds: ArrayList<String>?) {
        // The passed ids replace the selection before any pupils arrive; a failed fetch emits
        // nothing, so the last pupil list stays.
        selectedPupilIdsFlow.value = pupilIds ?: emptyList()
        viewModelScope.launch {
            val pupils = getPupilsFromClassUseCase
                .invoke(GetPupilsFromClassUseCase.Params(isInternetAvailable()))
                .getValueOrNull()
            if (pupils != null) {
                pupilsFlow.emit(pupils)
            }
        }
        viewModelScope.launch {
            // If the class is not cached yet, the employee type is left unset.
            val organizationEmployeesType =
                schoolClassLiveData.value?.organizationEmployeesType
                    ?: return@launch
            organizationEmployeesTypeLiveData.value =
                organizationEmployeesType
        }
    }

    fun onPupilSelected(participant: SelectableParticipant) {
        val personId = participant.person.id
        // Works on a copy and stores a new list, so the state flow never holds a list that is
        // mutated later. Tapping b with [a, b] selected leaves [a].
        val pupilIds = selectedPupilIdsFlow.value.toMutableList()
        if (pupilIds.contains(personId)) pupilIds.remove(personId)
        else pupilIds.add(personId)

        selectedPupilIdsFlow.value = pupilIds.toList()
    }

    /**
     * An empty selection triggers no save action.
     */
    fun onSavePupilsClicked() {
        selectedPupilIdsFlow.value
            .takeIf { it.isNotEmpty() }
            ?.let { savePupilsActionLivedata.value = it }
    }

    /**
     * Uses the pupils LiveData value, which exists only once that LiveData has been observed. If
     * it is empty, containsAll is true and the selection is cleared. With pupils a, b, c and [a]
     * selected, a tap selects all three, and a second tap clears them.
     */
    fun onAllPupilsClicked() {
        val allPupilIds =
            pupils.value?.map { it.person.id } ?: emptyList()

        // Toggles between selecting every pupil and clearing the selection
        if (selectedPupilIdsFlow.value.containsAll(allPupilIds)) {
            selectedPupilIdsFlow.value = emptyList()
        } else {
            selectedPupilIdsFlow.value = allPupilIds
        }
    }

    fun onBackPressed() {
        // Sends false through the pop action.
        popActionLiveData.value = false
    }

    /**
     * Carries the class id and the tapped checklist to the screen that opens it.
     */
    data class PupilsCheckListData(val classId: String, val pupilsLists: PupilsLists)

}
