/*
 * Declares the store behind RealSettingsRepository, with one writer and one reader per setting.
 * Ids are non-null Strings here because the repository has already turned null into "". Most
 * readers are Flows that a caller collects to follow changes. A few are suspending one-shot reads:
 * the tutorial flag, tokens, actor ids, skip dates and the current timetable item. Some settings
 * are keyed by an id, a school, a hint or a pupils list. Setters suspend, except
 * setNeedShowTutorial, setUser and setConversationStatus.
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
 * The app and session settings store (SettingsLocalDataSource keeps them in the "Settings"
 * SharedPreferences file, which SettingsFacade reads too). Getters that return a Flow emit the
 * stored value and, for most keys, every later change.
 */
interface SettingsDataSource {
    /**
     * The setter takes a Date but the matching reader emits Long, so an implementation must
     * convert both banner dates the same way in each direction.
     */
    suspend fun setDayForIgnorePhoneNumberBanner(date: Date)
    fun getDayForIgnorePhoneNumberBanner(): Flow<Long>
    suspend fun setDayForIgnoreFeatureBanner(date: Date)
    fun getDateForIgnoreFeatureBanner(): Flow<Long>
    /**
     * Unlike in SettingsRepository the id is non-null here, and "" is the unset value the
     * repository writes.
     */
    suspend fun setCurrentInventoryId(id: String)
    fun getCurrentInventoryId(): Flow<String>
    suspend fun setCurrentPupilId(id: String)
    fun getCurrentPupilId(): Flow<String>
    suspend fun setCurrentClassId(id: String)
    fun getCurrentClassId(): Flow<String>
    suspend fun setHasNewsUnreadData(hasUnread: Boolean)
    fun getHasNewsUnreadData(): Flow<Boolean>
    suspend fun setActiveRole(role: RoleType)
    fun getActiveRole(): Flow<RoleType>
    suspend fun setFoxDriveSortingOrder(sortType: SortType)
    fun getFoxDriveSortingOrder(): Flow<SortType>
    suspend fun setPortfolioSortingOrder(sortType: SortType)
    fun getPortfolioSortingOrder(): Flow<SortType>
    fun setNeedShowTutorial(flag: Boolean)
    /**
     * This is a one-shot read: the caller gets the value at that moment and is not told of later
     * changes.
     */
    suspend fun getNeedShowTutorial(): Boolean
    /**
     * The tokens are handed over as one map keyed by role, and getTokens returns one map as well.
     */
    suspend fun setToken(tokens: Map<RoleType, String>)
    suspend fun getTokens(): Map<RoleType, String>
    fun setUser(user: Users)
    fun getUser(): Flow<Users>
    /**
     * The setting is keyed by id, and the nullable result lets the reader report an id with no
     * stored date.
     */
    suspend fun setExpirationNotifySkipDate(id: String, date: Date)
    suspend fun getExpirationNotifySkipDate(id: String): Date?
    suspend fun setCurrentTimetableItem(schoolId: String, current: CurrentTimetable)
    /**
     * The setting is keyed by schoolId, and the read may return null.
     */
    suspend fun getCurrentTimetableItem(schoolId: String): CurrentTimetable?
    suspend fun setLastActivityName(name: String)
    fun getLastActivityName(): Flow<String>
    suspend fun setHintShown(hint: Hint)
    /**
     * Each hint is observed on its own.
     */
    fun isHintShown(hint: Hint): Flow<Boolean>
    suspend fun setSmartClassChatInfoShown(shown: Boolean)
    fun isSmartClassChatInfoShown(): Flow<Boolean>
    suspend fun setAllActorTypeIds(allIds: Map<RoleType, String>)
    suspend fun getAllActorTypeIds(): Map<RoleType, String>
    suspend fun setOrganizationMaxRoles(organizationMaxRoles: Map<String, UserType>)
    fun getOrganizationMaxRoles(): Flow<Map<String, UserType>>
    suspend fun setFCMToken(fcmToken: String)
    fun getFCMToken(): Flow<String>
    suspend fun clearUserInfo()
    /**
     * No reader for either of these two types is declared in this interface.
     */
    suspend fun setOrganizationEmployeesType(type: OrganizationEmployeesType)
    suspend fun setOrganizationParticipantsType(type: OrganizationParticipantsType)
    suspend fun clearAllData()
    /**
     * There is no parameter, so the flag can only be set through this interface;
     * setNeedShowHintPrivateMode and setTranslationPermissionNotNeeded work the same way.
     */
    suspend fun setNewAppPopUpShown()
    fun isNewAppPopShown(): Flow<Boolean>
    suspend fun setIsMarkedNamesHidden(pupilsListsId: String, isHidden: Boolean)
    fun isMarkedNamesHidden(pupilsListsId: String): Flow<Boolean>
    suspend fun setCurrentSchoolId(id: String)
    fun getCurrentSchoolId(): Flow<String>
    /**
     * The writer takes full SchoolProperties records, but the reader emits only
     * SchoolPropertiesType values, so the implementation derives the types from the records.
     */
    suspend fun setCurrentProhibitedProperty(listProhibitedProperty: List<SchoolProperties>)
    fun getCurrentProhibitedProperty(): Flow<List<SchoolPropertiesType>>
    suspend fun setLastVisitedMainScreen(screenTag: String)
    fun getLastVisitedMainScreen(): Flow<String>
    fun getNeedShowHintPrivateMode(): Flow<Boolean>
    suspend fun setNeedShowHintPrivateMode()
    fun getTranslationPermissionNeeded(): Flow<Boolean>
    suspend fun setTranslationPermissionNotNeeded()
    suspend fun setLastSeenGlobalFeedId(id: String)
    fun getLastSeenGlobalFeedId(): Flow<String>
    suspend fun setLastSeenClassFeedId(id: String)
    fun getLastSeenClassFeedId(): Flow<String>
    fun setConversationStatus(conversationsStatus: String)
    fun getConversationsStatus(): Flow<String>
    suspend fun setConversationSettingsScreenShowingStatus(shouldSkip: Boolean)
    fun getConversationSettingsScreenShowingStatus(): Flow<Boolean>
    suspend fun setNeedToShowMessagesBanner(flag: Boolean)
    fun getNeedToShowMessagesBanner(): Flow<Boolean>
    suspend fun setLastSchoolOrganizationType(schoolOrganizationType: SchoolOrganizationType)
    /**
     * The reader emits a String although the setter takes an enum, and attendance type below does
     * the same.
     */
    fun getSchoolOrganizationType(): Flow<String>
    suspend fun setLastAttendanceType(attendanceType: AttendanceType)
    fun getAttendanceType(): Flow<String>
    suspend fun setConsultationAppointmentsFilter(isClassView: Boolean)
    fun getConsultationAppointmentsFilter(): Flow<Boolean>
    suspend fun setGoStudentAdvertisingTime(time: String)
    fun getGoStudentAdvertisingTime(): Flow<String>
}
