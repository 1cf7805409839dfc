package com.renvirix.presentation.screen.main

import com.renvirix.data.entities.SystemMessages
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.domain.messages.MarkSystemMessageAsReadUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Tab
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.helpers.SystemMessagesHelper
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.LastSeenClassFeedFlowUseCase
import com.renvirix.domain.inventory.InitSyncWorkersUseCase
import com.renvirix.domain.main.GetLastScreenFlowUseCase
import com.renvirix.domain.main.SaveLastScreenUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.systemmessages.GetSystemMessagesUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.model.main.PushIntent
import com.renvirix.presentation.model.main.TabNavigationType
import com.renvirix.settings.Hint
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import java.time.OffsetDateTime

/**
 * The main screen: which bottom tabs the current class or child offers (class tabs,
 * conversations, more features), the selected tab, unread conversations, the one-time hints,
 * system messages, the advertising banner and the navigation a push or link asks for.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MainViewModel(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val conversationsRepository: ConversationsRepository,
    private val getSystemMessagesUseCase: GetSystemMessagesUseCase,
    private val systemMessagesHelper: SystemMessagesHelper,
    private val getLastScreenFlowUseCase: GetLastScreenFlowUseCase,
    private val saveLastScreenUseCase: SaveLastScreenUseCase,
    private val initSyncWorkersUseCase: InitSyncWorkersUseCase,
    lastSeenClassFeedFlowUseCase: LastSeenClassFeedFlowUseCase,
) : BaseViewModel() {

    private val persistenceFacade: PersistenceFacade by inject()
    private val markSystemMessageAsReadUseCase: MarkSystemMessageAsReadUseCase by inject()

    /** Bumped to rebuild the tabs after the current class was synced again. */
    private val reloadTrigger = MutableStateFlow(0)

    val isSchoolHasParentAssociationType: LiveData<Boolean> =
        settingsRepository.getSchoolOrganizationType()
            .map { it == SchoolOrganizationType.PARENT_ASSOCIATION.value }
            .distinctUntilChanged()
            .asLiveData()

    /** The kind of the current inventory and the modules its school has switched off. */
    private val navigationData: Flow<Pair<TabNavigationType, List<SchoolPropertiesType>>> =
        combine(
            settingsRepository.getCurrentClassId(),
            settingsRepository.getCurrentPupilId(),
            settingsRepository.getCurrentProhibitedProperty(),
            reloadTrigger,
        ) { classId, pupilId, prohibited, _ ->
            navigationType(classId, pupilId) to prohibited
        }.distinctUntilChanged()

    val createFragmentsData: Flow<Pair<Pair<TabNavigationType, List<SchoolPropertiesType>>, List<Tab.MainClassTab>>> =
        navigationData.flatMapLatest { data ->
            flow {
                val role = settingsRepository.getActiveRole().first()
                emit(data to classTabs(data.first, data.second, role))
            }
        }.shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    val isBottomBarVisible: Flow<Boolean> = createFragmentsData.map { (data, classTabs) ->
        listOf(classTabs.isNotEmpty(), isConversationsEnabled(data), isMoreFeaturesEnabled(data))
            .count { it } > 1
    }.distinctUntilChanged()

    /** The selected tab: the last visited one, or the class tab when that one is not offered. */
    val currentTab: Flow<Tab?> =
        combine(getLastScreenFlowUseCase(GetLastScreenFlowUseCase.Params()), createFragmentsData) { tab, (data, classTabs) ->
            availableTab(tab, data, classTabs)
        }.distinctUntilChanged()

    /** Whether the activity feed of the current class or child has entries not seen yet. */
    val hasUnseenClassFeed: Flow<Boolean> =
        lastSeenClassFeedFlowUseCase(LastSeenClassFeedFlowUseCase.Params()).map { it.isNotBlank() }.distinctUntilChanged()

    private val openDrawerActionLiveData = ActionLiveData<Any>()
    val openDrawerAction: LiveData<Any> = openDrawerActionLiveData

    private val openInventoryScreenActionLiveData = ActionLiveData<Any>()
    val openInventoryScreenAction: LiveData<Any> = openInventoryScreenActionLiveData

    private val systemMessagesIntentsLiveData = ActionLiveData<List<Intent>?>()
    val systemMessagesIntents: LiveData<List<Intent>?> = systemMessagesIntentsLiveData

    private val hasUnreadConversationsFlow = MutableStateFlow(false)
    val hasUnreadConversations: Flow<Boolean> = hasUnreadConversationsFlow.asStateFlow()

    private val hasUnreadMessagesFlow = MutableStateFlow(false)

    /** Unread messages of the current class or child, as the class tab reports them. */
    val hasUnreadMessages: StateFlow<Boolean> = hasUnreadMessagesFlow.asStateFlow()

    private val isTabClassHintAllowedFlow = MutableStateFlow(false)
    val isTabClassHintAllowed: StateFlow<Boolean> = isTabClassHintAllowedFlow.asStateFlow()

    private val isFabHintAllowedFlow = MutableStateFlow(false)
    val isFabHintAllowed: StateFlow<Boolean> = isFabHintAllowedFlow.asStateFlow()

    /**
     * News pushes and links: each is delivered once, and waits here until the screen collects it
     * (the push arrives while the screen is still being created).
     */
    private val openHolderNewsFromPushChannel = Channel<Pair<PushIntent, String?>>(Channel.CONFLATED)
    val openHolderNewsFromPush: Flow<Pair<PushIntent, String?>> = openHolderNewsFromPushChannel.receiveAsFlow()

    private val openSchoolNewsFromPushChannel = Channel<Pair<PushIntent, String?>>(Channel.CONFLATED)
    val openSchoolNewsFromPush: Flow<Pair<PushIntent, String?>> = openSchoolNewsFromPushChannel.receiveAsFlow()

    /**
     * Drive pushes and links for the drive tab: each is delivered once, to the collecting drive
     * tab, and waits here until that tab is shown (the tab is created after the push switched to it).
     */
    private val openDriveFromPushChannel = Channel<DriveFromPush>(Channel.CONFLATED)
    val openDriveFromPush: Flow<DriveFromPush> = openDriveFromPushChannel.receiveAsFlow()

    /**
     * Portfolio pushes and links for the portfolio tab, delivered once like the drive's. Read as
     * the property or through [getOpenPortfolioFromPush].
     */
    private val openPortfolioFromPushChannel = Channel<PortfolioFromPush>(Channel.CONFLATED)
    @get:JvmName("openPortfolioFromPushFlow")
    val openPortfolioFromPush: Flow<PortfolioFromPush> = openPortfolioFromPushChannel.receiveAsFlow()

    fun getOpenPortfolioFromPush(): Flow<PortfolioFromPush> = openPortfolioFromPush

    /** The bottom navigation hint, once, as soon as the bar is shown. */
    val isBottomNavigationHintNeeded: Flow<Boolean> =
        hintOnce(Hint.BOTTOM_NAVIGATION, isBottomBarVisible)

    /** The conversations hint, once, when the conversations tab is offered. */
    val isConversationHintNeeded: Flow<Boolean> =
        hintOnce(Hint.CONVERSATIONS, createFragmentsData.map { isConversationsEnabled(it.first) })

    /** The more-features hint, once, when that tab is offered. */
    val isLearnHubHintNeeded: Flow<Boolean> =
        hintOnce(Hint.LEARN_HUB, createFragmentsData.map { isMoreFeaturesEnabled(it.first) })

    /** The advertising banner shows once its stored time has come; closing it moves the time on. */
    val isShouldShowGoStudentAdvertising: LiveData<Boolean> =
        settingsRepository.getGoStudentAdvertisingTime()
            .map { isAdvertisingDue(it) }
            .distinctUntilChanged()
            .filter { it }
            .take(1)
            .asLiveData()

    init {
        viewModelScope.launch {
            // Without a picked class or child there is nothing to show: back to the class picker.
            if (settingsRepository.getCurrentInventoryId().first().isBlank()) {
                openInventoryScreenActionLiveData.value = Any()
            }
        }
        updateHasUnreadConversations()
        syncSystemMessages(true)
        // The pupils, messages and conversations of the picked class sync in the background.
        initSyncWorkersUseCase(viewModelScope, InitSyncWorkersUseCase.Params())
    }

    fun onNavigationItemSelected(tab: Tab) {
        viewModelScope.launch {
            // Going back to the class tab keeps the class tab's own last page.
            val current = getLastScreenFlowUseCase(GetLastScreenFlowUseCase.Params()).first()
            val toSave = if (tab is Tab.MainClass && current is Tab.MainClass) current else tab
            saveLastScreenUseCase(SaveLastScreenUseCase.Params(toSave))
        }
    }

    /** After a class switch the class tab opens on its messages. */
    fun changeMessagesTab() {
        viewModelScope.launch {
            saveLastScreenUseCase(SaveLastScreenUseCase.Params(Tab.MainClass(Tab.MainClassTab.MESSAGES_TAB)))
        }
    }

    fun onNavigationChangesAfterPush(pushIntent: PushIntent) {
        viewModelScope.launch {
            when (pushIntent.target) {
                PushIntent.Target.DEFAULT -> {
                    // The first start after a sign-in through a link: let the user pick a class.
                    if (pushIntent.isLogin) openDrawerActionLiveData.value = Any()
                }
                PushIntent.Target.CONVERSATION -> saveTab(Tab.Conversations)
                PushIntent.Target.MESSAGES, PushIntent.Target.MESSAGE ->
                    saveTab(Tab.MainClass(Tab.MainClassTab.MESSAGES_TAB))
                // Promotions lead to the learning offers and services of the more tab.
                PushIntent.Target.PROMO -> saveTab(Tab.FoxServices)
                PushIntent.Target.DRIVE -> {
                    saveTab(Tab.MainClass(Tab.MainClassTab.FOX_DRIVE_TAB))
                    openDriveFromPushChannel.trySend(DriveFromPush(pushIntent.driveId))
                }
                PushIntent.Target.PORTFOLIO -> {
                    saveTab(Tab.MainClass(Tab.MainClassTab.PORTFOLIO_TAB))
                    openPortfolioFromPushChannel.trySend(PortfolioFromPush(pushIntent.driveId))
                }
                PushIntent.Target.ATTENDANCE -> saveTab(Tab.MainClass(Tab.MainClassTab.ATTENDANCES_TAB))
                PushIntent.Target.NEWS -> {
                    val news = pushIntent to pushIntent.messageId
                    if (settingsRepository.getActiveRole().first() == RoleType.HOLDER) {
                        openHolderNewsFromPushChannel.trySend(news)
                    } else {
                        openSchoolNewsFromPushChannel.trySend(news)
                    }
                }
            }
        }
    }

    fun allowToShowTabClassHint(isAllowed: Boolean) {
        isTabClassHintAllowedFlow.value = isAllowed
    }

    fun allowToShowFabHint(isAllowed: Boolean) {
        isFabHintAllowedFlow.value = isAllowed
    }

    fun setUnreadMessagesStatus(hasUnreadMessages: Boolean) {
        hasUnreadMessagesFlow.value = hasUnreadMessages
    }

    /** The class picker reloaded its list: the unread markers may have changed. */
    fun updateUnreadStatus() = updateHasUnreadConversations()

    fun updateHasUnreadConversations() {
        viewModelScope.launch {
            val schoolId = settingsRepository.getCurrentSchoolId().first()
            if (schoolId.isBlank()) {
                hasUnreadConversationsFlow.value = false
                return@launch
            }
            // A failed check (offline) keeps the badge as it was.
            runCatching { conversationsRepository.hasConversationUnreadMessages(schoolId) }
                .onSuccess { hasUnreadConversationsFlow.value = it }
        }
    }

    /**
     * The class (or the child's class) was changed elsewhere: fetch it again and rebuild the tabs.
     * Only the current class is reloaded.
     */
    fun syncPupilOrClass(id: String?) {
        viewModelScope.launch {
            val classId = settingsRepository.getCurrentClassId().first()
            val pupilId = settingsRepository.getCurrentPupilId().first()
            if (classId.isBlank() || (id != null && id != classId && id != pupilId)) return@launch
            showProgressLiveData.value = true
            runCatching { schoolClassRepository.getSchoolClassById(classId, true) }
            showProgressLiveData.value = false
            reloadTrigger.value = reloadTrigger.value + 1
        }
    }

    /** Loads the system messages (from the server when [isReload]) and shows those due. */
    fun syncSystemMessages(isReload: Boolean) {
        getSystemMessagesUseCase(viewModelScope, GetSystemMessagesUseCase.Params(withSync = isReload)) { result ->
            if (result is Result.Success) {
                systemMessagesIntentsLiveData.value = systemMessagesHelper.getIntents(result.value)
                resetData(systemMessagesHelper.getResetDataMessage(result.value))
            }
        }
    }

    /**
     * The server asked for the device's copy of the data to be dropped: once (the messages are
     * marked read first), and the current class or child is read from the server again.
     */
    private fun resetData(messages: List<SystemMessages>) {
        if (messages.isEmpty()) return
        viewModelScope.launch {
            messages.forEach { markSystemMessageAsReadUseCase(MarkSystemMessageAsReadUseCase.Params(it.id)) }
            withContext(Dispatchers.IO) { persistenceFacade.clear(context) }
            syncPupilOrClass(null)
        }
    }

    /**
     * The user closed or rejected the advertising banner (the screen has already moved the stored
     * time a year on): tracked.
     */
    fun sendRejectGoStudentAdvertisingEvent() {
        trackingClient.track(REJECT_ADVERTISING_EVENT, emptyMap())
    }

    private suspend fun saveTab(tab: Tab) {
        saveLastScreenUseCase(SaveLastScreenUseCase.Params(tab))
    }

    private suspend fun navigationType(classId: String, pupilId: String): TabNavigationType = when {
        classId.isBlank() -> TabNavigationType.NONE
        pupilId.isNotBlank() -> TabNavigationType.PUPIL
        else -> {
            val isTeamClass = runCatching { schoolClassRepository.getSchoolClassById(classId, false).isTeamClass }
                .getOrDefault(false)
            if (isTeamClass) TabNavigationType.TEAM_CLASS else TabNavigationType.CLASS
        }
    }

    private fun hintOnce(hint: Hint, whenOffered: Flow<Boolean>): Flow<Boolean> =
        combine(whenOffered, settingsRepository.isHintShown(hint)) { offered, shown -> offered && !shown }
            .filter { it }
            .take(1)
            .onEach { settingsRepository.setHintShown(hint) }

    private fun isAdvertisingDue(time: String): Boolean {
        if (time.isBlank()) return false
        return runCatching { !OffsetDateTime.parse(time).isAfter(OffsetDateTime.now()) }.getOrDefault(false)
    }

    private fun availableTab(
        tab: Tab,
        data: Pair<TabNavigationType, List<SchoolPropertiesType>>,
        classTabs: List<Tab.MainClassTab>,
    ): Tab? {
        val offered = when (tab) {
            is Tab.MainClass -> classTabs.isNotEmpty()
            Tab.Conversations -> isConversationsEnabled(data)
            Tab.FoxServices -> isMoreFeaturesEnabled(data)
        }
        return when {
            offered -> tab
            classTabs.isNotEmpty() -> Tab.MainClass()
            isConversationsEnabled(data) -> Tab.Conversations
            isMoreFeaturesEnabled(data) -> Tab.FoxServices
            else -> null
        }
    }

    private fun classTabs(
        type: TabNavigationType,
        prohibited: List<SchoolPropertiesType>,
        role: RoleType,
    ): List<Tab.MainClassTab> {
        if (type == TabNavigationType.NONE || type == TabNavigationType.SCHOOL || type == TabNavigationType.HOLDER) {
            return emptyList()
        }
        val isTeacher = type != TabNavigationType.PUPIL && role != RoleType.PARENT
        return buildList {
            add(Tab.MainClassTab.MESSAGES_TAB)
            if (SchoolPropertiesType.FOX_DRIVE !in prohibited) add(Tab.MainClassTab.FOX_DRIVE_TAB)
            if (type != TabNavigationType.TEAM_CLASS && SchoolPropertiesType.PORTFOLIO !in prohibited) {
                add(Tab.MainClassTab.PORTFOLIO_TAB)
            }
            add(Tab.MainClassTab.CLASS_TAB)
            if (isTeacher && type == TabNavigationType.CLASS && SchoolPropertiesType.ATTENDANCES !in prohibited) {
                add(Tab.MainClassTab.ATTENDANCES_TAB)
                add(Tab.MainClassTab.CLASS_REGISTER_TAB)
            }
            if (isTeacher && type == TabNavigationType.CLASS) add(Tab.MainClassTab.CHECK_LIST_TAB)
        }
    }

    private companion object {
        const val REJECT_ADVERTISING_EVENT = "RejectGoStudentAdvertising"
    }

    /** A drive push or link: the folder to open in the drive tab, if the push names one. */
    data class DriveFromPush(val folderId: String?)

    /** A portfolio push or link: the portfolio folder to open, if the push names one. */
    data class PortfolioFromPush(val folderId: String?)
}
