/*
 * Implements SettingsRepository by forwarding each call to the one SettingsDataSource it is given,
 * one line per setting. Its only logic of its own is in the id setters (inventory, pupil, class,
 * school and the two last-seen feed ids), which turn null into "" before it reaches the store.
 * Every other value, Flow and suspend mode is passed through unchanged, so the data source decides
 * storage, defaults and when flows emit. No state is held here.
 */
package com.renvirix.data.source.settings

import com.renvirix.data.entities.Users
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.enums.SortType
import com.renvirix.data.enums.UserType
import com.renvirix.data.model.schoolproperties.SchoolProperties
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.settings.Hint
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * Settings over the one local store (SettingsLocalDataSource). A null id is stored as "", the
 * value every getter reports for "unset".
 */
class RealSettingsRepository(
    private val local: SettingsDataSource
) : SettingsRepository {

    /**
     * Dates go in as Date and come back as a Flow<Long>; the data source does the conversion
     * between the two.
     */
    override suspend fun setDayForIgnorePhoneNumberBanner(date: Date) = local.setDayForIgnorePhoneNumberBanner(date)
    override fun getDayForIgnorePhoneNumberBanner(): Flow<Long> = local.getDayForIgnorePhoneNumberBanner()
    override suspend fun setDayForIgnoreFeatureBanner(date: Date) = local.setDayForIgnoreFeatureBanner(date)
    override fun getDateForIgnoreFeatureBanner(): Flow<Long> = local.getDateForIgnoreFeatureBanner()

    /**
     * Null and "" both end up as "", so a caller cannot tell a cleared id from one set to the
     * empty string.
     */
    override suspend fun setCurrentInventoryId(id: String?) = local.setCurrentInventoryId(id ?: "")
    override fun getCurrentInventoryId(): Flow<String> = local.getCurrentInventoryId()
    override suspend fun setCurrentPupilId(id: String?) = local.setCurrentPupilId(id ?: "")
    override fun getCurrentPupilId(): Flow<String> = local.getCurrentPupilId()
    /**
     * For example, setCurrentClassId(null) stores "", and getCurrentClassId() then emits "", the
     * unset value ObservableSettings documents.
     */
    override suspend fun setCurrentClassId(id: String?) = local.setCurrentClassId(id ?: "")
    override fun getCurrentClassId(): Flow<String> = local.getCurrentClassId()
    override suspend fun setCurrentSchoolId(id: String?) = local.setCurrentSchoolId(id ?: "")
    override fun getCurrentSchoolId(): Flow<String> = local.getCurrentSchoolId()

    override suspend fun setHasNewsUnreadData(hasUnread: Boolean) = local.setHasNewsUnreadData(hasUnread)
    override fun getHasNewsUnreadData(): Flow<Boolean> = local.getHasNewsUnreadData()

    /**
     * The role is passed on as the enum itself; getActiveRole reports RoleType.DEFAULT when
     * nothing is stored.
     */
    override suspend fun setActiveRole(role: RoleType) = local.setActiveRole(role)
    override fun getActiveRole(): Flow<RoleType> = local.getActiveRole()

    override suspend fun setFoxDriveSortingOrder(sortType: SortType) = local.setFoxDriveSortingOrder(sortType)
    override fun getFoxDriveSortingOrder(): Flow<SortType> = local.getFoxDriveSortingOrder()
    override suspend fun setPortfolioSortingOrder(sortType: SortType) = local.setPortfolioSortingOrder(sortType)
    override fun getPortfolioSortingOrder(): Flow<SortType> = local.getPortfolioSortingOrder()

    /**
     * This is a plain, non-suspend setter, so it can be called outside a coroutine. Its value is
     * read back with the suspending one-shot getNeedShowTutorial, not with a Flow.
     */
    override fun setNeedShowTutorial(flag: Boolean) = local.setNeedShowTutorial(flag)
    override suspend fun getNeedShowTutorial(): Boolean = local.getNeedShowTutorial()

    /**
     * Tokens are handed over as one map keyed by role, and getTokens returns a one-shot snapshot
     * rather than a stream.
     */
    override suspend fun setToken(tokens: Map<RoleType, String>) = local.setToken(tokens)
    override suspend fun getTokens(): Map<RoleType, String> = local.getTokens()

    /**
     * This is also a plain call, like setNeedShowTutorial; collectors of getUser must still handle
     * the null it emits while no user is signed in.
     */
    override fun setUser(user: Users) = local.setUser(user)
    override fun getUser(): Flow<Users> = local.getUser()

    /**
     * The setting is keyed by id, so each id has its own skip date; the getter's result is
     * nullable.
     */
    override suspend fun setExpirationNotifySkipDate(id: String, date: Date) = local.setExpirationNotifySkipDate(id, date)
    override suspend fun getExpirationNotifySkipDate(id: String): Date? = local.getExpirationNotifySkipDate(id)

    /**
     * The setting is keyed by schoolId, so each school has its own current timetable entry; the
     * getter's result is nullable.
     */
    override suspend fun setCurrentTimetableItem(schoolId: String, current: CurrentTimetable) =
        local.setCurrentTimetableItem(schoolId, current)
    override suspend fun getCurrentTimetableItem(schoolId: String): CurrentTimetable? = local.getCurrentTimetableItem(schoolId)

    override suspend fun setLastActivityName(name: String) = local.setLastActivityName(name)
    override fun getLastActivityName(): Flow<String> = local.getLastActivityName()

    /**
     * Each hint has its own flag, and the returned Flow follows only the hint passed in.
     */
    override suspend fun setHintShown(hint: Hint) = local.setHintShown(hint)
    override fun isHintShown(hint: Hint): Flow<Boolean> = local.isHintShown(hint)

    override suspend fun setSmartClassChatInfoShown(shown: Boolean) = local.setSmartClassChatInfoShown(shown)
    override fun isSmartClassChatInfoShown(): Flow<Boolean> = local.isSmartClassChatInfoShown()

    /**
     * The actor ids per role are set and read as one whole map.
     */
    override suspend fun setAllActorTypeIds(allIds: Map<RoleType, String>) = local.setAllActorTypeIds(allIds)
    override suspend fun getAllActorTypeIds(): Map<RoleType, String> = local.getAllActorTypeIds()

    override suspend fun setOrganizationMaxRoles(organizationMaxRoles: Map<String, UserType>) =
        local.setOrganizationMaxRoles(organizationMaxRoles)
    override fun getOrganizationMaxRoles(): Flow<Map<String, UserType>> = local.getOrganizationMaxRoles()

    override suspend fun setFCMToken(fcmToken: String) = local.setFCMToken(fcmToken)
    override fun getFCMToken(): Flow<String> = local.getFCMToken()

    /**
     * Both clears are forwarded as they are; the data source decides which keys each one removes.
     */
    override suspend fun clearUserInfo() = local.clearUserInfo()
    override suspend fun clearAllData() = local.clearAllData()

    /**
     * Neither SettingsRepository nor ObservableSettings declares a getter for these two types, so
     * they can only be written through this class.
     */
    override suspend fun setOrganizationEmployeesType(type: OrganizationEmployeesType) = local.setOrganizationEmployeesType(type)
    override suspend fun setOrganizationParticipantsType(type: OrganizationParticipantsType) =
        local.setOrganizationParticipantsType(type)

    /**
     * The call takes no value, so through this repository the pop-up flag can only be set, not
     * reset; isNewAppPopShown observes it.
     */
    override suspend fun setNewAppPopUpShown() = local.setNewAppPopUpShown()
    override fun isNewAppPopShown(): Flow<Boolean> = local.isNewAppPopShown()

    /**
     * The setting is keyed by pupilsListsId, so each list keeps its own hidden state.
     */
    override suspend fun setIsMarkedNamesHidden(pupilsListsId: String, isHidden: Boolean) =
        local.setIsMarkedNamesHidden(pupilsListsId, isHidden)
    override fun isMarkedNamesHidden(pupilsListsId: String): Flow<Boolean> = local.isMarkedNamesHidden(pupilsListsId)

    /**
     * The properties are written as SchoolProperties records but observed as SchoolPropertiesType
     * values; the data source maps one to the other.
     */
    override suspend fun setCurrentProhibitedProperty(listProhibitedProperty: List<SchoolProperties>) =
        local.setCurrentProhibitedProperty(listProhibitedProperty)
    override fun getCurrentProhibitedProperty(): Flow<List<SchoolPropertiesType>> = local.getCurrentProhibitedProperty()

    override suspend fun setLastVisitedMainScreen(screenTag: String) = local.setLastVisitedMainScreen(screenTag)
    override fun getLastVisitedMainScreen(): Flow<String> = local.getLastVisitedMainScreen()

    override fun getNeedShowHintPrivateMode(): Flow<Boolean> = local.getNeedShowHintPrivateMode()
    /**
     * Like setNewAppPopUpShown, this setter and setTranslationPermissionNotNeeded below take no
     * value, so these flags only move one way through this class.
     */
    override suspend fun setNeedShowHintPrivateMode() = local.setNeedShowHintPrivateMode()

    override fun getTranslationPermissionNeeded(): Flow<Boolean> = local.getTranslationPermissionNeeded()
    override suspend fun setTranslationPermissionNotNeeded() = local.setTranslationPermissionNotNeeded()

    /**
     * The same null-to-"" rule as the current ids applies, so an unset last-seen feed id reads
     * back as "".
     */
    override suspend fun setLastSeenGlobalFeedId(id: String?) = local.setLastSeenGlobalFeedId(id ?: "")
    override fun getLastSeenGlobalFeedId(): Flow<String> = local.getLastSeenGlobalFeedId()
    override suspend fun setLastSeenClassFeedId(id: String?) = local.setLastSeenClassFeedId(id ?: "")
    override fun getLastSeenClassFeedId(): Flow<String> = local.getLastSeenClassFeedId()

    /**
     * This is a plain, non-suspend setter, unlike its neighbours.
     */
    override fun setConversationStatus(conversationsStatus: String) = local.setConversationStatus(conversationsStatus)
    override fun getConversationsStatus(): Flow<String> = local.getConversationsStatus()

    override suspend fun setConversationSettingsScreenShowingStatus(shouldSkip: Boolean) =
        local.setConversationSettingsScreenShowingStatus(shouldSkip)
    override fun getConversationSettingsScreenShowingStatus(): Flow<Boolean> = local.getConversationSettingsScreenShowingStatus()

    override suspend fun setNeedToShowMessagesBanner(flag: Boolean) = local.setNeedToShowMessagesBanner(flag)
    override fun getNeedToShowMessagesBanner(): Flow<Boolean> = local.getNeedToShowMessagesBanner()

    /**
     * An enum goes in, but getSchoolOrganizationType emits a String; attendance type below works
     * the same way, so readers compare strings.
     */
    override suspend fun setLastSchoolOrganizationType(schoolOrganizationType: SchoolOrganizationType) =
        local.setLastSchoolOrganizationType(schoolOrganizationType)
    override fun getSchoolOrganizationType(): Flow<String> = local.getSchoolOrganizationType()

    override suspend fun setLastAttendanceType(attendanceType: AttendanceType) = local.setLastAttendanceType(attendanceType)
    override fun getAttendanceType(): Flow<String> = local.getAttendanceType()

    /**
     * The Boolean is stored as given and read back through getConsultationAppointmentsFilter.
     */
    override suspend fun setConsultationAppointmentsFilter(isClassView: Boolean) =
        local.setConsultationAppointmentsFilter(isClassView)
    override fun getConsultationAppointmentsFilter(): Flow<Boolean> = local.getConsultationAppointmentsFilter()

    /**
     * The time is kept as the String passed in; nothing here parses or checks it.
     */
    override suspend fun setGoStudentAdvertisingTime(time: String) = local.setGoStudentAdvertisingTime(time)
    override fun getGoStudentAdvertisingTime(): Flow<String> = local.getGoStudentAdvertisingTime()
}
