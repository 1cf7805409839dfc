/*
 * Loads the pupils of a class and shows them as a searchable list sorted by the class's name
 * order. onRefresh runs getPupilsList, which fills the pupil list and sort order sources, while
 * the search text comes from onSearchQueryChanged. pupils is built by CombinedLiveData from these
 * sources and the parent flag, and pupilsCombiner filters and sorts the pupils. The pupil list is
 * loaded once at creation and again on each inventory emission. A tap on a pupil by a non-parent
 * posts the profile data through openPupilProfileAction.
 */
package com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Pupils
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

class SearchPupilsViewModel(
    private val getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
    private val getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase
) : BaseSchoolClassViewModel() {

    private val pupilListLiveData = MutableLiveData<List<Pupils>>()
    private val sortingOrderLiveData = MutableLiveData<SortingOrder>()
    /**
     * The search text starts empty, and any name contains the empty string, so the list starts
     * unfiltered.
     */
    private val searchQueryLiveData = MutableLiveData("")
    private val openPupilProfileActionLiveData = ActionLiveData<PupilInfoForNewScreen>()
    private val classIdLiveData = MutableLiveData<String>()

    val openPupilProfileAction: LiveData<PupilInfoForNewScreen> =
        openPupilProfileActionLiveData

    /**
     * Holds what the profile screen receives for the tapped pupil: its id, its full name and its
     * class id.
     */
    data class PupilInfoForNewScreen(
        val pupilId: String,
        val pupilName: String,
        val classId: String
    )

    val pupils: LiveData<List<PupilListItem>> = CombinedLiveData(
        sources = arrayOf(
            isParent(),
            pupilListLiveData,
            sortingOrderLiveData,
            searchQueryLiveData
        ),
        combine = ::pupilsCombiner
    )

    init {
        viewModelScope.launch {
            // Reload the pupil list whenever the current inventory changes
            currentInventoryFlowUseCase.invoke(CurrentInventoryFlowUseCase.Params())
                .collectLatest { onRefresh() }
        }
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
        // The result of isInternetAvailable is passed as the flag in both use cases' Params.
        val isCachedDataAvailable = isInternetAvailable()
        val pupilListFullResult =
            getPupilsFromClassUseCase.invoke(GetPupilsFromClassUseCase.Params(isCachedDataAvailable))
        val teacherToClassResult = getCurrentTeacherToClassUseCase.invoke(
            GetCurrentTeacherToClassUseCase.Params(
                isCachedDataAvailable
            )
        )
        // A null value from getValueOrNull is posted as is, and pupilsCombiner reads a null list
        // as empty.
        val pupilListFull = pupilListFullResult.getValueOrNull()
        pupilListLiveData.value = pupilListFull
        // Any result that is not a Success.Value leaves this null, so the class id becomes null
        // and the order falls back to last name.
        val sortingOrder =
            (teacherToClassResult as? Result.Success.Value)?.value
        classIdLiveData.value = sortingOrder?.classId
        // For example, a pupilSortOrder that contains the value of PUPIL_FIRST_NAME gives
        // first-name order. Any other pupilSortOrder, or none, gives last-name order.
        sortingOrderLiveData.value =
            if (sortingOrder?.pupilSortOrder?.contains(SortingOrder.PUPIL_FIRST_NAME.value) == true) {
                SortingOrder.PUPIL_FIRST_NAME
            } else {
                SortingOrder.PUPIL_LAST_NAME
            }
        showProgressLiveData.value = false
    }

    fun onPupilClicked(pupilListItem: PupilListItem) {
        val pupil = pupilListItem.pupil
        // A null parent flag counts as not a parent, so the profile still opens.
        if (isParent().value != true) {
            openPupilProfileActionLiveData.value = PupilInfoForNewScreen(
                pupilId = pupil.id,
                pupilName = pupil.fullName,
                classId = pupil.classId
            )
        }
    }

    fun onSearchQueryChanged(query: String) {
        searchQueryLiveData.value = query
    }

    /**
     * The pupils whose name holds the search text, in the class's sort order; values are those
     * of [pupils]' sources: parent flag, pupil list, sort order, search text.
     */
    private fun pupilsCombiner(values: List<Any?>): List<PupilListItem> {
        // A null value, or one of the wrong type, falls back to a default: not a parent, no
        // pupils, last-name order, empty query.
        val isParentUser = values[0] as? Boolean ?: false
        @Suppress("UNCHECKED_CAST")
        val pupilList = values[1] as? List<Pupils> ?: emptyList()
        val sortingOrder = values[2] as? SortingOrder ?: SortingOrder.PUPIL_LAST_NAME
        val query = values[3] as? String ?: ""
        // For example, the query "an" keeps "Anna Smith" and "Ryan Lee" because the match ignores
        // case. A pupil with a null full name is matched as an empty string.
        return pupilList
            .filter { it.fullName.orEmpty().contains(query, ignoreCase = true) }
            .sortedBy { if (sortingOrder == SortingOrder.PUPIL_FIRST_NAME) it.firstName else it.lastName }
            .map { PupilListItem(it, isParentUser) }
    }
}
