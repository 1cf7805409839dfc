/*
 * Holds the app's shared fixed values, grouped into nested objects by area: preference keys,
 * message template names, error codes, service links, platform names, gender codes, password
 * length limits and default profile times. Every member is a compile-time constant except the file
 * type array. Other code reads them by qualified name, such as Constants.Settings.KEY_USER. What
 * counts is the stored or exchanged string value of each key, not the Kotlin name.
 */
package com.renvirix.common

object Constants {

    const val DEFAULT_ID = "00000000-0000-0000-0000-000000000000"

    /**
     * Extensions are listed without a leading dot. Being an Array, the contents can be reassigned
     * at runtime even though the reference is a val.
     */
    val RESTRICTED_FILES_TYPES = arrayOf("exe", "bat", "sh")

    object DateTime {
        // Written in the same shape as FULL_TIME_PATTERN, so it can be parsed with that pattern.
        const val MAX_DATE_VALUE = "9999-12-31T23:59:59.999Z"
        // The Z is a quoted literal, so a formatter using this pattern always writes Z whatever
        // its own time zone is. Callers must set the formatter to UTC themselves for the output to
        // really be UTC.
        const val FULL_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }

    /**
     * PREF_NAME names the preference store, and the other members are the keys inside it. Changing
     * a key's string value leaves anything already saved under the old key unread.
     */
    object Settings {
        const val PREF_NAME = "Settings"
        const val KEY_ROLE = "role"
        const val KEY_USER = "user"
        const val KEY_TOKENS = "tokens"
        const val KEY_REGISTRATION_ID = "registrationId"
        const val KEY_FCM_TOKEN = "FCMToken"
        const val KEY_LAST_PUSH_REGISTRATION_DATE = "pushRegistrationDate"
        const val KEY_CURRENT_PUPIL_ID = "currentPupilId"
        const val KEY_CURRENT_CLASS_ID = "currentClassId"
        const val KEY_CURRENT_SCHOOL_ID = "currentSchoolId"
        const val KEY_CURRENT_INVENTORY_ID = "currentInventoryId"
        const val KEY_CURRENT_ACTIVITY_NAME = "currentActivityName"
        /**
         * The stored key is allActorTypeIds, which differs from the constant's name, so search by
         * value when tracing stored data.
         */
        const val KEY_ACTOR_TYPE_ID = "allActorTypeIds"
        const val KEY_LAST_VISITED_SCREEN = "lastVisitedScreen"
        const val KEY_CLASS_TIMETABLE = "classTimeTable"
        const val KEY_NEED_SHOW_PRIVATE_MODE = "needShowHintPrivateMode"
        const val KEY_DATA_FOR_IGNORE_FEATURE_BANNER = "dataForIgnoreFeatureBanner"
        const val KEY_DATA_FOR_IGNORE_PHONE_NUMBER_BANNER = "dataForIgnorePhoneNumberBanner"
        const val KEY_CONVERSATIONS_STATUS = "isConversationsEnabled"
        const val KEY_PORTFOLIO_SORT_TYPE = "portfolioSortType"
        const val KEY_FOX_DRIVE_SORT_TYPE = "foxDriveSortType"
        const val KEY_CURRENT_PROHIBITED_PROPERTY =
            "currentProhibitedPropertyForBottomNavigation"
        const val KEY_NEW_APP_POP_UP = "newAppPopUp"
        const val KEY_ATTENDANCE_TYPE = "attendanceType"
        const val KEY_PARTICIPANTS_TYPE = "organizationParticipantsType"
        const val KEY_EMPLOYEES_TYPE = "organizationEmployeesType"
        const val KEY_SCHOOL_ORGANIZATION_TYPE = "schoolOrganizationType"
        const val KEY_ORGANIZATION_MAX_ROLE = "organizationMaxRoles"
        const val KEY_GO_STUDENT_ADVERTISING_TIME = "goStudentAdvertisingTime"
        const val KEY_IS_CLASS_VIEW = "isClassView"
        const val KEY_HAS_NEWS_UNREAD_DATA = "hasNewsUnreadData"
        const val KEY_TRANSLATION_PERMISSION_NEEDED = "translatePermissionNeeded"
        const val KEY_LAST_SEEN_GLOBAL_FEED = "lastSeenGlobalFeed"
        const val KEY_LAST_SEEN_CLASS_FEED = "lastSeenClassFeed"
        const val KEY_PLAN_EXPIRATION_NOTIFY_SKIP_DATES =
            "planExpirationNotifySkipDates"
        const val KEY_IS_SHOULD_SKIP_CONVERSATION_SETTINGS_SCREEN =
            "skipConversationSettingsScreen"
        const val KEY_IS_MESSAGES_BANNER_SHOWN = "isMessagesBannerShown"
        const val KEY_IS_MARKED_NAMES_HIDDEN = "isMarkedNamesHidden"
        const val KEY_NEED_SHOW_TUTORIAL = "needShowTutorial"
        const val KEY_SMART_CLASS_CHAT_INFO_IS_SHOWN = "smartClassChatInfoIsShown"
        const val KEY_HINT_IS_SHOWN = "hintIsShown"
    }

    /**
     * The values are not always the constant names in other case: LEAVING_TIME maps to
     * ComingLeavingTime and MEDICAL to MedicalInfo. Match on the values.
     */
    object MessageTemplate {
        const val APPOINTMENT = "Appointment"
        const val EXCURSION = "Excursion"
        const val MEETING = "Meeting"
        const val ILLNESS = "Illness"
        const val BEHAVIOR = "Behavior"
        const val EMERGENCY = "Emergency"
        const val HOMEWORK = "Homework"
        const val EVENT = "Event"
        const val SCHOOL_EVENT = "SchoolEvent"
        const val TIMETABLE_CHANGE = "TimetableChange"
        const val LEAVING_TIME = "ComingLeavingTime"
        const val ABSENCE = "Absence"
        const val PAYMENT = "Payment"
        const val MEDICAL = "MedicalInfo"
        const val SURVEY = "Survey"
        const val UNDEFINED = "Undefined"
    }

    object ParentsRelation {
        const val OTHER = "Other"
    }

    object ApplicationType {
        const val THERESIANUM = "Theresianum"
    }

    /**
     * Unlike the other groups, these values are lower snake case.
     */
    object ErrorMessage {
        const val LIMIT_ERROR = "out_of_units"
        const val NOT_VIDEO_CONFERENCE = "not_video_conference"
    }

    object ServiceLink {
        const val TEACHER_SERVICE_LINK = "https://app-vendor.example/de/service-teachers/"
        const val PARENT_SERVICE_LINK = "https://app-vendor.example/de/service-parents/"
    }

    object Platform {
        const val APP_PLATFORM = "Android"
        const val APP_PLATFORM_HUAWEI = "Huawei"
    }

    /**
     * Gender is an Int code from 0 to 2, not a string like most other groups.
     */
    object Gender {
        const val MALE = 0
        const val FEMALE = 1
        const val OTHER = 2
    }

    object HolderType {
        const val HOLDER = "Holder"
    }

    object ServicesCategoryKey {
        const val TUTORING = "Tutoring"
        const val TEACHING = "TeachingContent"
        const val TRAININGS = "Trainings"
        const val APPS = "Apps"
        const val HARDWARE = "Hardware"
        const val SCHOOL_MATERIALS = "SchoolMaterials"
        const val MORE = "More"
    }

    object LoginSettings {
        /**
         * Registration needs a longer password than login does: at least 9 characters against 6.
         */
        const val MIN_PASSWORD_LENGTH = 6
        const val MIN_REGISTER_PASSWORD_LENGTH = 9
    }

    object UserProfile {
        /**
         * FROM is later in the day than UNTIL, so the default window of 18:00 to 06:00 runs across
         * midnight.
         */
        const val DEFAULT_FROM = "18:00"
        const val DEFAULT_UNTIL = "06:00"
    }
}
