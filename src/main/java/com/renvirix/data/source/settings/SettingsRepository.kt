/*
 * Extends ObservableSettings with the writes and the one-shot reads, so one type gives a caller
 * both halves of each observable setting. Values written here are read back through the
 * ObservableSettings Flows. Settings without a Flow are read with suspending calls that return the
 * current value: the tutorial flag, tokens, actor ids, skip dates and the current timetable item.
 */
package com.renvirix.data.source.settings

import com.renvirix.data.entities.Users
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.enums.UserType
import com.renvirix.data.enums.SortType
import com.renvirix.data.model.schoolproperties.SchoolProperties
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.settings.Hint
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * App and session settings for the use cases: the signed-in user, the role tokens, the active
 * role, the current inventory/class/pupil/school and the app's display preferences. The session
 * lives in the same store SettingsFacade reads. Setters of ids take null as "unset" ("").
 * The observable getters are declared in [ObservableSettings].
 */
interface SettingsRepository : ObservableSettings {

    suspend fun setDayForIgnorePhoneNumberBanner(date: Date)
    suspend fun setDayForIgnoreFeatureBanner(date: Date)

    /**
     * Null is accepted and means unset; the implementation passes "" on, which the getters then
     * report.
     */
    suspend fun setCurrentInventoryId(id: String?)
    suspend fun setCurrentPupilId(id: String?)
    suspend fun setCurrentClassId(id: String?)
    suspend fun setCurrentSchoolId(id: String?)

    suspend fun setHasNewsUnreadData(hasUnread: Boolean)
    suspend fun setActiveRole(role: RoleType)
    suspend fun setFoxDriveSortingOrder(sortType: SortType)
    suspend fun setPortfolioSortingOrder(sortType: SortType)

    /**
     * This setter does not suspend, unlike most here; setUser and setConversationStatus are the
     * other two.
     */
    fun setNeedShowTutorial(flag: Boolean)
    suspend fun getNeedShowTutorial(): Boolean

    /**
     * Tokens are kept per role and are set and read as whole maps.
     */
    suspend fun setToken(tokens: Map<RoleType, String>)
    suspend fun getTokens(): Map<RoleType, String>

    fun setUser(user: Users)

    /**
     * The setting is keyed by id, and the result is nullable.
     */
    suspend fun setExpirationNotifySkipDate(id: String, date: Date)
    suspend fun getExpirationNotifySkipDate(id: String): Date?

    suspend fun setCurrentTimetableItem(schoolId: String, current: CurrentTimetable)
    suspend fun getCurrentTimetableItem(schoolId: String): CurrentTimetable?

    suspend fun setLastActivityName(name: String)

    suspend fun setHintShown(hint: Hint)
    /**
     * This Flow takes the hint as an argument, so each hint has its own shown flag.
     */
    fun isHintShown(hint: Hint): Flow<Boolean>

    suspend fun setSmartClassChatInfoShown(shown: Boolean)
    fun isSmartClassChatInfoShown(): Flow<Boolean>

    suspend fun setAllActorTypeIds(allIds: Map<RoleType, String>)
    suspend fun getAllActorTypeIds(): Map<RoleType, String>

    suspend fun setOrganizationMaxRoles(organizationMaxRoles: Map<String, UserType>)

    suspend fun setFCMToken(fcmToken: String)

    /** Removes the session (user, tokens, role, current ids); keeps the display preferences. */
    suspend fun clearUserInfo()

    /** Removes every setting. */
    suspend fun clearAllData()

    /**
     * Neither this interface nor ObservableSettings declares a getter for these two types.
     */
    suspend fun setOrganizationEmployeesType(type: OrganizationEmployeesType)
    suspend fun setOrganizationParticipantsType(type: OrganizationParticipantsType)

    suspend fun setNewAppPopUpShown()
    fun isNewAppPopShown(): Flow<Boolean>

    suspend fun setIsMarkedNamesHidden(pupilsListsId: String, isHidden: Boolean)
    fun isMarkedNamesHidden(pupilsListsId: String): Flow<Boolean>

    /**
     * The properties are written as records and observed as SchoolPropertiesType values through
     * getCurrentProhibitedProperty.
     */
    suspend fun setCurrentProhibitedProperty(listProhibitedProperty: List<SchoolProperties>)

    suspend fun setLastVisitedMainScreen(screenTag: String)

    /**
     * Neither setter takes a value, so through this interface the hint and the translation
     * permission can only be switched one way.
     */
    suspend fun setNeedShowHintPrivateMode()
    suspend fun setTranslationPermissionNotNeeded()

    suspend fun setLastSeenGlobalFeedId(id: String?)
    suspend fun setLastSeenClassFeedId(id: String?)

    fun setConversationStatus(conversationsStatus: String)
    suspend fun setConversationSettingsScreenShowingStatus(shouldSkip: Boolean)
    suspend fun setNeedToShowMessagesBanner(flag: Boolean)

    /**
     * Both setters take enums, while getSchoolOrganizationType and getAttendanceType report
     * Strings.
     */
    suspend fun setLastSchoolOrganizationType(schoolOrganizationType: SchoolOrganizationType)
    suspend fun setLastAttendanceType(attendanceType: AttendanceType)
    suspend fun setConsultationAppointmentsFilter(isClassView: Boolean)
    suspend fun setGoStudentAdvertisingTime(time: String)
}
