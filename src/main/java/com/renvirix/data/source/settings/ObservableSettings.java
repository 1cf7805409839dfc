package com.renvirix.data.source.settings;

import androidx.annotation.NonNull;

import com.renvirix.data.entities.Users;
import com.renvirix.data.enums.RoleType;
import com.renvirix.data.enums.SchoolPropertiesType;
import com.renvirix.data.enums.SortType;
import com.renvirix.data.enums.UserType;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.Flow;

/**
 * The observable settings of SettingsRepository. Declared in Java so that Kotlin callers can read
 * each of them both as a call (getCurrentClassId()) and as a property (currentClassId).
 */
public interface ObservableSettings {

    @NonNull Flow<Long> getDayForIgnorePhoneNumberBanner();

    @NonNull Flow<Long> getDateForIgnoreFeatureBanner();

    /** "" when unset. */
    @NonNull Flow<String> getCurrentInventoryId();

    /** "" when unset. */
    @NonNull Flow<String> getCurrentPupilId();

    /** "" when unset. */
    @NonNull Flow<String> getCurrentClassId();

    /** "" when unset. */
    @NonNull Flow<String> getCurrentSchoolId();

    @NonNull Flow<Boolean> getHasNewsUnreadData();

    /** RoleType.DEFAULT when unset. */
    @NonNull Flow<RoleType> getActiveRole();

    @NonNull Flow<SortType> getFoxDriveSortingOrder();

    @NonNull Flow<SortType> getPortfolioSortingOrder();

    /** Emits null while no user is signed in. */
    @NonNull Flow<Users> getUser();

    @NonNull Flow<String> getLastActivityName();

    @NonNull Flow<Map<String, UserType>> getOrganizationMaxRoles();

    @NonNull Flow<String> getFCMToken();

    @NonNull Flow<List<SchoolPropertiesType>> getCurrentProhibitedProperty();

    @NonNull Flow<String> getLastVisitedMainScreen();

    @NonNull Flow<Boolean> getNeedShowHintPrivateMode();

    @NonNull Flow<Boolean> getTranslationPermissionNeeded();

    @NonNull Flow<String> getLastSeenGlobalFeedId();

    @NonNull Flow<String> getLastSeenClassFeedId();

    @NonNull Flow<String> getConversationsStatus();

    @NonNull Flow<Boolean> getConversationSettingsScreenShowingStatus();

    @NonNull Flow<Boolean> getNeedToShowMessagesBanner();

    @NonNull Flow<String> getSchoolOrganizationType();

    @NonNull Flow<String> getAttendanceType();

    @NonNull Flow<Boolean> getConsultationAppointmentsFilter();

    @NonNull Flow<String> getGoStudentAdvertisingTime();
}
