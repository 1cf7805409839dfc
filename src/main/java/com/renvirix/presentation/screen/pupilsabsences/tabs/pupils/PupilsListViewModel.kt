/*
 * Builds the pupil list for the current class. Loaded pupils, the class's sort setting and a
 * search query are combined into filtered, sorted list items, together with a flag for the
 * empty-state placeholder. Loading runs through getPupilsList, which is triggered by the refresh
 * at creation, each later refresh and every emission of the current-inventory flow. It fills the
 * pupil, class id and sort order holders that the combined values read. Clicking a pupil emits a
 * one-shot navigation action, and the isParent() value picks which one.
 */
package com.renvirix.presentation.screen.pupilsabsences.tabs.pupils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.model.pupils.PupilListItem
import com.renvirix.presentation.model.pupils.SortingOrder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PupilsListViewModel(
    private val getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
    private val getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
) : BaseSchoolClassViewModel() {

    /**
     * Holds whatever getPupilsFromClassUseCase's result gave through getValueOrNull, and a null
     * there becomes an empty list in the combiner.
     */
    private val pupilListLiveData = MutableLiveData<List<Pupils>>()

    private val sortingOrderLiveData = MutableLiveData<SortingOrder>()

    /**
     * Starts empty so that every pupil passes the filter before anything is typed.
     */
    private val searchQueryLiveData = MutableLiveData("")

    private val openPupilProfileActionLiveData = ActionLiveData<PupilInfoForNewScreen>()

    private val openMainScreenActionLiveData = ActionLiveData<PupilInfoForNewScreen>()

    private val classIdLiveData = MutableLiveData<String>()

    /**
     * Pupils of the current class, filtered by the search query and sorted by the class sorting order.
     */
    val pupils: LiveData<List<PupilListItem>> = CombinedLiveData(
        arrayOf(
            isParent(),
            pupilListLiveData,
            sortingOrderLiveData,
            searchQueryLiveData,
        ),
        { values ->
            val isParentUser = values[0] as? Boolean ?: false
            @Suppress("UNCHECKED_CAST")
            val pupilList = values[1] as? List<Pupils> ?: emptyList()
            // Falls back to last-name order until getPupilsList has set an order.
            val sortingOrder = values[2] as? SortingOrder ?: SortingOrder.PUPIL_LAST_NAME
            val query = values[3] as? String ?: ""
            // An empty query matches every name, and a null fullName is searched as an empty
            // string, so such a pupil passes only while the query is empty.
            pupilList
                .filter { it.fullName.orEmpty().contains(query, ignoreCase = true) }
                .sortedBy {
                    if (sortingOrder == SortingOrder.PUPIL_FIRST_NAME) it.firstName else it.lastName
                }
                .map { PupilListItem(it, isParentUser) }
        },
    )

    /**
     * True only when the filtered list is empty and no query is typed. For example, query "x" with
     * zero matches gives false, so a search with no hits does not show the placeholder.
     */
    val showPlaceholder: LiveData<Boolean> = CombinedLiveData(
        arrayOf(pupils, searchQueryLiveData),
        { values ->
            (values[0] as? List<*>).isNullOrEmpty() && (values[1] as? String).isNullOrEmpty()
        },
    )

    val openPupilProfileAction: LiveData<PupilInfoForNewScreen>
        get() = openPupilProfileActionLiveData

    val openMainScreenAction: LiveData<PupilInfoForNewScreen>
        get() = openMainScreenActionLiveData

    init {
        viewModelScope.launch {
            // collectLatest cancels a load still running when the flow emits again, so only the
            // load started by the newest emission runs to completion.
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params())
                .collectLatest { getPupilsList() }
        }
        // Loads once at creation, without waiting for the inventory flow.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModelScope.launch {
            getPupilsList()
        }
    }

    private suspend fun getPupilsList() {
        showProgressLiveData.value = true
        // Both use cases below are called with this same flag.
        val loadFromNetwork = isInternetAvailable()

        val pupilsResult = getPupilsFromClassUseCase(
            GetPupilsFromClassUseCase.Params(loadFromNetwork),
        )
        val currentTeacherToClassResult = getCurrentTeacherToClassUseCase(
            GetCurrentTeacherToClassUseCase.Params(loadFromNetwork),
        )
        pupilListLiveData.value = pupilsResult.getValueOrNull()
        // Any result other than Result.Success.Value leaves this null, which clears
        // classIdLiveData and selects last-name order.
        val teacherToClasses =
            (currentTeacherToClassResult as? Result.Success.Value<*>)?.value as TeacherToClasses?
        classIdLiveData.value = teacherToClasses?.classId
        // The stored order is matched by substring. Any value containing
        // SortingOrder.PUPIL_FIRST_NAME.value sorts by first name, and any other value, or none at
        // all, sorts by last name.
        teacherToClasses?.pupilSortOrder?.let {
            sortingOrderLiveData.value = if (it.contains(SortingOrder.PUPIL_FIRST_NAME.value)) {
                SortingOrder.PUPIL_FIRST_NAME
            } else {
                SortingOrder.PUPIL_LAST_NAME
            }
        } ?: run {
            sortingOrderLiveData.value = SortingOrder.PUPIL_LAST_NAME
        }
        showProgressLiveData.value = false
    }

    fun onPupilClicked(pupilListItem: PupilListItem) {
        val pupilProfileInfo = PupilInfoForNewScreen(
            pupilId = pupilListItem.pupil.id,
            pupilName = pupilListItem.pupil.fullName,
            classId = pupilListItem.pupil.classId,
        )
        // A null isParent() value counts as not a parent and opens the pupil profile.
        if (isParent().value == true) {
            openMainScreenActionLiveData.value = pupilProfileInfo
        } else {
            openPupilProfileActionLiveData.value = pupilProfileInfo
        }
    }

    fun onSearchQueryChanged(query: String) {
        searchQueryLiveData.value = query
    }

    /**
     * Arguments carried by either navigation action, copied from the clicked item's pupil.
     */
    data class PupilInfoForNewScreen(
        val pupilId: String,
        val pupilName: String,
        val classId: String,
    )
}
