/*
 * Runs the screen that creates a new pupils checklist or edits an existing one, choosing the mode
 * by whether pupilsListId is null. Loading fills the LiveData the screen observes: in create mode
 * every pupil of the class is preselected, and in edit mode the list's items, name, share mode and
 * stored pupil count are loaded. Saving runs two use cases in sequence, first saving the list with
 * its name and share mode and then assigning the selected pupil ids to the id that comes back.
 * Reset and delete take two steps: the click methods check connectivity and emit a confirmation
 * action, and the screen then calls resetPupilsList or deletePupilsList. Every failed load or
 * write goes through handleError, which turns HTTP codes into dialogs.
 */
package com.renvirix.presentation.screen.pupilschecklists.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication_
import com.renvirix.data.entities.PupilsListItems
import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.events.ReloadPupilsListsDetailsEvent
import com.renvirix.data.events.ReloadPupilsListsEvent
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.pupilschecklists.DeletePupilsListsUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import com.renvirix.domain.pupilschecklists.ResetPupilsListsUseCase
import com.renvirix.domain.pupilschecklists.SavePupilsListUseCase
import com.renvirix.domain.pupilschecklists.SetPupilsListsPupilsIdsUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.checklist.PupilsList
import com.renvirix.tracking.TrackingEvent
import com.renvirix.utils.DialogsUtils
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * pupilsListId is fixed for the whole life of the view model, so the create or edit branch taken
 * in onLoad never changes between loads.
 */
class PupilsCheckListSettingsViewModel(
    val pupilsListId: String?,
    getOrganizationEmployeesTypeUseCase: GetOrganizationEmployeesTypeUseCase,
    private val getSchoolClassUseCase: GetSchoolClassUseCase,
    private val getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
    private val getPupilsListItemsUseCase: GetPupilsListItemsUseCase,
    private val savePupilsListUseCase: SavePupilsListUseCase,
    private val setPupilsListsPupilsIdsUseCase: SetPupilsListsPupilsIdsUseCase,
    private val resetPupilsListsUseCase: ResetPupilsListsUseCase,
    private val deletePupilsListsUseCase: DeletePupilsListsUseCase
) :
    BaseViewModel() {

    /**
     * Set once from pupilsListId and never reassigned here; onSavePupilsList reads it to decide
     * whether a freshly created list should be opened.
     */
    private val isEditModeLiveData = MutableLiveData(pupilsListId != null)
    /**
     * It is only collected through pupilsCount while that LiveData has an active observer; the last
     * size is kept for it, as a size emitted before the screen observes would otherwise be lost.
     */
    private val pupilsListSizeFlow = MutableSharedFlow<Int>(replay = 1)
    private val pupilsListItemsLiveData = MutableLiveData<List<PupilsListItems>>()
    private val pupilsListLiveData = MutableLiveData<PupilsList>()
    private val choosePupilsActionLiveData = ActionLiveData<ArrayList<String>>()
    private val listNameLiveData = MutableLiveData<String>()
    private val shareModeLiveData = MutableLiveData<PupilsLists.ShareMode>()
    /**
     * Holds the current pupil selection. onLoad fills it with all class pupils in create mode or
     * with the items' pupilIds in edit mode, and onPupilsCountChanged replaces it. The picker and
     * the save step both read it.
     */
    private val pupilsIdsLiveData = MutableLiveData<ArrayList<String>>()
    private val openPupilsListActionLiveData = ActionLiveData<String>()
    private val resetPupilsListActionLiveData = ActionLiveData<Any>()
    private val deletePupilsListActionLiveData = ActionLiveData<Any>()
    private val openMainScreenActionLiveData = ActionLiveData<String>()

    /**
     * replay = 1 keeps the last loaded class, so pupilsCount and the dialog listeners in
     * handleError can still read it later through replayCache. It is emitted only when
     * getSchoolClassUseCase succeeds.
     */
    private val schoolClassFlow = MutableSharedFlow<SchoolClasses>(replay = 1)
    private val employeesTypeLiveData = MutableLiveData<OrganizationEmployeesType>()
    /**
     * Only holds a value while observed. handleError reads the class id from schoolClassFlow and
     * falls back to an empty class id when no class has loaded.
     */
    private val classIdLiveData = schoolClassFlow.map { it?.id }.asLiveData()

    /**
     * True only for a non-empty name, so a null or "" name disables saving; onSaveListClicked
     * relies on this when it writes "".
     */
    private val isSaveListEnabled =
        listNameLiveData.map {
            return@map !it.isNullOrEmpty()
        }

    /**
     * Yields true when no list or no pupilsLists is loaded, which is always the case in create
     * mode. Otherwise it compares the current client id with the list's userId.
     */
    private val isListOwner = pupilsListLiveData.map {
        it?.pupilsLists?.let { pupilsList ->
            return@map FoxPreferences.clientId.isClientEquals(pupilsList.userId)
        }
        return@map true
    }

    /**
     * combine emits nothing until both flows hold a value, so the count appears only after a class
     * has loaded and a size has been emitted. The first value is whether the client is the class
     * teacher, or true if the class is null. Example: the client is the teacher and 12 pupils are
     * selected, giving (true, 12).
     */
    private val pupilsCount = schoolClassFlow.combine(pupilsListSizeFlow) { schoolClass, pupilsSize ->
        schoolClass?.let {
            return@combine Pair(
                FoxPreferences.clientId.isClientEquals(it.teacherId),
                pupilsSize
            )
        }
        return@combine Pair(true, pupilsSize)
    }.asLiveData()

    init {
        // Going offline only shows the notice; loading still runs below, just without sync.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
        }

        viewModelScope.launch {
            // Failed emissions are skipped, and the value of the first Success is stored, so a
            // failing call leaves the employee type unset.
            employeesTypeLiveData.value = getOrganizationEmployeesTypeUseCase(GetOrganizationEmployeesTypeUseCase.Params())
                .flowOn(Dispatchers.IO)
                .filter { it is Result.Success }
                .first()
                .getValueOrNull()
        }
        onLoad(isInternetAvailable())
    }

    fun isEditMode(): LiveData<Boolean> {
        return isEditModeLiveData
    }

    fun getPupilsListItems(): LiveData<List<PupilsListItems>> {
        return pupilsListItemsLiveData
    }

    fun getPupilsList(): LiveData<PupilsList> {
        return pupilsListLiveData
    }

    fun getChoosePupils(): LiveData<ArrayList<String>> {
        return choosePupilsActionLiveData
    }

    fun getOpenPupilsList(): LiveData<String> {
        return openPupilsListActionLiveData
    }

    fun getResetPupilsList(): LiveData<Any> {
        return resetPupilsListActionLiveData
    }

    fun getDeletePupilsList(): LiveData<Any> {
        return deletePupilsListActionLiveData
    }

    fun getOpenMainScreen(): LiveData<String> {
        return openMainScreenActionLiveData
    }

    fun getShareMode(): LiveData<PupilsLists.ShareMode> {
        return shareModeLiveData
    }

    fun isSaveListEnabled(): LiveData<Boolean> {
        return isSaveListEnabled
    }

    fun getEmployeeType(): LiveData<OrganizationEmployeesType> {
        return employeesTypeLiveData
    }

    fun getListName(): LiveData<String> {
        return listNameLiveData
    }

    fun isListOwner(): LiveData<Boolean> {
        return isListOwner
    }

    fun getPupilsCount(): LiveData<Pair<Boolean, Int>> {
        return pupilsCount
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        // The class load below never clears this flag; only the list or items branch turns it off,
        // on both success and failure.
        showProgressLiveData.value = true

        viewModelScope.launch {
            // Only a success is acted on; a failed class load sets nothing and shows no error.
            when (val result = getSchoolClassUseCase(GetSchoolClassUseCase.Params())) {
                is Result.Success -> schoolClassFlow.emit(result.value)
            }
        }

        if (pupilsListId == null) {
            getTrackingClient().trackEvent(TrackingEvent.Screen.CreateCheckList)
            // A new list always starts unshared.
            shareModeLiveData.value = PupilsLists.ShareMode.NOT_SHARED

            viewModelScope.launch {
                when (val result = getPupilsFromClassUseCase(
                    GetPupilsFromClassUseCase.Params()
                )) {
                    is Result.Success -> {
                        showProgressLiveData.value = false
                        val list = result.getValueOrNull()

                        // A null list counts as 0 pupils.
                        pupilsListSizeFlow.emit(list?.size ?: 0)
                        // In create mode every pupil of the class starts out selected.
                        val selectedPupils = arrayListOf<String>()
                        list?.forEach {
                            selectedPupils.add(it.id)
                        }
                        pupilsIdsLiveData.value = selectedPupils
                    }
                    is Result.Failure -> {
                        showProgressLiveData.value = false
                        handleError(result)
                    }
                }
            }
        } else {
            getTrackingClient().trackEvent(TrackingEvent.Screen.EditCheckList)

            viewModelScope.launch {
                // withSync is passed through, so when offline the items are read without syncing.
                when (val result = getPupilsListItemsUseCase(GetPupilsListItemsUseCase.Params(pupilsListId, withSync))) {
                    is Result.Success -> {
                        showProgressLiveData.value = false
                        val pair = result.getValueOrNull()

                        // first holds the list items and second holds the list itself; a null pair
                        // yields an empty item list.
                        pupilsListItemsLiveData.value = pair?.first ?: emptyList()

                        val selectedPupils = arrayListOf<String>()
                        pair?.first?.forEach {
                            selectedPupils.add(it.pupilId)
                        }
                        pupilsIdsLiveData.value = selectedPupils

                        val pupilsListPair = pair?.second

                        // Name, share mode and size are set only when the list itself came back;
                        // if it did not, no name is set and saving stays disabled.
                        if (pupilsListPair != null) {
                            pupilsListLiveData.value = pupilsListPair
                            // The count comes from the list's stored pupilsCount, not from the
                            // number of items loaded.
                            pupilsListSizeFlow.emit(pupilsListPair.pupilsLists.pupilsCount)
                            listNameLiveData.value = pupilsListPair.pupilsLists.name
                            shareModeLiveData.value = pupilsListPair.pupilsLists.shareMode
                        }
                    }
                    is Result.Failure -> {
                        showProgressLiveData.value = false
                        handleError(result)
                    }
                }
            }
        }
    }

    fun onPupilsCountChanged(pupilsIds: ArrayList<String>) {
        // emit suspends, so it runs in viewModelScope, and the size and the ids are updated
        // together.
        viewModelScope.launch {
            pupilsListSizeFlow.emit(pupilsIds.size)
            pupilsIdsLiveData.value = pupilsIds
        }
    }

    fun onPupilsEditClicked() {
        // Passes the current selection to the picker, or an empty list when nothing has loaded
        // yet.
        choosePupilsActionLiveData.value = pupilsIdsLiveData.value ?: arrayListOf()
    }

    fun onListNameChanged(listName: String) {
        listNameLiveData.value = listName
    }

    fun onSharedAccessChanged(checkedId: Int) {
        val value = shareModeLiveData.value ?: PupilsLists.ShareMode.NOT_SHARED
        // Maps the checked radio button id to a share mode; any other id means NOT_SHARED.
        val newValue = when (checkedId) {
            R.id.rb_shared_access_read ->
                PupilsLists.ShareMode.READ_ONLY
            R.id.rb_shared_access_read_edit ->
                PupilsLists.ShareMode.FULL_ACCESS
            else ->
                PupilsLists.ShareMode.NOT_SHARED
        }
        // Writes only on a real change, so observers are not notified again for the same mode.
        if (value != newValue) {
            shareModeLiveData.value = newValue
        }
    }

    fun onSaveListClicked() {
        hideKeyboardActionLiveData.value = Any()

        // An offline save stops here, after the keyboard is already hidden.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        val listName = listNameLiveData.value

        if (listName.isNullOrEmpty()) {
            // With no name, nothing is saved. An empty value is written so that observers of
            // getListName and isSaveListEnabled receive one even if nothing was ever typed.
            listNameLiveData.value = ""
        } else {
            val shareMode = shareModeLiveData.value ?: PupilsLists.ShareMode.NOT_SHARED
            // Null in create mode, so the save use case gets no existing list.
            val pupilsList = pupilsListLiveData.value

            showProgressLiveData.value = true
            viewModelScope.launch {
                // On success the progress stays visible, because setPupilsIds clears it after the
                // second call. A null id is passed on as "".
                when (val result = savePupilsListUseCase(SavePupilsListUseCase.Params(pupilsList, listName, shareMode))) {
                    is Result.Success -> setPupilsIds(result.getValueOrNull() ?: "")
                    is Result.Failure -> {
                        showProgressLiveData.value = false
                        handleError(result)
                    }
                }
            }
        }
    }

    /**
     * pupilsId receives the id returned by the save use case. When no selection is held, the
     * assignment is skipped and the flow finishes with null, so no new list is opened.
     */
    private fun setPupilsIds(pupilsId: String) {
        val pupilsIds = pupilsIdsLiveData.value

        if (pupilsIds == null) {
            onSavePupilsList(null)
            return
        }

        viewModelScope.launch {
            when (val result = setPupilsListsPupilsIdsUseCase(
                SetPupilsListsPupilsIdsUseCase.Params(pupilsId, pupilsIds.toList())
            )) {
                is Result.Success -> {
                    showProgressLiveData.value = false
                    onSavePupilsList(result.getValueOrNull())
                }
                is Result.Failure -> {
                    showProgressLiveData.value = false
                    handleError(result)
                }
            }
        }
    }

    /**
     * Shared by both save and reset: it posts both reload events as sticky and then always pops
     * the screen with false.
     */
    private fun onSavePupilsList(pupilsList: PupilsList?) {
        SchoolFoxApplication_.getEventBus().postSticky(ReloadPupilsListsEvent())
        SchoolFoxApplication_.getEventBus().postSticky(ReloadPupilsListsDetailsEvent())

        // Only in create mode, and only when the use case returned the list, is the new list
        // opened before the pop.
        if (isEditModeLiveData.value == false
            && pupilsList != null
        ) {
            openPupilsListActionLiveData.value = pupilsList.pupilsLists.id
        }
        popActionLiveData.value = false
    }

    fun onResetListClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        // Only asks for confirmation; the reset itself runs when the screen calls resetPupilsList.
        resetPupilsListActionLiveData.value = Any()
    }

    fun resetPupilsList() {
        showProgressLiveData.value = true
        viewModelScope.launch {
            when (val result = resetPupilsListsUseCase(ResetPupilsListsUseCase.Params(pupilsListId ?: ""))) {
                is Result.Success -> {
                    showProgressLiveData.value = false
                    getTrackingClient().trackEvent(TrackingEvent.Action.ResetCheckList)
                    // A reset ends the same way as a save: reload events are posted and the screen
                    // pops.
                    onSavePupilsList(result.getValueOrNull())
                }
                is Result.Failure -> {
                    showProgressLiveData.value = false
                    handleError(result)
                }
            }
        }
    }

    fun onDeleteListClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        deletePupilsListActionLiveData.value = Any()
    }

    fun deletePupilsList() {
        showProgressLiveData.value = true

        viewModelScope.launch {
            when (val result = deletePupilsListsUseCase(DeletePupilsListsUseCase.Params(pupilsListId ?: ""))) {
                is Result.Success -> {
                    showProgressLiveData.value = false
                    getTrackingClient().trackEvent(TrackingEvent.Action.DeleteCheckList)
                    // Passes on whatever the use case returned, or null if it returned nothing.
                    openMainScreenActionLiveData.value = result.getValueOrNull()
                }
                is Result.Failure -> {
                    showProgressLiveData.value = false
                    handleError(result)
                }
            }
        }
    }

    fun onRefresh() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
        }

        // Behaves like init: it shows the offline notice and reloads, syncing only when online.
        onLoad(isInternetAvailable())
    }

    fun onBackPressed() {
        popActionLiveData.value = false
    }

    /**
     * Only MobileServiceError is split by errorCode; every other failure type shows the generic
     * server error.
     */
    private fun handleError(result: Result.Failure<*>) {
        when (result) {
            is Result.Failure.MobileServiceError -> {
                when (result.errorCode) {
                    HttpURLConnection.HTTP_INTERNAL_ERROR, 0, HttpURLConnection.HTTP_BAD_REQUEST -> {
                        // When the error's cause's cause is an IOException, no dialog is shown for
                        // these codes. Example: code 0 whose nested cause is an IOException stays
                        // silent, while code 500 with no such cause shows the server error.
                        if (result.error?.cause?.cause !is IOException) {
                            showErrorActionLiveData.value =
                                DialogInfo(R.string.server_error_message)
                        }
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        showErrorActionLiveData.value =
                            DialogInfo(R.string.error_alert_unauthorized, false)
                    }
                    // On 403 and 404 the dialog's neutral button sends the user to the main
                    // screen.
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        showErrorActionLiveData.value =
                            DialogInfo(
                                R.string.you_dont_have_permission_pupils_lists,
                                false,
                                neutralButtonListener = object : DialogsUtils.NeutralButtonListener {
                                    override fun onNeutralButtonClicked() {
                                        // Uses the last class emitted into schoolClassFlow, or ""
                                        // if none has loaded.
                                        openMainScreenActionLiveData.value = schoolClassFlow.replayCache.lastOrNull()?.id ?: ""
                                    }

                                })
                    }
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        showErrorActionLiveData.value =
                            DialogInfo(
                                R.string.you_dont_have_access_pupils_lists,
                                false,
                                neutralButtonListener = object : DialogsUtils.NeutralButtonListener {
                                    override fun onNeutralButtonClicked() {
                                        openMainScreenActionLiveData.value = schoolClassFlow.replayCache.lastOrNull()?.id ?: ""
                                    }

                                })
                    }
                    else -> {
                        // Any other code, such as 409, falls back to the generic server error.
                        showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                    }
                }
            }
            else -> {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}
