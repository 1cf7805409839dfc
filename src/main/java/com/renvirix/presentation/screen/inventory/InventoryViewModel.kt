/*
 * Backs the inventory list screen: it loads the user's schools, classes, pupils and holder
 * entries, merges them with the selected inventory id and each school's prohibited-property list,
 * and exposes action LiveData that the screen observes for navigation, dialogs and progress.
 * Loading goes through loadInventories, which keeps only the latest job and writes raw items into
 * a private LiveData. inventoryItems recombines those items with currentInventoryId and
 * schoolProhibitedPropertiesLiveData whenever any of the three changes. Most click handlers first
 * await expirationHelper.checkSchool under a blocking progress flag, so an expired or disabled
 * school can divert to an expiration or feature-disabled screen instead of the requested one.
 */
package com.renvirix.presentation.screen.inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.entities.Users
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.events.UnauthorizedErrorEvent
import com.renvirix.data.helpers.ExpirationHelper
import com.renvirix.data.model.schoolproperties.SchoolProperties
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.common.CheckIsUserHasOnlyAdminRole
import com.renvirix.domain.common.CurrentLanguageFlowUseCase
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.domain.feed.LastSeenGlobalFeedFlowUseCase
import com.renvirix.domain.feed.UpdateLastSeenFeedUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.domain.inventory.GetInventoriesUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.purchase.ExpirationCheckFeatureEnabledForSchoolUseCase
import com.renvirix.domain.schoolclass.SetEmployeesParticipantsTypeUseCase
import com.renvirix.domain.schoolinfo.UpdateUnreadDataUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.presentation.model.foxdrive.DownloadInfo
import com.renvirix.presentation.model.inventory.InventoryItem
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * When isClassSwitch is true, the first load in init runs without sync, and selected inventory ids
 * are not passed to expirationHelper.handleInventory.
 */
class InventoryViewModel(
    private val isClassSwitch: Boolean,
    private val getInventoriesUseCase: GetInventoriesUseCase,
    private val checkTokenUseCase: CheckTokenUseCase,
    private val checkIsFeatureEnabledForSchoolUseCase: ExpirationCheckFeatureEnabledForSchoolUseCase,
    private val expirationHelper: ExpirationHelper,
    private val setInventoryIdsUseCase: SetInventoryIdsUseCase,
    currentLanguageFlowUseCase: CurrentLanguageFlowUseCase,
    getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    getCurrentInventoryIdFlowUseCase: CurrentInventoryIdFlowUseCase,
    private val setEmployeesParticipantsTypeUseCase: SetEmployeesParticipantsTypeUseCase,
    private val updateUnreadDataUseCase: UpdateUnreadDataUseCase,
    private val lastSeenGlobalFeedFlowUseCase: LastSeenGlobalFeedFlowUseCase,
    private val updateLastSeenFeedUseCase: UpdateLastSeenFeedUseCase,
    private val checkIsUserHasOnlyAdminRole: CheckIsUserHasOnlyAdminRole
) : BaseSchoolClassViewModel() {

    /**
     * Each public action is a read-only LiveData view of a private backing field; the getter reads
     * that field only when called, so declaring the field below its getter works.
     */
    val openFeatureDisabledScreenAction: LiveData<FeatureForClassData.Disabled>
        get() = openFeatureDisabledScreenActionLiveData
    private val openFeatureDisabledScreenActionLiveData = ActionLiveData<FeatureForClassData.Disabled>()

    val openExpirationScreenAction: LiveData<ExpirationScreen>
        get() = openExpirationScreenActionLiveData
    private val openExpirationScreenActionLiveData = ActionLiveData<ExpirationScreen>()

    /**
     * Carries the school id paired with the isFoxAdmin flag given to onSchoolInfoClicked.
     */
    val openSchoolInfoScreenAction: LiveData<Pair<String, Boolean>>
        get() = openSchoolInfoScreenActionLiveData
    private val openSchoolInfoScreenActionLiveData = ActionLiveData<Pair<String, Boolean>>()

    val openHolderInfoScreenAction: LiveData<Pair<String, Boolean>>
        get() = openHolderInfoScreenActionLiveData
    private val openHolderInfoScreenActionLiveData = ActionLiveData<Pair<String, Boolean>>()

    /**
     * Set by checkSchoolExpiration with its featureForWebType, by checkUserRole with
     * CONSULTATION_DAY and by onAddCodeClicked with TEST_CLASS.
     */
    val openFeatureOnlyForWebAction: LiveData<Int>
        get() = openFeatureOnlyForWebActionLiveData
    private val openFeatureOnlyForWebActionLiveData = ActionLiveData<Int>()

    val openRegistrationScreenAction: LiveData<Any>
        get() = openRegistrationScreenActionLiveData
    private val openRegistrationScreenActionLiveData = ActionLiveData<Any>()

    /**
     * True while an expirationHelper.checkSchool call is in flight and false once it returns;
     * every click handler sets it around that call.
     */
    val showBlockingProgress: LiveData<Boolean>
        get() = showBlockingProgressLiveData
    private val showBlockingProgressLiveData = MutableLiveData<Boolean>()

    /**
     * Raw items from the last successful load; the screen sees them only through the
     * inventoryItems combination.
     */
    private val inventoryItemsLiveData = MutableLiveData<List<InventoryItem>>()

    /**
     * Converted to LiveData so isAddCodeEnabled can map it; asLiveData collects the flow only
     * while the resulting LiveData is active.
     */
    private val currentUser: LiveData<Users> = getCurrentUserFlowUseCase(
        GetCurrentUserFlowUseCase.Params()
    ).asLiveData()

    /**
     * Id of the selected inventory; it marks the isCurrent item in inventoryItems and, through
     * asFlow in init, drives expirationHelper.handleInventory.
     */
    private val currentInventoryId: LiveData<String> = getCurrentInventoryIdFlowUseCase(
        CurrentInventoryIdFlowUseCase.Params()
    ).asLiveData()

    val showDeactivatedInfoDialogAction: LiveData<Any>
        get() = showDeactivatedInfoDialogActionLiveData
    private val showDeactivatedInfoDialogActionLiveData = ActionLiveData<Any>()

    val showExpiredSessionDialogAction: LiveData<Any>
        get() = showExpiredSessionDialogActionLiveData
    private val showExpiredSessionDialogActionLiveData = ActionLiveData<Any>()

    val navigateAction: LiveData<NavigationData>
        get() = navigateActionLiveData
    private val navigateActionLiveData = ActionLiveData<NavigationData>()

    val openTimetableScreenAction: LiveData<InventoryItem.School>
        get() = openTimetableScreenActionLiveData
    private val openTimetableScreenActionLiveData = ActionLiveData<InventoryItem.School>()

    val openConsultationDayScreenAction: LiveData<InventoryItem.School>
        get() = openConsultationDayScreenActionLiveData
    private val openConsultationDayScreenActionLiveData = ActionLiveData<InventoryItem.School>()


    private val showMoreFeaturesHintActionLiveData = ActionLiveData<Any>()

    val onDownloadFolderAction: LiveData<DownloadInfo>
        get() = onDownloadFolderActionLiveData
    private val onDownloadFolderActionLiveData = MutableLiveData<DownloadInfo>()

    val getUnreadStatusAction: LiveData<Any>
        get() = getUnreadStatusActionLiveData
    private val getUnreadStatusActionLiveData = ActionLiveData<Any>()

    /**
     * Emits true whenever the flow's string holds any non-whitespace character.
     */
    val isActivityForSchoolsHasUpdates: Flow<Boolean> = lastSeenGlobalFeedFlowUseCase.execute(
        LastSeenGlobalFeedFlowUseCase.Params()
    ).map { !it.isBlank() }

    /**
     * Holds the running load so that a new load can cancel it first.
     */
    private var loadInventoriesJob: Job? = null

    init {
        // Progress is raised before the first load; loadInventories clears it when the use case
        // returns, and onRefresh reads it to decide whether a full reload may start.
        showProgressLiveData.value = true
        updateSchoolProperties()
        // Syncs only outside class-switch mode and when the device is online; clean-up is
        // requested on this first load.
        loadInventories(!isClassSwitch && isInternetAvailable(), true)
        updateUnreadNewsStatus()
        updateFeedNotification()

        // Every new selected id reaches handleInventory unless in class-switch mode; the
        // collection lasts as long as viewModelScope.
        currentInventoryId.asFlow()
            .onEach { inventoryId ->
                if(!isClassSwitch) {
                    expirationHelper.handleInventory(inventoryId)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Enabled in two cases: a parent or teacher whose school has ONLINE_REGISTRATION activated and
     * not deactivated, or a user who is neither, in a school with COMMUNITY activated and not
     * deactivated and whose propertiesSchool has a null or empty holderId. A null propertiesSchool
     * makes the second case false.
     */
    val isAddCodeEnabled: LiveData<Boolean> = currentUser.map { user ->
        (user.isParentOrTeacher() && user.isSchoolFeatureActivated(SchoolPropertiesType.ONLINE_REGISTRATION) &&
                !user.isSchoolFeatureDeactivated(SchoolPropertiesType.ONLINE_REGISTRATION)) ||
                (user.isSchoolFeatureActivated(SchoolPropertiesType.COMMUNITY) &&
                        !user.isSchoolFeatureDeactivated(SchoolPropertiesType.COMMUNITY) &&
                        !user.isParentOrTeacher() && user.propertiesSchool?.let { it.holderId.isNullOrEmpty() } == true)
    }

    /**
     * CombinedLiveData passes the three sources as a list in argument order, so the indexes 0, 1
     * and 2 in the lambda must match the order given here.
     */
    val inventoryItems: LiveData<List<InventoryItem>> = CombinedLiveData(
        inventoryItemsLiveData,
        currentInventoryId,
        schoolProhibitedPropertiesLiveData
    ) { data ->
        val inventories = data[0] as List<InventoryItem>
        val selectedInventoryId = data[1] as String
        val schoolProperties = data[2] as List<SchoolProperties>

        // Properties are matched to an item by schoolId. A module missing from the list does not
        // count as inactive, because find returns null and null == false is false; so a holder
        // class stays unless all three modules are listed with active false.
        inventories.filter { inventory ->
            val properties = schoolProperties.filter { it.schoolId == inventory.schoolId }
            // A class counts as the holder class only by its literal name "Holder"; the same test
            // appears again in the map pass and in the last filterNot.
            val isHolder =
                inventory is InventoryItem.Class && inventory.name == "Holder"
            val isTeamClass =
                inventory is InventoryItem.Class && inventory.isTeamClass
            // Team class module state; computed but not used for filtering
            val isTeamClassWithoutModules = isTeamClass
                    && properties.find { it.moduleKey == SchoolPropertiesType.TEAM.moduleKey }?.active != false
                    && properties.find { it.moduleKey == SchoolPropertiesType.FOX_SERVICES.moduleKey }?.active == false
                    && properties.find { it.moduleKey == SchoolPropertiesType.CONVERSATIONS.moduleKey }?.active == false
                    && properties.find { it.moduleKey == SchoolPropertiesType.FOX_DRIVE.moduleKey }?.active == false
                    && properties.find { it.moduleKey == SchoolPropertiesType.ATTENDANCES.moduleKey }?.active == false
            // A holder class is hidden when conversations, drive and attendances are all switched off
            val isOkWithHolder = !isHolder || !(
                    properties.find { it.moduleKey == SchoolPropertiesType.CONVERSATIONS.moduleKey }?.active == false
                            && properties.find { it.moduleKey == SchoolPropertiesType.FOX_DRIVE.moduleKey }?.active == false
                            && properties.find { it.moduleKey == SchoolPropertiesType.ATTENDANCES.moduleKey }?.active == false
                    )

            return@filter isOkWithHolder
        }.map { inventory ->
            val isSelected = inventory.id == selectedInventoryId
            val isHolder =
                inventory is InventoryItem.Class && inventory.name == "Holder"
            val properties = schoolProperties.filter { it.schoolId == inventory.schoolId }

            return@map when (inventory) {
                is InventoryItem.Class -> {
                    // Holder classes keep only FOX_DRIVE entries. Other classes keep FOX_DRIVE,
                    // FOX_SERVICES and ATTENDANCES entries. Example: a team class whose school
                    // lists all three modules gets a list of size 3 and is dropped by the first
                    // filterNot below.
                    val props =
                        if (isHolder) properties.filter { it.moduleKey == SchoolPropertiesType.FOX_DRIVE.moduleKey } else properties.filter {
                            it.moduleKey == SchoolPropertiesType.FOX_DRIVE.moduleKey
                                    || it.moduleKey == SchoolPropertiesType.FOX_SERVICES.moduleKey
                                    || it.moduleKey == SchoolPropertiesType.ATTENDANCES.moduleKey
                        }

                    inventory.copy(listSchoolProhibitedProperties = props, isCurrent = isSelected)
                }
                is InventoryItem.Pupil -> {
                    // Pupils keep every property entry of their school.
                    val props = properties
                    inventory.copy(listSchoolProhibitedProperties = props, isCurrent = isSelected)
                }
                is InventoryItem.School -> {
                    // isHolder can be true only for Class items, so for a School it is false and
                    // the whole school list is kept.
                    val props =
                        if (isHolder) properties.filter { it.moduleKey == SchoolPropertiesType.FOX_DRIVE.moduleKey } else properties
                    inventory.copy(listSchoolProhibitedProperties = props, isCurrent = isSelected)
                }
                is InventoryItem.Holder -> {
                    // As with School, isHolder is false here, so Holder items also get the whole
                    // school list.
                    val props =
                        if (isHolder) properties.filter { it.moduleKey == SchoolPropertiesType.FOX_DRIVE.moduleKey } else properties
                    inventory.copy(listSchoolProhibitedProperties = props, isCurrent = isSelected)
                }
                is InventoryItem.EmptyState -> inventory.copy(isCurrent = isSelected)
            }
        }.filterNot {
            // The last three filters remove items by the size of the attached list: team classes
            // with 3 or more entries, HOLDER_ORGANIZATION schools with 2 or more, and "Holder"
            // classes with 2 or more. A "Holder" class keeps only FOX_DRIVE entries, so it needs
            // two of them to be removed here.
            it is InventoryItem.Class && it.isTeamClass && it.listSchoolProhibitedProperties!!.size >= 3
        }.filterNot {
                // itemType is compared against the raw value of
                // InventoryItemType.HOLDER_ORGANIZATION.
                it is InventoryItem.School && it.itemType == InventoryItemType.HOLDER_ORGANIZATION.value && it.listSchoolProhibitedProperties!!.size >= 2
        }.filterNot {
            it is InventoryItem.Class && it.name == "Holder" && it.listSchoolProhibitedProperties!!.size >= 2
        }
    }

    /**
     * Based on the filtered list, so the placeholder also appears when every loaded item has been
     * filtered out.
     */
    val showPlaceholder: LiveData<Boolean> = inventoryItems.map { it.isEmpty() }

    val currentLanguage = currentLanguageFlowUseCase(CurrentLanguageFlowUseCase.Params()).asLiveData()

    /**
     * The result is checked only for a 403 mobile service error, which posts
     * UnauthorizedErrorEvent on the application event bus; every other outcome is ignored.
     */
    private fun updateFeedNotification() = viewModelScope.launch {
        val result = updateLastSeenFeedUseCase.invoke(UpdateLastSeenFeedUseCase.Params())

        if(result is Result.Failure.MobileServiceError && result.errorCode == 403) {
            SchoolFoxApplication.getEventBus().post(UnauthorizedErrorEvent())
        }
    }

    /**
     * Unread status and feed are refreshed on every call. The full reload runs only when no
     * progress is showing, so repeated refreshes during a load don't start another one.
     */
    override fun onRefresh() {
        updateUnreadNewsStatus()
        updateFeedNotification()

        if (showProgressLiveData.value != true) {
            val isInternetAvailable = isInternetAvailable()

            // When offline, the no-connection action fires and the reload still runs with withSync
            // false.
            if (!isInternetAvailable) {
                showNoInternetConnectionActionLiveData.value = Any()
            }

            showProgressLiveData.value = true
            updateSchoolProperties()
            loadInventories(isInternetAvailable, true)
        }
    }

    private fun updateUnreadNewsStatus() = viewModelScope.launch {
        updateUnreadDataUseCase.invoke(
            UpdateUnreadDataUseCase.Params()
        )
    }

    /**
     * Reloads without raising progress and without clean-up. It still cancels any running load,
     * and the new job clears progress when it finishes.
     */
    fun onRefreshSilent() {
        loadInventories(isInternetAvailable(), false)
    }

    private fun loadInventories(withSync: Boolean, withCleanUp : Boolean) {
        // Cancelling first stops an earlier, slower request from overwriting newer results.
        loadInventoriesJob?.cancel()
        loadInventoriesJob = viewModelScope.launch {
            val result = getInventoriesUseCase(GetInventoriesUseCase.Params(withSync, withCleanUp))
            // Progress is cleared on both success and failure.
            showProgressLiveData.value = false
            if (result is Result.Success) {
                inventoryItemsLiveData.value = result.value
                // getUnreadStatusAction is emitted after each successful load.
                getUnreadStatusActionLiveData.value = Any()
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /**
     * Mobile service errors are mapped by HTTP status: 401 opens the expired-session dialog, 403
     * and 404 show their own messages, and other codes show the generic server error. Any failure
     * of another type always shows the generic server error.
     */
    private fun handleError(failure: Result.Failure<*>) {
        if (failure is Result.Failure.MobileServiceError) {
            when (failure.errorCode) {
                401 ->
                    showExpiredSessionDialogActionLiveData.value = Any()
                403 ->
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_forbidden, false)
                404 ->
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_not_found, false)
                else -> {
                    // Stays silent when the error's cause's cause is an IOException. A null error,
                    // or a null cause at either level, passes the check and shows the dialog.
                    if (failure.error?.cause?.cause !is IOException) {
                        showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
                    }
                }
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(messageResId = R.string.server_error_message)
        }
    }

    /**
     * Schools go through the web-feature path with featureForWebType; classes and pupils go
     * through the navigation path; other item kinds are ignored.
     */
    fun onItemClicked(item: InventoryItem, featureForWebType: Int? = null) {
        when (item) {
            is InventoryItem.School -> checkSchoolExpiration(item, featureForWebType)
            is InventoryItem.Class -> checkClassOrPupilExpiration(item)
            is InventoryItem.Pupil -> checkClassOrPupilExpiration(item)
            else -> {}
        }
    }

    /**
     * checkSchool receives the item's own id here. A null result means no expiration screen is
     * needed, and the web-only action then fires with featureForWebType.
     */
    private fun checkSchoolExpiration(item: InventoryItem, featureForWebType: Int?) = viewModelScope.launch {
        showBlockingProgressLiveData.value = true
        val expirationCheckResult = expirationHelper.checkSchool(item.id, featureForWebType)
        showBlockingProgressLiveData.value = false

        if (expirationCheckResult != null) {
            openExpirationScreenActionLiveData.value = expirationCheckResult
        } else {
            when (featureForWebType) {
                // Codes 6 and 0 each log a screen event before the action fires; other codes,
                // including null, fire it untracked.
                6 -> trackingClient.trackEvent(TrackingEvent.Screen.Admin)
                0 -> trackingClient.trackEvent(TrackingEvent.Screen.CreateClass)
            }
            openFeatureOnlyForWebActionLiveData.value = featureForWebType
        }
    }

    /**
     * Navigation is skipped only when the result is a FeatureListAndContactSales screen that is
     * expired or whose school is not valid. Any other result, including null or another screen
     * type, goes ahead. Unless the coroutine returns early, every non-null result is also emitted
     * as an expiration screen at the end.
     */
    private fun checkClassOrPupilExpiration(item: InventoryItem) = viewModelScope.launch {
        showBlockingProgressLiveData.value = true
        val expirationCheckResult = expirationHelper.checkSchool(item.id)
        showBlockingProgressLiveData.value = false

        val salesScreen = expirationCheckResult as? ExpirationScreen.FeatureListAndContactSales
        if (salesScreen == null || (!salesScreen.isExpired && salesScreen.isSchoolValid)) {
            // Stores the clicked item's school subset of prohibited properties before any
            // navigation.
            setCurrentSchoolProhibitedProperties(schoolProhibitedPropertiesLiveData.value!!.filter {
                it.schoolId == item.schoolId
            })
            val active = when (item) {
                is InventoryItem.Class -> item.isActive
                is InventoryItem.Pupil -> item.isActive
                else -> null
            }

            // Only an explicit false blocks navigation; both Class and Pupil items give a Boolean
            // here.
            if (active == false) {
                showDeactivatedInfoDialogActionLiveData.value = Any()
                return@launch
            } else {
                // Classes use their own id as class id and pupils use their schoolClassId. A null
                // class id ends the coroutine with no navigation and no expiration screen.
                val classId = when (item) {
                    is InventoryItem.Class -> item.id
                    is InventoryItem.Pupil -> item.schoolClassId
                    else -> null
                } ?: return@launch
                setEmployeesParticipantsTypeUseCase(
                    viewModelScope, SetEmployeesParticipantsTypeUseCase.Params(classId)
                )
                // Suspends until the ids and active role are stored, so they are in place before
                // tracking and navigation.
                setInventoryIds(item, classId)
                val actionTracking = when {
                    (item is InventoryItem.Class && !item.isTeamClass) -> TrackingEvent.Action.OpenClass
                    (item is InventoryItem.Class && item.isTeamClass) -> TrackingEvent.Action.OpenTeamClass
                    (item is InventoryItem.Pupil) -> TrackingEvent.Action.OpenPupil
                    else -> null
                }
                actionTracking?.let {
                    trackingClient.trackEvent(it)
                }

                // The cast to Class is reached only for non-Pupil items; any other type has
                // already returned at the class id step.
                navigateActionLiveData.value = NavigationData(
                    inventoryId = item.id,
                    classId = classId,
                    pupilId = (item as? InventoryItem.Pupil)?.id,
                    hasUnreadMessages = if(item is InventoryItem.Pupil) item.hasUnreadMessages else (item as InventoryItem.Class).hasUnreadMessages,
                    schoolOrganizationType = item.schoolOrganizationType
                )
            }
        }

        if (expirationCheckResult != null) {
            openExpirationScreenActionLiveData.value = expirationCheckResult
        }
    }

    /**
     * Class items store the TEACHER role with no pupil id. Pupil items store the PARENT role and
     * use their id as both the inventory id and the pupil id. Any other item stores nothing.
     */
    private suspend fun setInventoryIds(item: InventoryItem, classId: String) {
        val inventoryId: String?
        val id = item.id
        val schoolId = item.schoolId
        val pupilId: String?
        val roleType = when (item) {
            is InventoryItem.Class -> {
                inventoryId = id
                pupilId = null
                RoleType.TEACHER
            }
            is InventoryItem.Pupil -> {
                inventoryId = id
                pupilId = item.id
                RoleType.PARENT
            }
            else -> return
        }

        setInventoryIdsUseCase(
            SetInventoryIdsUseCase.Params(
                inventoryId = inventoryId,
                classId = classId,
                schoolId = schoolId,
                pupilId = pupilId,
                activeRole = roleType
            )
        )
    }

    /**
     * checkSchool is keyed by schoolId here. A DisabledFeatureAndContactSales result starts a
     * second, callback-based feature check that opens the feature-disabled screen only for a
     * Disabled value, and otherwise emits nothing. Any other screen opens the expiration screen,
     * and a null result opens school info.
     */
    fun onSchoolInfoClicked(inventoryItem: InventoryItem, isFoxAdmin : Boolean) = viewModelScope.launch {
        showBlockingProgressLiveData.value = true
        val expirationCheckResult = expirationHelper.checkSchool(inventoryItem.schoolId)
        showBlockingProgressLiveData.value = false
        val screen = expirationCheckResult
        if (screen != null) {
            when(screen) {
                is ExpirationScreen.DisabledFeatureAndContactSales -> {
                    checkIsFeatureEnabledForSchoolUseCase(
                        viewModelScope,
                        ExpirationCheckFeatureEnabledForSchoolUseCase.Params(screen.id)
                    ) { featureResult ->
                        getValueOrNull(featureResult)?.let { isEnabled ->
                            if (isEnabled is FeatureForClassData.Disabled) {
                                openFeatureDisabledScreenActionLiveData.value = isEnabled
                            }
                        }
                    }
                }
                else -> openExpirationScreenActionLiveData.value = screen
            }
        } else {
            openSchoolInfoScreenActionLiveData.value = inventoryItem.schoolId to isFoxAdmin
        }
    }

    /**
     * The order is reversed compared with onSchoolInfoClicked: the feature check runs first, and
     * only a value that is not Disabled leads to the expiration check and then to holder info.
     * When getValueOrNull gives null, nothing is emitted.
     */
    fun onHolderInfoClicked(inventoryItem: InventoryItem, isFoxAdmin : Boolean)  {
        checkIsFeatureEnabledForSchoolUseCase(viewModelScope,
            ExpirationCheckFeatureEnabledForSchoolUseCase.Params(
                schoolId = inventoryItem.schoolId
            )
        ) { featureResult ->
            getValueOrNull(featureResult)?.let {  isEnabled ->
                if (isEnabled is FeatureForClassData.Disabled) {
                    openFeatureDisabledScreenActionLiveData.value = isEnabled
                } else {
                    // Launched in viewModelScope so the suspending checkSchool can run from the
                    // callback.
                    viewModelScope.launch {
                        showBlockingProgressLiveData.value = true
                        val expirationCheckResult = expirationHelper.checkSchool(inventoryItem.schoolId)
                        showBlockingProgressLiveData.value = false
                        if (expirationCheckResult != null) {
                            openExpirationScreenActionLiveData.value = expirationCheckResult
                        } else {
                            openHolderInfoScreenActionLiveData.value = inventoryItem.schoolId to isFoxAdmin
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as onSchoolInfoClicked, but keyed by the school item's own id and ending in the
     * timetable action.
     */
    fun onTimetableClicked(inventoryItem: InventoryItem.School) {
        viewModelScope.launch {
            showBlockingProgressLiveData.value = true
            val expirationCheckResult = expirationHelper.checkSchool(inventoryItem.id)
            showBlockingProgressLiveData.value = false
            val screen = expirationCheckResult
            if (screen != null) {
                when(screen) {
                    is ExpirationScreen.DisabledFeatureAndContactSales -> {
                        checkIsFeatureEnabledForSchoolUseCase(
                            viewModelScope,
                            ExpirationCheckFeatureEnabledForSchoolUseCase.Params(screen.id)
                        ) { featureResult ->
                            getValueOrNull(featureResult)?.let { isEnabled ->
                                if (isEnabled is FeatureForClassData.Disabled) {
                                    openFeatureDisabledScreenActionLiveData.value = isEnabled
                                }
                            }
                        }
                    }
                    else -> openExpirationScreenActionLiveData.value = screen
                }
            } else {
                openTimetableScreenActionLiveData.value = inventoryItem
            }
        }
    }

    /**
     * Same checks as onTimetableClicked; with no expiration screen it goes on to checkUserRole.
     */
    fun onConsultationDayClicked(inventoryItem: InventoryItem.School) {
        viewModelScope.launch {
            showBlockingProgressLiveData.value = true
            val expirationCheckResult = expirationHelper.checkSchool(inventoryItem.id)
            showBlockingProgressLiveData.value = false
            val screen = expirationCheckResult
            if (screen != null) {
                when(screen) {
                    is ExpirationScreen.DisabledFeatureAndContactSales -> {
                        checkIsFeatureEnabledForSchoolUseCase(
                            viewModelScope,
                            ExpirationCheckFeatureEnabledForSchoolUseCase.Params(screen.id)
                        ) { featureResult ->
                            getValueOrNull(featureResult)?.let { isEnabled ->
                                if (isEnabled is FeatureForClassData.Disabled) {
                                    openFeatureDisabledScreenActionLiveData.value = isEnabled
                                }
                            }
                        }
                    }
                    else -> openExpirationScreenActionLiveData.value = screen
                }
            } else {
                checkUserRole(inventoryItem)
            }
        }
    }

    /**
     * A user who has only the admin role for this school gets the web-only CONSULTATION_DAY
     * screen. Others open the consultation day screen, and failures go through handleError.
     */
    private fun checkUserRole(inventoryItem: InventoryItem.School) {
        viewModelScope.launch {
            val result = checkIsUserHasOnlyAdminRole(CheckIsUserHasOnlyAdminRole.Params(inventoryItem.schoolId))
            if (result is Result.Success) {
                if (result.value) openFeatureOnlyForWebActionLiveData.value = FeatureOnlyForWebActivity.CONSULTATION_DAY
                else openConsultationDayScreenActionLiveData.value = inventoryItem
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /**
     * Reads the current mapped value, which stays null until currentUser has emitted and the
     * mapped LiveData is observed; null or false opens the TEST_CLASS web-only screen.
     */
    fun onAddCodeClicked() {
        if(isAddCodeEnabled.value == true) {
            trackingClient.trackEvent(TrackingEvent.Screen.AddCode)
            openRegistrationScreenActionLiveData.value = Any()
        } else {
            openFeatureOnlyForWebActionLiveData.value = FeatureOnlyForWebActivity.TEST_CLASS
        }
    }

    /**
     * Only shows an informational dialog; no state changes.
     */
    fun onArchiveIconClicked() {
        showErrorActionLiveData.value =
            DialogInfo(messageResId = R.string.administrator_transferred_your_class)
    }

    /**
     * pupilId is set only for pupil items, and schoolOrganizationType defaults to null when not
     * supplied.
     */
    data class NavigationData(
        val inventoryId: String,
        val classId: String,
        val pupilId: String?,
        val hasUnreadMessages: Boolean,
        val schoolOrganizationType: List<SchoolOrganizationType>? = null
    )
}
