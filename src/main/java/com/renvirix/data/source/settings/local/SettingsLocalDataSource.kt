/*
 * Keeps app settings and per-user session state in one SharedPreferences instance, one key per
 * setting, with Gson turning maps and the Users object into JSON strings. Setters write through
 * edit(commit = true), so each write finishes before the call returns; only clearUserInfo and
 * clearAllData use apply. Most getters return a Flow built by observeKey from a key and a default
 * value, while a few read the stored value once and return it directly. Methods that keep a map or
 * string set under one key reload the whole value, change one entry and write the whole value
 * back.
 */
package com.renvirix.data.source.settings.local

import android.content.SharedPreferences
import androidx.core.content.edit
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
import com.renvirix.data.source.settings.SettingsDataSource
import com.renvirix.settings.Hint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import java.util.Date

/**
 * Implements SettingsDataSource on top of the given SharedPreferences, using the given Gson for
 * every value that is stored as JSON.
 */
class SettingsLocalDataSource(
    private val preferences: SharedPreferences,
    private val gson: Gson
) : SettingsDataSource {

    /**
     * Stores the date as epoch milliseconds, so the getter returns a Long, not a Date.
     */
    override suspend fun setDayForIgnorePhoneNumberBanner(date: Date) {
        preferences.edit(commit = true) {
            putLong("dataForIgnorePhoneNumberBanner", date.time)
        }
    }

    /**
     * Emits 0 when the key has never been written, which is the epoch rather than a real skip
     * date.
     */
    override fun getDayForIgnorePhoneNumberBanner(): Flow<Long> =
        preferences.observeKey("dataForIgnorePhoneNumberBanner", 0L)

    override suspend fun setDayForIgnoreFeatureBanner(date: Date) {
        preferences.edit(commit = true) {
            putLong("dataForIgnoreFeatureBanner", date.time)
        }
    }

    override fun getDateForIgnoreFeatureBanner(): Flow<Long> =
        preferences.observeKey("dataForIgnoreFeatureBanner", 0L)


    override suspend fun setCurrentInventoryId(id: String) {
        preferences.edit(commit = true) {
            putString("currentInventoryId", id)
        }
    }

    override fun getCurrentInventoryId(): Flow<String> {
        return preferences.observeKey("currentInventoryId", "")
    }


    override suspend fun setCurrentPupilId(id: String) {
        preferences.edit(commit = true) {
            putString("currentPupilId", id)
        }
    }

    override fun getCurrentPupilId(): Flow<String> {
        return preferences.observeKey("currentPupilId", "")
    }

    override suspend fun setCurrentClassId(id: String) {
        preferences.edit(commit = true) {
            putString("currentClassId", id)
        }
    }

    override fun getCurrentClassId(): Flow<String> {
        return preferences.observeKey("currentClassId", "")
    }

    override suspend fun setHasNewsUnreadData(hasUnread: Boolean) {
        preferences.edit(commit = true) {
            putBoolean("hasNewsUnreadData", hasUnread)
        }
    }

    override fun getHasNewsUnreadData(): Flow<Boolean> {
        return preferences.observeKey("hasNewsUnreadData", false)
    }

    /**
     * Stores the role's string value, not its ordinal, so the getter can match it back by value.
     */
    override suspend fun setActiveRole(role: RoleType) {
        preferences.edit(commit = true) {
            putString("role", role.value)
        }
    }

    /**
     * Looks up the enum constant whose value equals the stored string; a missing, renamed or
     * unknown string falls back to RoleType.DEFAULT instead of failing.
     */
    override fun getActiveRole(): Flow<RoleType> {
        val flow = preferences.observeKey("role", RoleType.DEFAULT.value)
        return flow.map { value ->
            RoleType.values().firstOrNull { it.value == value } ?: RoleType.DEFAULT
        }
    }

    /**
     * Persists the enum ordinal, so reordering or inserting SortType constants changes which sort
     * a saved number means.
     */
    override suspend fun setFoxDriveSortingOrder(sortType: SortType) {
        preferences.edit(commit = true) {
            putInt("foxDriveSortType", sortType.ordinal)
        }
    }

    override fun getFoxDriveSortingOrder(): Flow<SortType> {
        // getOrElse guards the lookup: a stored ordinal outside the range of SortType.values()
        // maps to NAME_ASCENDING instead of throwing.
        val flow = preferences.observeKey("foxDriveSortType", SortType.NAME_ASCENDING.ordinal)
        return flow.map { ordinal ->
            SortType.values().getOrElse(ordinal) { SortType.NAME_ASCENDING }
        }
    }

    override suspend fun setPortfolioSortingOrder(sortType: SortType) {
        preferences.edit(commit = true) {
            putInt("portfolioSortType", sortType.ordinal)
        }
    }

    /**
     * Reads portfolio sorting under its own key with the same ordinal lookup and the same
     * NAME_ASCENDING fallback as the drive sorting.
     */
    override fun getPortfolioSortingOrder(): Flow<SortType> {
        val flow = preferences.observeKey("portfolioSortType", SortType.NAME_ASCENDING.ordinal)
        return flow.map { ordinal ->
            SortType.values().getOrElse(ordinal) { SortType.NAME_ASCENDING }
        }
    }


    /**
     * Not suspend, so the synchronous commit runs on whatever thread calls it.
     */
    override fun setNeedShowTutorial(flag: Boolean) {
        preferences.edit(commit = true) {
            putBoolean("needShowTutorial", flag)
        }
    }

    /**
     * A single read rather than a Flow; it returns true until a false value has been written.
     */
    override suspend fun getNeedShowTutorial(): Boolean {
        return preferences.getBoolean("needShowTutorial", true)
    }

    override suspend fun setToken(tokens: Map<RoleType, String>) {
        // The explicit TypeToken makes Gson write the map with RoleType keys and String values,
        // matching the type getTokens reads back.
        val type = object : TypeToken<Map<RoleType, String>>() {}.type
        preferences.edit(commit = true) {
            putString("tokens", gson.toJson(tokens, type))
        }
    }

    /**
     * The default "{}" decodes to an empty map, which is also what callers see after clearUserInfo
     * removes "tokens".
     */
    override suspend fun getTokens(): Map<RoleType, String> {
        val stringTokens = preferences.getString("tokens", "{}")
        val type = object : TypeToken<Map<RoleType?, String?>?>() {}.type
        return gson.fromJson(stringTokens, type)
    }

    /**
     * Serializes the whole Users object to one JSON string, replacing any user stored before.
     */
    override fun setUser(user: Users) {
        preferences.edit(commit = true) {
            putString("user", gson.toJson(user))
        }
    }

    /**
     * Decodes the JSON again on every value the observed key emits; "" is the default when no user
     * has been stored.
     */
    override fun getUser(): Flow<Users> {
        val flow = preferences.observeKey("user", "")
        return flow.map { json -> gson.fromJson(json, Users::class.java) }
    }

    /**
     * Read-modify-write on the whole map: with {"a": 100} stored, a call for id "b" writes {"a":
     * 100, "b": date.time}, and a second call for "a" overwrites its value.
     */
    override suspend fun setExpirationNotifySkipDate(id: String, date: Date) {
        val dates = getExpirationDates().toMutableMap()
        dates[id] = date.time
        preferences.edit(commit = true) {
            putString("planExpirationNotifySkipDates", gson.toJson(dates))
        }
    }

    /**
     * Returns null when no skip date has been stored for this id.
     */
    override suspend fun getExpirationNotifySkipDate(id: String): Date? {
        val dates = getExpirationDates()
        val longTime = dates[id]
        return longTime?.let { Date(longTime) }
    }


    /**
     * Same whole-map update as the skip dates, keyed by school id, so each school keeps one
     * current timetable and a new one replaces the old.
     */
    override suspend fun setCurrentTimetableItem(schoolId: String, current: CurrentTimetable) {
        getCurrentTimetableSet().also {
            it[schoolId] = current
            preferences.edit(commit = true) {
                putString("classTimeTable", gson.toJson(it))
            }
        }
    }

    /**
     * Any exception while parsing yields an empty map, so one unreadable stored value makes the
     * next set write a map holding only that school.
     */
    private fun getCurrentTimetableSet(): MutableMap<String, CurrentTimetable> {
        val json = preferences.getString("classTimeTable", "{}")
        val type = object : TypeToken<Map<String, CurrentTimetable>>() {}.type
        return try {
            gson.fromJson<Map<String, CurrentTimetable>>(json, type).toMutableMap()
        } catch (e: Exception) {
            mutableMapOf()
        }
    }

    /**
     * Reparses the whole stored map on each call and returns null for a school with no entry.
     */
    override suspend fun getCurrentTimetableItem(schoolId: String): CurrentTimetable? {
        return getCurrentTimetableSet()[schoolId]
    }

    override suspend fun setLastActivityName(name: String) {
        preferences.edit(commit = true) {
            putString("currentActivityName", name)
        }
    }

    override fun getLastActivityName(): Flow<String> {
        return preferences.observeKey("currentActivityName", "")
    }

    /**
     * Copies the stored names into a new HashSet before writing, so the set returned by
     * getStringSet is never modified and SharedPreferences receives a different instance; a name
     * that is already present is not added twice.
     */
    override suspend fun setHintShown(hint: Hint) {
        val hints = preferences.getStringSet("hintIsShown", linkedSetOf()) ?: linkedSetOf()
        val newHints = hashSetOf(hint.name)
        newHints.addAll(hints)
        preferences.edit(commit = true) {
            putStringSet("hintIsShown", newHints)
        }
    }

    /**
     * Matches by hint.name, the same string setHintShown stores; the default empty set emits
     * false.
     */
    override fun isHintShown(hint: Hint): Flow<Boolean> {
        val flow = preferences.observeKey("hintIsShown", linkedSetOf<String>())
        return flow.map { hints -> hints.contains(hint.name) }
    }

    override suspend fun setSmartClassChatInfoShown(shown: Boolean) {
        preferences.edit(commit = true) {
            putBoolean("smartClassChatInfoIsShown", shown)
        }
    }

    override fun isSmartClassChatInfoShown(): Flow<Boolean> {
        return preferences.observeKey("smartClassChatInfoIsShown", false)
    }


    /**
     * Written with the same explicit map type as the tokens, so getAllActorTypeIds can decode it
     * with RoleType keys.
     */
    override suspend fun setAllActorTypeIds(allIds: Map<RoleType, String>) {
        val type = object : TypeToken<Map<RoleType, String>>() {}.type
        preferences.edit(commit = true) {
            putString("allActorTypeIds", gson.toJson(allIds, type))
        }
    }

    override suspend fun getAllActorTypeIds(): Map<RoleType, String> {
        val stringTokens = preferences.getString("allActorTypeIds", "{}")
        val type = object : TypeToken<Map<RoleType?, String?>?>() {}.type
        return gson.fromJson(stringTokens, type)
    }

    /**
     * The TypeToken keeps UserType as the value type, so getOrganizationMaxRoles decodes it back
     * into enum values.
     */
    override suspend fun setOrganizationMaxRoles(organizationMaxRoles: Map<String, UserType>) {
        val type = object : TypeToken<Map<String, UserType>>() {}.type
        preferences.edit(commit = true) {
            putString("organizationMaxRoles", gson.toJson(organizationMaxRoles, type))
        }
    }

    /**
     * Reads and decodes once when called and wraps the result in flowOf, so a Flow obtained
     * earlier does not see later setOrganizationMaxRoles writes.
     */
    override fun getOrganizationMaxRoles(): Flow<Map<String, UserType>> {
        val stringTokens = preferences.getString("organizationMaxRoles", "{}")
        val type = object : TypeToken<Map<String, UserType>>() {}.type
        return flowOf(gson.fromJson(stringTokens, type))
    }

    /**
     * Shared by both skip-date methods; the default "{}" gives an empty map when nothing is
     * stored.
     */
    private fun getExpirationDates(): Map<String, Long> {
        val stringTokens = preferences.getString("planExpirationNotifySkipDates", "{}")
        val type = object : TypeToken<Map<String?, Long?>?>() {}.type
        return gson.fromJson(stringTokens, type)
    }

    override suspend fun setFCMToken(fcmToken: String) {
        preferences.edit(commit = true) {
            putString("FCMToken", fcmToken)
        }
    }

    /**
     * Emits the stored push token, or an empty string when none is stored or after clearUserInfo
     * removes it.
     */
    override fun getFCMToken(): Flow<String> {
        val flow = preferences.observeKey("FCMToken", "")
        return flow
    }

    /**
     * Removes only the listed session keys in one editor and applies them asynchronously; hint
     * flags, sort orders, tutorial and banner settings stay stored.
     */
    override suspend fun clearUserInfo() {
        preferences.edit()
            .remove("currentClassId")
            .remove("currentPupilId")
            .remove("user")
            .remove("tokens")
            .remove("role")
            .remove("pushRegistrationDate")
            .remove("registrationId")
            .remove("FCMToken")
            .remove("planExpirationNotifySkipDates")
            .remove("currentInventoryId")
            .remove("classTimeTable")
            .remove("allActorTypeIds")
            .remove("lastVisitedScreen")
            .remove("currentSchoolId")
            .apply()
    }

    /**
     * Stores the type's string value under its own key, not its ordinal.
     */
    override suspend fun setOrganizationEmployeesType(type: OrganizationEmployeesType) {
        preferences.edit(commit = true) {
            putString("organizationEmployeesType", type.value)
        }
    }

    override suspend fun setOrganizationParticipantsType(type: OrganizationParticipantsType) {
        preferences.edit(commit = true) {
            putString("organizationParticipantsType", type.value)
        }
    }

    /**
     * Removes every key, including tutorial, hint and pop-up flags, and applies asynchronously,
     * unlike the committed setters.
     */
    override suspend fun clearAllData() {
        preferences.edit().clear().apply()
    }

    override suspend fun setNewAppPopUpShown() {
        preferences.edit(commit = true) {
            putBoolean("newAppPopUp", true)
        }
    }

    /**
     * Emits false until setNewAppPopUpShown has stored true; nothing in this class writes false
     * back.
     */
    override fun isNewAppPopShown(): Flow<Boolean> {
        return preferences.observeKey("newAppPopUp", false)
    }

    override suspend fun setIsMarkedNamesHidden(pupilsListsId: String, isHidden: Boolean) {
        // Takes only the first user value; with no stored user the key becomes "-" followed by the
        // list id, e.g. "-L5".
        val userId = getUser().firstOrNull()?.id
        // Entries are stored per user as "<userId>-<pupilsListsId>"
        val userIdWithListsId = "${userId ?: ""}-${pupilsListsId}"
        // The copy is modified instead of the set returned by getStringSet, which must not be
        // changed in place.
        val set = (preferences.getStringSet("isMarkedNamesHidden", mutableSetOf()) ?: mutableSetOf())
            .toMutableSet()
        // Adding an entry that is present or removing one that is absent leaves the set unchanged,
        // so repeated calls are harmless.
        if (isHidden) {
            set.add(userIdWithListsId)
        } else {
            set.remove(userIdWithListsId)
        }
        preferences.edit(commit = true) {
            putStringSet("isMarkedNamesHidden", set)
        }
    }

    override fun isMarkedNamesHidden(pupilsListsId: String): Flow<Boolean> {
        // Resolves the user once, then switches to observing the stored set; the key must be built
        // exactly as in setIsMarkedNamesHidden, e.g. user "u1" and list "L5" give "u1-L5".
        return flow {
            emit(getUser().firstOrNull())
        }.flatMapLatest { user ->
            val userId = user?.id
            val userIdWithSet = "${userId ?: ""}-${pupilsListsId}"
            preferences.observeKey("isMarkedNamesHidden", linkedSetOf<String>()).map { set -> set.contains(userIdWithSet) }
        }
    }

    override suspend fun setCurrentSchoolId(id: String) {
        preferences.edit(commit = true) {
            putString("currentSchoolId", id)
        }
    }

    override fun getCurrentSchoolId(): Flow<String> {
        return preferences.observeKey("currentSchoolId", "")
    }

    /**
     * Keeps only each property's moduleKey in a set, so duplicates collapse and list order is
     * lost.
     */
    override suspend fun setCurrentProhibitedProperty(listProhibitedProperty: List<SchoolProperties>) {
        val prohibitedProperty = listProhibitedProperty.map { it.moduleKey }.toHashSet()
        preferences.edit(commit = true) {
            putStringSet("currentProhibitedPropertyForBottomNavigation", prohibitedProperty)
        }
    }

    /**
     * Keys with no SchoolPropertiesType whose value matches are dropped by mapNotNull instead of
     * failing the mapping.
     */
    override fun getCurrentProhibitedProperty(): Flow<List<SchoolPropertiesType>> {
        val flow = preferences.observeKey("currentProhibitedPropertyForBottomNavigation", linkedSetOf<String>())
        return flow.map { keys ->
            keys.mapNotNull { key -> SchoolPropertiesType.values().firstOrNull { it.value == key } }
        }
    }

    override suspend fun setLastVisitedMainScreen(screenTag: String) {
        preferences.edit(commit = true) {
            putString("lastVisitedScreen", screenTag)
        }
    }

    override fun getLastVisitedMainScreen(): Flow<String> {
        return preferences.observeKey("lastVisitedScreen", "")
    }

    /**
     * Defaults to true, so the hint counts as pending until setNeedShowHintPrivateMode runs.
     */
    override fun getNeedShowHintPrivateMode(): Flow<Boolean> {
        return preferences.observeKey("needShowHintPrivateMode", true)
    }

    /**
     * One-way switch: it can only store false, and the key returns to its default of true only
     * after clearAllData.
     */
    override suspend fun setNeedShowHintPrivateMode() {
        preferences.edit(commit = true) {
            putBoolean("needShowHintPrivateMode", false)
        }
    }

    override fun getTranslationPermissionNeeded(): Flow<Boolean> {
        return preferences.observeKey("translatePermissionNeeded", true)
    }

    /**
     * Works like the private mode hint: this only stores false, and the getter emits true until it
     * has been called.
     */
    override suspend fun setTranslationPermissionNotNeeded() {
        preferences.edit(commit = true) {
            putBoolean("translatePermissionNeeded", false)
        }
    }

    override suspend fun setLastSeenGlobalFeedId(id: String) {
        preferences.edit(commit = true) {
            putString("lastSeenGlobalFeed", id)
        }
    }

    override fun getLastSeenGlobalFeedId(): Flow<String> {
        return preferences.observeKey("lastSeenGlobalFeed", "")
    }

    override suspend fun setLastSeenClassFeedId(id: String) {
        preferences.edit(commit = true) {
            putString("lastSeenClassFeed", id)
        }
    }

    override fun getLastSeenClassFeedId(): Flow<String> {
        return preferences.observeKey("lastSeenClassFeed", "")
    }

    /**
     * Not suspend, so this commit also blocks the calling thread; the status is stored as a raw
     * string.
     */
    override fun setConversationStatus(conversationsStatus: String) {
        preferences.edit(commit = true) {
            putString("isConversationsEnabled", conversationsStatus)
        }
    }

    override fun getConversationsStatus(): Flow<String> {
        return preferences.observeKey("isConversationsEnabled", "")
    }

    override suspend fun setConversationSettingsScreenShowingStatus(shouldSkip: Boolean) {
        preferences.edit(commit = true) {
            putBoolean("skipConversationSettingsScreen", shouldSkip)
        }
    }

    /**
     * Defaults to true, meaning the settings screen is skipped until false is stored.
     */
    override fun getConversationSettingsScreenShowingStatus(): Flow<Boolean> {
        return preferences.observeKey("skipConversationSettingsScreen", true)
    }

    override suspend fun setNeedToShowMessagesBanner(flag: Boolean) {
        preferences.edit(commit = true) {
            putBoolean("isMessagesBannerShown", flag)
        }
    }

    /**
     * Emits true, meaning show the banner, until a false flag is stored.
     */
    override fun getNeedToShowMessagesBanner(): Flow<Boolean> {
        return preferences.observeKey("isMessagesBannerShown", true)
    }

    /**
     * Stores the enum's string value, but the matching getter returns that raw string rather than
     * an enum.
     */
    override suspend fun setLastSchoolOrganizationType(schoolOrganizationType: SchoolOrganizationType) {
        preferences.edit(commit = true) {
            putString("schoolOrganizationType", schoolOrganizationType.value)
        }
    }

    /**
     * Emits "" when no organization type has been saved; callers must map the string themselves.
     */
    override fun getSchoolOrganizationType(): Flow<String> {
        return preferences.observeKey("schoolOrganizationType", "")
    }

    override suspend fun setLastAttendanceType(attendanceType: AttendanceType) {
        preferences.edit(commit = true) {
            putString("attendanceType", attendanceType.value)
        }
    }

    /**
     * Returns the raw stored value of the attendance type, or "" when none has been saved.
     */
    override fun getAttendanceType(): Flow<String> {
        return preferences.observeKey("attendanceType", "")
    }

    override suspend fun setConsultationAppointmentsFilter(isClassView: Boolean) {
        preferences.edit(commit = true) {
            putBoolean("isClassView", isClassView)
        }
    }

    /**
     * Defaults to true, so class view is used until a false value is stored.
     */
    override fun getConsultationAppointmentsFilter(): Flow<Boolean> {
        return preferences.observeKey("isClassView", true)
    }

    override suspend fun setGoStudentAdvertisingTime(time: String) {
        preferences.edit(commit = true) {
            putString("goStudentAdvertisingTime", time)
        }
    }

    /**
     * The time is kept as the exact string passed in and is not parsed here; "" means none is set.
     */
    override fun getGoStudentAdvertisingTime(): Flow<String> {
        return preferences.observeKey("goStudentAdvertisingTime", "")
    }

}
