/*
 * Declares one holder class of public static final values: a few int, long and float sizes and a
 * long list of String keys, set out in blocks where each TABLE_ name string is followed by the
 * keys declared next to it. No field is computed from another except
 * SYSTEM_MESSAGES_SYSTEM_MESSAGE_PROPERTIES, which takes the value of MESSAGE_MESSAGE_PROPERTIES.
 * Every field is a compile-time constant, so javac copies its value into each class that reads it;
 * after editing a value, every class that uses it must be recompiled or it keeps the old value.
 * Many texts, such as "id", "name" and "createdAt", appear under several constants.
 */
package com.renvirix.utils;

/**
 * Holds only static constants and declares no methods. Because every String field is set from a
 * literal or a constant expression, equal texts are interned, so two fields with the same text,
 * such as CREATED_BY and CREATE_BY, refer to the same String object. Code elsewhere should still
 * compare keys with equals, since strings built at run time, for example read from a response or
 * concatenated, are not interned and fail an == check against these fields.
 */
public class Constants {

    /**
     * Read as the literal 1 wherever it is used, because javac inlines it. After this number
     * changes, a class compiled against the old value still sees 1 until it is rebuilt, so both
     * sides must be compiled together.
     */
    public static final int DB_VERSION = 1;
    /**
     * Used exactly as written, including case and the absence of spaces. Changing this text makes
     * any lookup by name go to a different name, and whatever was kept under the old text is left
     * where it was.
     */
    public static final String DB_NAME = "SchoolFoxOfflineStore";
    /**
     * Generic field keys that later blocks repeat under their own prefixes, for example
     * CONVERSATION_VERSION, PUPILS_PARENTS_CREATED_AT and CONVERSATION_USER_GROUP_UPDATED_BY hold
     * the same texts. Because each is a separate constant, changing the text of one leaves the
     * others unchanged, and code that writes with one and reads with another would then no longer
     * meet on the same key.
     */
    public static final String VERSION = "version";
    public static final String CREATED_BY = "createdBy";
    public static final String UPDATED_BY = "updatedBy";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";

    /**
     * Three separate page sizes that share the value 30; changing one leaves the other two at 30.
     * At this size 75 items come out as 75 / 30 = 2 full pages plus a remainder of 75 % 30 = 15,
     * so three pages holding 30, 30 and 15 items.
     */
    public static final int CONVERSATIONS_ON_PAGE_COUNT = 30;
    public static final int MESSAGES_ON_PAGE_COUNT = 30;
    public static final int FEEDS_ON_PAGE_COUNT = 30;

    /**
     * Header field names. HTTP compares field names without regard to case, so a receiver may
     * treat X-FOX-TYPE and x-fox-type as the same header, but the text itself is sent exactly as
     * given here. The CLASS_ID and PUPIL_ID headers use their own texts and are separate from the
     * "classId" and "pupilId" field keys declared further down.
     */
    public static final String HTTP_HEADER_APP_TYPE = "X-FOX-TYPE";
    public static final String HTTP_HEADER_APP_VERSION = "X-FOX-VERSION";
    public static final String HTTP_HEADER_DEVICE = "X-FOX-DEVICE";
    public static final String HTTP_HEADER_PLATFORM = "X-FOX-PLATFORM";
    public static final String HTTP_HEADER_CLASS_ID = "X-FOX-CLASS-ID";
    public static final String HTTP_HEADER_PUPIL_ID = "X-FOX-PUPIL-ID";

    /**
     * Both store prefixes end in "id=", so an application package name is appended directly, with
     * no separator, to form a complete link. The market scheme is resolved on an Android device by
     * an installed store app, while the https prefix below can be opened by any browser, which
     * makes it usable when no app claims the market scheme.
     */
    public static final String MARKET_APP_URL = "market://details?id=";
    public static final String GOOGLE_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Plain field keys. "id" is also the text of CONVERSATION_ID, CONVERSATION_MESSAGES_ID,
     * CONVERSATION_USER_GROUP_ID, SCHOOL_INFO_ITEMS_ID and SCHOOL_PROPERTIES_ID, and "order"
     * matches SCHOOL_INFO_ITEMS_ORDER, so code using any of these constants reads the same key.
     */
    public static final String ID = "id";
    public static final String ORDER = "order";

    /**
     * Keys for Android Bundle extras. A Bundle keeps one value per key, so storing two extras
     * under the same text makes the second replace the first; the three bundle_ texts differ from
     * each other and from every other text in this class, so they cannot clash with the EXTRA_
     * keys below.
     */
    public static final String BUNDLE_WITH_SYNC = "bundle_with_sync";
    public static final String BUNDLE_USER_ID = "bundle_user_id";

    public static final String BUNDLE_NEED_RETURN_OLD_DATA = "bundle_need_return_old_data";

    /**
     * SCHOOL_NAME is the bare key "name", not "schoolName"; the longer text belongs to
     * PUPIL_SCHOOL_NAME, CLASS_SCHOOL_NAME, INVENTORIES_SCHOOL_NAME and
     * SYSTEM_MESSAGES_SCHOOL_NAME. The two groups therefore read different keys even though their
     * constant names look alike, while SCHOOL_ID shares "schoolId" with PUPIL_SCHOOL_ID,
     * CLASS_SCHOOL_ID and most other *_SCHOOL_ID constants.
     */
    public static final String SCHOOL_ID = "schoolId";
    public static final String SCHOOL_NAME = "name";

    /**
     * Same text as CONVERSATION_IS_ACTIVE, SCHOOL_PROPERTIES_IS_ACTIVE, INVENTORIES_IS_ACTIVE and
     * PUPILS_PARENTS_IS_ACTIVE, so any of them resolves to the one key "isActive".
     */
    public static final String IS_ACTIVE = "isActive";

    /**
     * Equal to 1024 * 1024. Being a long, it keeps products out of int range: 3000 *
     * ONE_MEGABYTE_IN_BYTES is 3,145,728,000, above Integer.MAX_VALUE of 2,147,483,647, yet it is
     * computed in long without wrapping. Division by it is integer division unless one side is
     * floating point: 1,572,864 / ONE_MEGABYTE_IN_BYTES gives 1, while casting either side to
     * double first gives 1.5.
     */
    public static final long ONE_MEGABYTE_IN_BYTES = 1048576; // 1 MB = 1,048,576 byte
    /**
     * A float literal. 0.02 has no exact binary form, so the stored value is the nearest float,
     * and widening it to double shows extra digits past 0.02. Comparing it with a double that was
     * computed separately can therefore differ in the last decimal places.
     */
    public static final float COMPUTATION_ERROR = 0.02f;

    public static final String MODULE_KEY = "moduleKey";

    /**
     * A second set of generic keys. CREATE_BY and CREATE_AT carry the same texts as CREATED_BY and
     * CREATED_AT, and UPDATED_BU the same as UPDATED_BY, so each pair can be swapped without any
     * change at run time; DELETED shares "deleted" with the deleted key of every block that
     * declares one.
     */
    public final static String DELETED = "deleted";
    public final static String CREATE_BY = "createdBy";
    public final static String CREATE_AT = "createdAt";
    public final static String UPDATED_BU = "updatedBy";
    public final static String ENABLED = "enabled";

    /**
     * Registration keys written with a leading capital. Java string comparison is case-sensitive,
     * so REG_EMAIL ("Email") and USER_EMAIL ("email") are different keys, as are REG_FIRST_NAME
     * and USER_FIRST_NAME, and REG_IS_EMAILS_ALLOWED ("MarketingEmailsAllowed") and
     * USER_MARKETING_EMAILS_ALLOWED ("marketingEmailsAllowed"). A reader must use the constant
     * whose casing matches the data it handles.
     */
    public final static String REG_TITLE = "Title";
    public final static String REG_FIRST_NAME = "FirstName";
    public final static String REG_LAST_NAME = "LastName";
    public final static String REG_EMAIL = "Email";
    public final static String REG_PASSWORD = "Password";
    public final static String REG_IS_EMAILS_ALLOWED = "MarketingEmailsAllowed";
    public final static String REG_APP_LANGUAGE_CODE = "AppLanguageCode";
    public final static String REG_APPLICATION_TYPE = "ApplicationType";

    /**
     * These follow the same leading-capital form as the REG_ keys. PARENT_REG_IS_LEGAL
     * ("IsLegalGuardian") and PTC_IS_LEGAL_GUARDIAN ("isLegalGuardian") differ only in their first
     * letter, which is enough to make them distinct keys.
     */
    public final static String PARENT_REG_PARENT_TYPE = "ParentType";
    public final static String PARENT_REG_IS_LEGAL = "IsLegalGuardian";

    /**
     * Several of these texts also appear in other groups. PUPIL_SCHOOL_ID matches SCHOOL_ID and
     * CLASS_SCHOOL_ID, PUPIL_CLASS_ID matches TEACHERTOCLASSES_CLASS_ID and ATTENDANCES_CLASS_ID,
     * and both PUPIL_ORGANIZATION_ types match their CLASS_ counterparts, so each such pair
     * resolves to one key.
     */
    public final static String PUPIL_ID = "pupilId";
    public final static String PUPIL_FIRST_NAME = "firstName";
    public final static String PUPIL_LAST_NAME = "lastName";
    public final static String PUPIL_SCHOOL_ID = "schoolId";
    public final static String PUPIL_SCHOOL_NAME = "schoolName";
    public final static String PUPIL_CLASS_ID = "classId";
    public final static String PUPIL_CLASS_NAME = "className";
    public final static String PUPIL_BIRTHDAY = "birthday";
    public static final String PUPIL_GENDER = "gender";
    public static final String PUPIL_GENDER_STRING = "genderString";
    /**
     * The text is the plural "pupilParentsUserIds", so a lookup through this constant reads that
     * key and not a single parent id.
     */
    public final static String PUPIL_PARENTS_ID = "pupilParentsUserIds";
    public final static String PUPIL_ADDRESS = "address";
    public final static String PUPIL_POST_CODE = "postCode";
    public final static String PUPIL_CITY = "city";
    public final static String PUPIL_COUNTRY = "country";
    public final static String PUPIL_COMMENTS = "pupilComments";
    public final static String PUPIL_EMERGENCY_COMMENTS = "emergencyComments";
    public final static String PUPIL_ORGANIZATION_EMPLOYEES_TYPE = "organizationEmployeesType";
    public final static String PUPIL_ORGANIZATION_PARTICIPANTS_TYPE = "organizationParticipantsType";

    /**
     * The first TABLE_ block. Each TABLE_ value is a name string, and the keys declared after it,
     * up to the next TABLE_ constant, are grouped with it only by where they sit. Nothing in the
     * code ties a key to a table name, so any key constant can be used with any name, and two keys
     * in different blocks with equal text are the same key.
     */
    public static final String TABLE_CLASS = "SchoolClasses";
    public final static String CLASS_APPS_ENABLED = "schoolAppsIntegrationsEnabled";
    public final static String CLASS_SCHOOL_YEAR_START = "schoolYearStart";
    public final static String CLASS_SCHOOL_NAME = "schoolName";
    /**
     * The key "name" is also the text of SCHOOL_NAME, PUPILS_LISTS_NAME, COUNTRIES_NAME,
     * ORGANIZATION_CLASSES_NAMES_NAME, INVENTORIES_NAME and ROLES_SCHOOL_CLASSES_NAME.
     */
    public final static String CLASS_NAME = "name";
    public final static String CLASS_SCHOOL_ID = "schoolId";
    public final static String CLASS_ADMIN_TEACHER_EMAIL = "adminTeacherEmail";
    public final static String CLASS_TEACHER_USER_ID = "teachersUserIds";
    public final static String CLASS_SCHOOL_POST_CODE = "schoolPostCode";
    public final static String CLASS_ARE_TRANSLATION_ALLOWED = "areTranslationsAllowed";
    public final static String CLASS_ARE_SCHOOL_TRANSLATION_ALLOWED = "areSchoolTranslationsAllowed";
    public final static String CLASS_TEACHERS_COUNT = "teachersCount";
    public final static String CLASS_PUPILS_COUNT = "pupilsCount";
    public final static String CLASS_PARENTS_COUNT = "parentsCount";
    public final static String CLASSES_CLASS_REGION = "region";
    public final static String CLASS_PURCHASED_FEATURE = "purchasedFeature";
    public final static String CLASS_PURCHASED_UNTIL = "purchasedUntil";
    public final static String CLASS_APPLICATION_TYPE = "applicationType";
    public final static String CLASS_IS_CONNECTED_TO_PRINCIPAL = "isConnectedToPrincipal";
    public final static String CLASS_COLOR_CODE = "colorCode";
    public final static String CLASS_PICTURE_ID = "pictureId";
    public final static String CLASS_IS_TEAM_CLASS = "isTeamClass";
    /**
     * The text has no "is" prefix: this constant reads the key "foxDriveMaxSize", and the next one
     * reads "foxDriveUsedSize".
     */
    public final static String CLASS_IS_FOX_DRIVE_MAX_SIZE = "foxDriveMaxSize";
    public final static String CLASS_IS_FOX_DRIVE_USED_SIZE = "foxDriveUsedSize";
    public final static String CLASS_ORGANIZATION_EMPLOYEES_TYPE = "organizationEmployeesType";
    public final static String CLASS_ORGANIZATION_PARTICIPANTS_TYPE = "organizationParticipantsType";

    /**
     * The keys after this name use PUPILS_ and PUPILS_LISTS_ prefixes; PUPILS_LISTS_NAME and
     * PUPILS_LISTS_DELETED repeat "name" and "deleted". The PupilsLists name itself is declared
     * further down as TABLE_PUPILS_LISTS, next to two more PUPILS_LISTS_ keys, so the prefix of a
     * key and the block it sits in do not always agree.
     */
    public static final String TABLE_PUPILS = "Pupils";
    public final static String PUPILS_MASTER_DATA_ID = "pupilMasterDataId";
    public final static String PUPILS_LISTS_NAME = "name";
    public final static String PUPILS_LISTS_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String PUPILS_LISTS_DELETED = "deleted";
    public final static String PUPILS_LISTS_PUPILS_COUNT = "pupilsCount";
    public final static String PUPILS_LISTS_SHARE_MODE = "shareMode";

    /**
     * TEACHER_USER_ID holds "userId", the same text as CONVERSATION_USERS_USER_ID,
     * CONVERSATION_USER_GROUP_USER_USER_ID, ACTIVITY_FEED_ITEMS_USER_ID and
     * PUPILS_PARENTS_USER_ID.
     */
    public static final String TABLE_TEACHER = "Teachers";
    public final static String TEACHER_FIRST_NAME = "firstName";
    public final static String TEACHER_LAST_NAME = "lastName";
    public final static String TEACHER_CLASSES = "classes";
    public final static String TEACHER_USER_ID = "userId";

    /**
     * CONVERSATION_ID and CONVERSATION_VERSION repeat ID and VERSION, and the four created and
     * updated keys repeat the generic ones, so switching between the prefixed and the generic
     * constant changes nothing at run time.
     */
    public static final String TABLE_CONVERSATIONS = "Conversations";
    public final static String CONVERSATION_ID = "id";
    public final static String CONVERSATION_ORGANIZATION_ID = "organizationId";
    public final static String CONVERSATION_TOPIC = "topic";
    public final static String CONVERSATION_PREVIEW = "lastMessagePreview";
    public final static String CONVERSATION_PINNED = "pinned";
    public final static String CONVERSATION_CREATED_BY = "createdBy";
    public final static String CONVERSATION_CREATED_AT = "createdAt";
    public final static String CONVERSATION_UPDATED_BY = "updatedBy";
    public final static String CONVERSATION_UPDATED_AT = "updatedAt";
    public final static String CONVERSATION_LAST_MESSAGE_DATE = "lastMessageDate";
    public final static String CONVERSATION_CREATOR_FIRST_NAME = "creatorFirstName";
    public final static String CONVERSATION_CREATOR_LAST_NAME = "creatorLastName";
    public final static String CONVERSATION_NUMBER_OF_PARTICIPANTS = "numberOfParticipants";
    public final static String CONVERSATION_LAST_READ_MESSAGE_ID = "lastReadMessageId";
    public final static String CONVERSATION_DELETED = "deleted";
    public final static String CONVERSATION_HAS_UNREAD_MESSAGES = "hasUnreadMessages";
    /**
     * The text is "isClosed", shared with PAYMENTS_IS_CLOSED.
     */
    public final static String CONVERSATION_IS_CLOSE = "isClosed";
    public final static String CONVERSATION_VERSION = "version";
    public final static String CONVERSATION_IS_READ_ONLY_FOR_MEMBERS = "isReadOnlyForMembers";
    public final static String CONVERSATION_IS_ORGANIZATION_POWER_USER = "isOrganizationPowerUser";
    public final static String CONVERSATION_IS_CREATOR_POWER_USER = "isCreatorPowerUser";
    /**
     * CONVERSATION_USER_ROLE holds "conversationUserRole", while CONVERSATION_USERS_ROLE and
     * CONVERSATION_USER_GROUP_USER_ROLE below hold just "role"; the similar names lead to two
     * different keys.
     */
    public final static String CONVERSATION_USER_ROLE = "conversationUserRole";
    public final static String CONVERSATION_IS_ACTIVE = "isActive";
    public final static String CONVERSATION_NUMBER_OF_ATTACHMENTS = "numberOfAttachments";
    public final static String CONVERSATION_NUMBER_OF_USER_GROUPS = "numberOfUserGroups";
    public final static String CONVERSATION_MUTE_CONVERSATION = "muteConversation";
    public final static String CONVERSATION_PARAMS = "params";
    public final static String CONVERSATION_HAS_USER_GROUPS = "hasUserGroups";
    public final static String CONVERSATION_NOTES = "notes";

    /**
     * Most texts here repeat keys from the conversation block, such as "hasUnreadMessages",
     * "isOrganizationPowerUser" and "muteConversation", so a value read under either prefix comes
     * from the same key.
     */
    public static final String TABLE_CONVERSATION_USERS = "ConversationUsers";
    public final static String CONVERSATION_USERS_CONVERSATION_ID = "conversationId";
    public final static String CONVERSATION_USERS_USER_ID = "userId";
    public final static String CONVERSATION_USERS_FIRST_NAME = "firstName";
    public final static String CONVERSATION_USERS_LAST_NAME = "lastName";
    public final static String CONVERSATION_USERS_HAS_UNREAD_MESSAGES = "hasUnreadMessages";
    public final static String CONVERSATION_USERS_IS_ORGANIZATION_POWER_USER = "isOrganizationPowerUser";
    public final static String CONVERSATION_USERS_MUTE_CONVERSATION = "muteConversation";
    public final static String CONVERSATION_USERS_ORGANIZATION_ID = "organizationId";
    public final static String CONVERSATION_USERS_ROLE = "role";

    /**
     * Most values in this block repeat earlier texts: the id, isActive, deleted, version and
     * created and updated keys match the generic constants near the top, and
     * "numberOfParticipants" matches CONVERSATION_NUMBER_OF_PARTICIPANTS and
     * FOX_DRIVE_ITEMS_NUMBER_OF_PARTICIPANTS.
     */
    public static final String TABLE_CONVERSATION_USER_GROUPS = "ConversationUserGroups";
    public final static String CONVERSATION_USER_GROUP_ID = "id";
    public final static String CONVERSATION_USER_GROUP_CONVERSATION_ID = "conversationId";
    public final static String CONVERSATION_USER_GROUP_ORGANIZATION_ID = "organizationId";
    public final static String CONVERSATION_USER_GROUP_NAME = "name";
    public final static String CONVERSATION_USER_GROUP_PICTURE_ID = "pictureId";
    public final static String CONVERSATION_USER_GROUP_NUMBER_OF_PARTICIPANTS = "numberOfParticipants";
    public final static String CONVERSATION_USER_GROUP_IS_ACTIVE = "isActive";
    public final static String CONVERSATION_USER_GROUP_DELETED = "deleted";
    public final static String CONVERSATION_USER_GROUP_VERSION = "version";
    public final static String CONVERSATION_USER_GROUP_CREATED_AT = "createdAt";
    public final static String CONVERSATION_USER_GROUP_CREATED_BY = "createdBy";
    public final static String CONVERSATION_USER_GROUP_UPDATED_AT = "updatedAt";
    public final static String CONVERSATION_USER_GROUP_UPDATED_BY = "updatedBy";

    /**
     * Near-identical names here map to different keys: ..._USER_ID is "id", ..._USER_USER_ID is
     * "userId", ..._USER_CONVERSATION_USER_ID is "conversationUserId" and ..._USER_USER_GROUP_ID
     * is "userGroupId". Choosing the wrong one of these reads a different field without any error
     * at compile time, since all are plain Strings.
     */
    public static final String TABLE_CONVERSATION_USER_GROUP_USERS = "ConversationUserGroupUsers";
    public final static String CONVERSATION_USER_GROUP_USER_ID = "id";
    public final static String CONVERSATION_USER_GROUP_USER_CONVERSATION_ID = "conversationId";
    public final static String CONVERSATION_USER_GROUP_USER_CONVERSATION_USER_ID = "conversationUserId";
    public final static String CONVERSATION_USER_GROUP_USER_USER_GROUP_ID = "userGroupId";
    public final static String CONVERSATION_USER_GROUP_USER_USER_ID = "userId";
    public final static String CONVERSATION_USER_GROUP_USER_ORGANIZATION_ID = "organizationId";
    public final static String CONVERSATION_USER_GROUP_USER_FIRST_NAME = "firstName";
    public final static String CONVERSATION_USER_GROUP_USER_LAST_NAME = "lastName";
    public final static String CONVERSATION_USER_GROUP_USER_ROLE = "role";
    public final static String CONVERSATION_USER_GROUP_USER_HAS_UNREAD_MESSAGES = "hasUnreadMessages";
    public final static String CONVERSATION_USER_GROUP_USER_IS_ORGANIZATION_POWER_USE = "isOrganizationPowerUser";
    public final static String CONVERSATION_USER_GROUP_USER_LAST_READ_MESSAGE_ID = "lastReadMessageId";
    public final static String CONVERSATION_USER_GROUP_USER_MUTE_CONVERSATION = "muteConversation";
    public final static String CONVERSATION_USER_GROUP_USER_IS_ACTIVE = "isActive";
    public final static String CONVERSATION_USER_GROUP_USER_DELETED = "deleted";
    public final static String CONVERSATION_USER_GROUP_USER_CREATED_AT = "createdAt";
    public final static String CONVERSATION_USER_GROUP_USER_CREATED_BY = "createdBy";
    public final static String CONVERSATION_USER_GROUP_USER_UPDATED_AT = "updatedAt";
    public final static String CONVERSATION_USER_GROUP_USER_UPDATED_BY = "updatedBy";

    /**
     * The IN_REPLY_TO_ keys form a separate set beside the creator and deletion keys:
     * "creatorLastName" and "inReplyToCreatorLastName" are distinct, as are "deletedAt" and
     * "inReplyToDeletedAt". CONVERSATION_MESSAGES_DELETED_AT ("deletedAt") and
     * CONVERSATION_MESSAGES_DELETED ("deleted") are also two different keys.
     */
    public static final String TABLE_CONVERSATION_MESSAGES = "ConversationMessages";
    public final static String CONVERSATION_MESSAGES_CONTENT = "content";
    public final static String CONVERSATION_MESSAGES_CONVERSATION_ID = "conversationId";
    public final static String CONVERSATION_MESSAGES_CREATOR_LAST_NAME = "creatorLastName";
    public final static String CONVERSATION_MESSAGES_EDITED_AT = "editedAt";
    public final static String CONVERSATION_MESSAGES_DELETED_AT = "deletedAt";
    public final static String CONVERSATION_MESSAGES_IN_REPLY_TO_CREATOR_LAST_NAME = "inReplyToCreatorLastName";
    public final static String CONVERSATION_MESSAGES_IN_REPLY_TO_ID = "inReplyToId";
    public final static String CONVERSATION_MESSAGES_IN_REPLY_TO_PREVIEW = "inReplyToPreview";
    public final static String CONVERSATION_MESSAGES_IN_REPLY_TO_UPDATED_AT = "inReplyToUpdatedAt";
    public final static String CONVERSATION_MESSAGES_IN_REPLY_TO_CREATOR_FIRST_NAME = "inReplyToCreatorFirstName";
    public final static String CONVERSATION_MESSAGES_IN_REPLY_TO_DELETED_AT = "inReplyToDeletedAt";
    public final static String CONVERSATION_MESSAGES_MESSAGE_TYPE = "messageType";
    public final static String CONVERSATION_MESSAGES_CREATOR_FIRST_NAME = "creatorFirstName";
    public final static String CONVERSATION_MESSAGES_ID = "id";
    public final static String CONVERSATION_MESSAGES_DELETED = "deleted";

    /**
     * "hasPreview" is shared with FOX_DRIVE_ITEMS_HAS_PREVIEW, "size" with FOX_DRIVE_ITEMS_SIZE,
     * and "messageId" with MESSAGE_ID and the other messageId keys.
     */
    public static final String TABLE_CONVERSATION_ATTACHMENT = "ConversationAttachments";
    public final static String CONVERSATION_ATTACHMENT_CONVERSATION_ID = "conversationId";
    public final static String CONVERSATION_ATTACHMENT_NAME = "name";
    public final static String CONVERSATION_ATTACHMENT_DELETED = "deleted";
    public final static String CONVERSATION_ATTACHMENT_HAS_PREVIEW = "hasPreview";
    public final static String CONVERSATION_ATTACHMENT_MESSAGE_ID = "messageId";
    public final static String CONVERSATION_ATTACHMENT_SIZE = "size";
    public final static String CONVERSATION_ATTACHMENT_CREATOR_LAST_NAME = "creatorLastName";
    public final static String CONVERSATION_ATTACHMENT_CREATOR_FIRST_NAME = "creatorFirstName";
    public final static String CONVERSATION_ATTACHMENT_OLD_PATH_TYPE = "oldPathType";

    /**
     * FOX_DRIVE_ITEMS_SCHOOL_CLASS_ID shares "schoolClassId" with the message, timetable and
     * inventory keys; FOX_DRIVE_ITEMS_HAS_SHARED_LINKS holds the text "hasShareLinks", and a
     * lookup through it reads exactly that key.
     */
    public static final String TABLE_FOX_DRIVE_ITEMS = "FoxDriveItems";
    public final static String FOX_DRIVE_ITEMS_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String FOX_DRIVE_ITEMS_NAME = "name";
    public final static String FOX_DRIVE_ITEMS_ITEM_TYPE = "itemType";
    public final static String FOX_DRIVE_ITEMS_SIZE = "size";
    public final static String FOX_DRIVE_ITEMS_FULL_PATH = "fullPath";
    public final static String FOX_DRIVE_ITEMS_NUMBER_OF_PARTICIPANTS = "numberOfParticipants";
    public final static String FOX_DRIVE_ITEMS_IS_SHARING_ALLOWED = "isSharingAllowed";
    public final static String FOX_DRIVE_ITEMS_HAS_SHARED_LINKS = "hasShareLinks";
    public final static String FOX_DRIVE_ITEMS_LAST_EDITED_DATE = "lastEditedDate";
    public final static String FOX_DRIVE_ITEMS_HAS_SUB_FOLDERS = "hasSubFolders";
    public final static String FOX_DRIVE_ITEMS_ITEM_SUB_TYPE = "itemSubType";
    public final static String FOX_DRIVE_ITEMS_ACCESS_TYPE = "accessType";
    /**
     * One declaration split over two lines; the value is the literal on the following line.
     */
    public final static String FOX_DRIVE_ITEMS_TEACHERS_ACCESS_TYPE =
            "teachersAccessType";
    public final static String FOX_DRIVE_ITEMS_PARENTS_ACCESS_TYPE = "parentsAccessType";
    public final static String FOX_DRIVE_ITEMS_HAS_PREVIEW = "hasPreview";
    public final static String FOX_DRIVE_ITEMS_PUPIL_ID = "pupilId";
    public final static String FOX_DRIVE_ITEMS_CREATOR_NAME = "creatorName";
    public final static String FOX_DRIVE_ITEMS_PARENT_ITEM_ID = "parentItemId";

    /**
     * The keys after the groups name below keep the INSTANT_MESSAGES_ prefix for their first three
     * and use INSTANT_MESSAGE_GROUPS_ for the last two; only their texts matter at run time.
     */
    public static final String TABLE_INSTANT_MESSAGES = "InstantMessages";
    public final static String INSTANT_MESSAGES_CREATOR_FULL_NAME = "creatorFullName";
    public final static String INSTANT_MESSAGES_MESSAGE_ID = "messageId";
    public final static String INSTANT_MESSAGES_GROUP_ID = "instantMessageGroupId";
    public final static String INSTANT_MESSAGES_CONTENT = "content";
    public final static String INSTANT_MESSAGES_IS_INCOMING = "isIncoming";

    public static final String TABLE_INSTANT_MESSAGE_GROUPS = "InstantMessageGroups";
    public final static String INSTANT_MESSAGES_PUPIL_ID = "pupilId";
    public final static String INSTANT_MESSAGES_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String INSTANT_MESSAGES_PUPIL_FULL_NAME = "pupilFullName";
    public final static String INSTANT_MESSAGE_GROUPS_LAST_INSTANT_MESSAGE_PREVIEW = "lastInstantMessagePreview";
    public final static String INSTANT_MESSAGE_GROUPS_HAS_UNREAD = "hasUnread";

    /**
     * In this block MESSAGE_ID is "messageId", not "id", and MESSAGE_TYPE is "messageType", the
     * same text as CONVERSATION_MESSAGES_MESSAGE_TYPE. MESSAGE_PUPIL_NAME ("pupilName") and
     * MESSAGE_PUPIL_NAME_FOR_PARENT ("pupilNameForParent") are separate keys.
     */
    public static final String TABLE_MESSAGES = "Messages";
    public final static String MESSAGE_TOPIC = "topic";
    public final static String MESSAGE_CONTENT = "content";
    public final static String MESSAGE_START_DATE = "startDate";
    public final static String MESSAGE_SENDER_NAME = "senderName";
    public final static String MESSAGE_IS_OWNED = "isOwned";
    public final static String MESSAGE_PUPIL_ID = "pupilId";
    public final static String MESSAGE_PUPIL_NAME = "pupilName";
    public final static String MESSAGE_PUPIL_NAME_FOR_PARENT = "pupilNameForParent";
    public final static String MESSAGE_RECIPIENT_NAME = "recipientName";
    public final static String MESSAGE_RECIPIENTS_COUNT = "recipientsCount";
    public final static String MESSAGE_IS_PRIVATE = "isPrivate";
    public final static String MESSAGE_ARE_PARENTS_INVITED = "areParentsInvited";
    public final static String MESSAGE_ARE_PUPILS_INVITED = "arePupilsInvited";
    public final static String MESSAGE_IS_VIDEO_CONFERENCE = "isVideoConference";
    public final static String MESSAGE_EVENT_DATE = "eventDate";
    public final static String MESSAGE_END_DATE = "endDate";
    public final static String MESSAGE_ALL_DAY_EVENT = "allDayEvent";
    public final static String MESSAGE_APPLICATION_VERSION = "applicationVersion";
    public final static String MESSAGE_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String MESSAGE_DUE_DATE = "dueDate";
    public final static String MESSAGE_RECIPIENTS_TYPE = "recipientsType";
    public final static String MESSAGE_IS_SIGNED = "isSigned";
    public final static String MESSAGE_HAS_SIGNATURE = "hasSignature";
    /**
     * SYSTEM_MESSAGES_SYSTEM_MESSAGE_PROPERTIES is defined as this constant, so changing this text
     * changes both; since both are compile-time constants, classes using either must be recompiled
     * to see the new text.
     */
    public final static String MESSAGE_MESSAGE_PROPERTIES = "messageProperties";
    public final static String MESSAGE_NUMBER_SIGNED = "numberSigned";
    public final static String MESSAGE_IS_DONE = "isDone";
    public final static String MESSAGE_CREATED_AS_ACTOR_TYPE = "createdAsActorType";
    public final static String MESSAGE_SIGNATURE_REQUIRED = "signatureRequired";
    public final static String MESSAGE_SIGNED_BY_USER_NAME = "signedByUserName";
    public final static String MESSAGE_SIGNING_DATE = "signingDate";
    /**
     * The texts differ from the constant names: this one reads "paymentAmountPerPupil" and the
     * next reads "paymentCurrency".
     */
    public final static String MESSAGE_PAYMENT_AMOUNT = "paymentAmountPerPupil";
    public final static String MESSAGE_PAYMENT_CURRENCY_TYPE = "paymentCurrency";
    public final static String MESSAGE_NUMBER_PAYMENTS = "numberPayments";
    public final static String MESSAGE_MAX_PARENT_PARTICIPANTS = "maxParentParticipants";
    public final static String MESSAGE_MAX_PUPIL_PARTICIPANTS = "maxPupilParticipants";
    public final static String MESSAGE_NUMBER_ATTENDING = "numberAttending";
    public final static String MESSAGE_NUMBER_ATTENDING_PARENTS = "numberAttendingParents";
    public final static String MESSAGE_NUMBER_ATTENDING_PUPILS = "numberAttendingPupils";
    public final static String MESSAGE_TYPE = "messageType";
    public final static String MESSAGE_IS_READ = "isRead";
    public final static String MESSAGE_IS_COMPLETED_BY_SENDER = "isCompletedBySender";
    public final static String MESSAGE_HAS_UNREAD_INSTANT_MESSAGES = "hasUnreadInstantMessages";
    public final static String MESSAGE_INSTANT_MESSAGES_COUNT = "instantMessagesCount";
    public final static String MESSAGE_INSTANT_MESSAGES_ALLOWED = "instantMessagesAllowed";
    public final static String MESSAGE_ALLOW_MULTIPLE_SURVEY_OPTIONS = "allowMultipleSurveyOptions";
    public final static String MESSAGE_IS_ATTENDING = "isAttending";
    public final static String MESSAGE_PAYMENT_IS_PAID = "isPaid";
    public final static String MESSAGE_ID = "messageId";
    public final static String MESSAGE_PAYMENT_CLOSED = "paymentClosed";
    public final static String MESSAGE_PAYMENT_OPTIONS = "paymentOptions";
    public final static String MESSAGE_PAYMENT_ORDER_ID = "paymentOrderId";
    public final static String MESSAGE_OLD_TIME = "oldTime";
    public final static String MESSAGE_NEW_TIME = "newTime";
    /**
     * Unlike the keys around them, these two start with a capital, matching
     * MESSAGE_PROPERTY_CHANGES and the MSG_PROPERTIES_ keys near the end; they compare unequal to
     * "date" or "text".
     */
    public final static String MESSAGE_CHANGES_DATE = "Date";
    public final static String MESSAGE_CHANGES_NOTE = "Text";
    public final static String MESSAGE_PARENT_REGISTRATIO_OPEN_UNTIL = "parentRegistratioOpenUntil";
    public final static String MESSAGE_PUPIL_REGISTRATIO_OPEN_UNTIL = "pupilRegistratioOpenUntil";

    /**
     * Several keys here repeat texts from the Messages block, such as "isAttending", "isRead",
     * "hasSignature", "signingDate", "numberAttendingPupils" and "numberAttendingParents", so a
     * value read under either prefix comes from the same key.
     */
    public static final String TABLE_MESSAGE_RELATED_PUPILS = "MessageRelatedPupils";
    public final static String MESSAGE_PUPILS_MESSAGE_ID = "messageId";
    public final static String MESSAGE_PUPILS_PUPIL_ID = "pupilId";
    public final static String MESSAGE_PUPILS_PUPIL_NAME = "pupilName";
    public final static String MESSAGE_PUPILS_SCHOOL_ID = "schoolId";
    public final static String MESSAGE_PUPILS_IS_ATTENDING = "isAttending";
    public final static String MESSAGE_PUPILS_IS_PUPIL_ATTENDING = "isPupilAttending";
    public final static String MESSAGE_PUPILS_ARE_PARENTS_ATTENDING = "areParentsAttending";
    public final static String MESSAGE_PUPILS_NUMBER_ATTENDING_PUPILS = "numberAttendingPupils";
    public final static String MESSAGE_PUPILS_NUMBER_ATTENDING_PARENTS = "numberAttendingParents";
    public final static String MESSAGE_PUPILS_IS_READ = "isRead";
    public final static String MESSAGE_PUPILS_HAS_SIGNATURE = "hasSignature";
    public final static String MESSAGE_PUPILS_SIGNING_DATE = "signingDate";
    public final static String MESSAGE_PUPILS_APPLICATION_TYPE = "applicationType";
    public final static String MESSAGE_PUPILS_HAS_PAYMENT = "hasPayment";
    public final static String MESSAGE_PUPILS_PAYMENT_TYPE = "paymentType";
    public final static String MESSAGE_PUPILS_PAYMENT_DATE = "paymentDate";
    public final static String MESSAGE_PUPILS_PAYMENT_REFERENCE = "paymentReference";
    public final static String MESSAGE_PUPILS_CREATED_AS_ACTOR_TYPE = "createdAsActorType";
    public final static String MESSAGE_PUPILS_HAS_UNREAD_INSTANT_MESSAGES = "hasUnreadInstantMessages";
    public final static String MESSAGE_PUPILS_INSTANT_MESSAGES_COUNT = "instantMessagesCount";
    public final static String MESSAGE_PUPILS_HAS_MULTIPLE_INSTANT_MESSAGE_GROUPS = "hasMultipleInstantMessagesGroups";
    public final static String MESSAGE_PUPILS_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String MESSAGE_PUPILS_USER_RECIPIENTS_NAMES = "userRecipientsNames";
    public final static String MESSAGE_PUPILS_USER_RECIPIENTS_IDS = "userRecipientsIds";
    public final static String MESSAGE_PUPILS_SCHOOL_CLASS_NAME = "schoolClassName";
    public final static String MESSAGE_PUPILS_SIGNED_BY_USER_NAME = "signedByUserName";
    public final static String MESSAGE_PUPILS_SIGNED_BY_USER_ID = "signedByUserId";
    public final static String MESSAGE_PUPILS_PAYMENT_ACCEPTED_BY_USER_NAME = "paymentAcceptedByUserName";
    public final static String MESSAGE_PUPILS_PAYMENT_ACCEPTED_BY_USER_ID = "paymentAcceptedByUserId";
    public final static String MESSAGE_PUPILS_PAYED_BY_USER_NAME = "payedByUserName";
    public final static String MESSAGE_PUPILS_PAYED_BY_USER_ID = "payedByUserId";
    public final static String MESSAGE_PUPILS_ATTENDANCE_BY_USER_NAME = "attendaceChangedByUserName";
    public final static String MESSAGE_PUPILS_ATTENDANCE_BY_USER_ID = "attendaceChangedByUserId";
    public final static String MESSAGE_PUPILS_ATTENDANCE_DATE = "attendanceChangeDate";
    public final static String MESSAGE_PUPILS_MEMBERSHIP_TYPE = "membershipType";

    /**
     * MESSAGE_SURVEY_OPTIONS_OPTION_ORDER is "optionOrder", distinct from ORDER ("order") and from
     * MESSAGE_SURVEY_QUESTIONS_ORDER ("questionOrder").
     */
    public static final String TABLE_MESSAGE_SURVEY_OPTIONS = "MessageSurveyOptions";
    public final static String MESSAGE_SURVEY_OPTIONS_OPTION_TEXT = "optionText";
    public final static String MESSAGE_SURVEY_OPTIONS_MESSAGE_ID = "messageId";
    public final static String MESSAGE_SURVEY_OPTIONS_SELECTED_COUNT = "selectedCount";
    public final static String MESSAGE_SURVEY_OPTIONS_IS_SELECTED = "isSelected";
    public final static String MESSAGE_SURVEY_OPTIONS_OPTION_ORDER = "optionOrder";

    public static final String TABLE_MESSAGE_SURVEY_OPTION_ANSWERS = "MessageSurveyOptionAnswers";
    /**
     * Answers are keyed by "surveyOptionId", while MESSAGE_SURVEY_QUESTION_ANSWERS_QUESTION_ID
     * below uses "surveyQuestionId"; the two answer blocks do not share an id key.
     */
    public final static String MESSAGE_SURVEY_OPTION_ANSWERS_SURVEY_OPTION_ID = "surveyOptionId";
    public final static String MESSAGE_SURVEY_OPTION_ANSWERS_PUPIL_ID = "pupilId";
    public final static String MESSAGE_SURVEY_OPTION_ANSWERS_PUPIL_NAME = "pupilName";
    public final static String MESSAGE_SURVEY_OPTION_ANSWERS_MESSAGE_ID = "messageId";
    public final static String MESSAGE_SURVEY_OPTION_ANSWERS_CREATOR_FULL_NAME = "creatorFullName";

    public static final String TABLE_MESSAGE_SURVEY_QUESTIONS = "MessageSurveyQuestions";
    public final static String MESSAGE_SURVEY_QUESTIONS_ANSWER_ID = "answerId";
    public final static String MESSAGE_SURVEY_QUESTIONS_QUESTION_TYPE = "questionType";
    public final static String MESSAGE_SURVEY_QUESTIONS_TEXT = "questionText";
    public final static String MESSAGE_SURVEY_QUESTIONS_ORDER = "questionOrder";
    public final static String MESSAGE_SURVEY_QUESTIONS_ALLOW_MULTI_SELECT = "allowMultiSelect";
    public final static String MESSAGE_SURVEY_QUESTIONS_OPTIONS = "options";
    public final static String MESSAGE_SURVEY_QUESTIONS_SELECTED_OPTIONS = "selectedOptions";
    public final static String MESSAGE_SURVEY_QUESTIONS_USER_COMMENT = "userComment";
    public final static String MESSAGE_SURVEY_QUESTIONS_TOTAL_VOTES = "totalVotes";
    public final static String MESSAGE_SURVEY_QUESTIONS_VOTES_PER_OPTION = "votesPerOption";
    public final static String MESSAGE_SURVEY_QUESTIONS_IS_MANDATORY = "isMandatory";

    public static final String TABLE_MESSAGE_SURVEY_QUESTION_ANSWERS = "MessageSurveyQuestionAnswers";
    public final static String MESSAGE_SURVEY_QUESTION_ANSWERS_QUESTION_ID = "surveyQuestionId";

    /**
     * TEACHERTOCLASSES_TEACHER_USER_ID ("teacherUserId") and TEACHERTOCLASSES_TEACHER_ID
     * ("teacherId") are two different keys; "teacherId" is also used by the timetable, meeting and
     * absence blocks.
     */
    public static final String TABLE_TEACHERTOCLASSES = "TeacherToClasses";
    public final static String TEACHERTOCLASSES_CLASS_ID = "classId";
    public final static String TEACHERTOCLASSES_SUBJECT = "subject";
    public final static String TEACHERTOCLASSES_SHARE_MESSAGE = "shareMessageWithColleagues";
    public final static String TEACHERTOCLASSES_TEACHER_USER_ID = "teacherUserId";
    public final static String TEACHERTOCLASSES_TEACHER_ID = "teacherId";
    public final static String TEACHERTOCLASSES_FIRST_NAME = "firstName";
    public final static String TEACHERTOCLASSES_LAST_NAME = "lastName";
    public final static String TEACHERTOCLASSES_TEACHER_ROLE = "teacherRole";
    /**
     * The three quiet-hours texts match USER_QUIET_HOURS_FROM_UTC, USER_QUIET_HOURS_TO_UTC and
     * USER_QUIET_ON_WEEKENDS exactly.
     */
    public final static String TEACHERTOCLASSES_QUIET_HOURS_FROM_UTC = "quietHoursFromUtc";
    public final static String TEACHERTOCLASSES_QUIET_HOURS_TO_UTC = "quietHoursToUtc";
    public final static String TEACHERTOCLASSES_QUIET_ON_WEEKENDS = "quietOnWeekends";
    public final static String TEACHERTOCLASSES_PUPIL_SORT_ORDER = "pupilSortOrder";
    public final static String TEACHERTOCLASSES_CLASS_TRANSLATIONS_ALLOWED = "classTranslationsAllowed";
    public final static String TEACHERTOCLASSES_SCHOOL_TRANSLATIONS_ALLOWED = "schoolTranslationsAllowed";
    public final static String TEACHERTOCLASSES_BLOCK_CALLER_ID = "blockCallerId";

    public static final String TABLE_COUNTRIES = "Countries";
    public final static String COUNTRIES_NAME = "name";
    public final static String COUNTRIES_NATIVE_NAME = "nativeName";

    /**
     * The amount keys are distinct: "amount", "dueAmount" and "paidAmount". PAYMENTS_MEMBER_COUNT
     * reads "membersCount", and PAYMENTS_REQUEST_MEMBER_ID ("paymentRequestMemberId") differs from
     * PAYMENT_REQUEST_ID ("paymentRequestId") below.
     */
    public static final String TABLE_PAYMENTS = "Payments";
    public final static String PAYMENTS_ORGANIZATION_ID = "organizationId";
    public final static String PAYMENTS_PAID_COUNT = "paidCount";
    public final static String PAYMENTS_IS_MANUAL = "isManual";
    public final static String PAYMENTS_AMOUNT = "amount";
    public final static String PAYMENTS_COST_CENTER_NAME = "costCenterName";
    public final static String PAYMENTS_COST_CENTER_CODE = "costCenterCode";
    public final static String PAYMENTS_DUE_AMOUNT = "dueAmount";
    public final static String PAYMENTS_IS_CLOSED = "isClosed";
    public final static String PAYMENTS_REASON = "reason";
    public final static String PAYMENTS_REQUEST_MEMBER_ID = "paymentRequestMemberId";
    public final static String PAYMENTS_PART_PAID_COUNT = "partPaidCount";
    public final static String PAYMENTS_CREATED_BY_NAME = "createdByName";
    public final static String PAYMENTS_CURRENCY = "currency";
    public final static String PAYMENTS_EXTERNAL_KEY = "externalKey";
    public final static String PAYMENTS_PAID_AMOUNT = "paidAmount";
    public final static String PAYMENTS_MEMBER_COUNT = "membersCount";
    public final static String PAYMENTS_ORGANIZATION_NAME = "organizationName";
    public final static String PAYMENTS_PAYMENT_METHOD = "paymentMethod";
    public final static String PAYMENTS_PAYER_IBAN = "payerIban";
    public final static String PAYMENTS_PAYER_BIC = "payerBic";
    public final static String PAYMENTS_PAYER_NAME = "payerName";

    public static final String TABLE_PAYMENT_REQUEST_MEMBERS = "PaymentRequestMembers";
    public final static String PAYMENT_REQUEST_ID = "paymentRequestId";
    public final static String PAYMENT_REQUEST_STATUS = "status";
    public final static String PAYMENT_REQUEST_REFERENCE_NUMBER = "referenceNumber";
    /**
     * The constant names and their texts differ: code reading the pupil first name through this
     * constant reads the key "text1", and the last name reads "text2".
     */
    public final static String PAYMENT_REQUEST_PUPIL_FIRST_NAME = "text1";
    public final static String PAYMENT_REQUEST_PUPIL_LAST_NAME = "text2";

    /**
     * "lesson" here is the same text as TIMETABLE_ITEMS_LESSON, and LESSON_TIMES_ITEMS_SCHOOL_ID
     * shares "schoolId" with the other schoolId keys.
     */
    public static final String TABLE_LESSON_TIMES = "LessonTimes";
    public final static String LESSON_TIMES_ITEMS_START_TIME = "startTime";
    public final static String LESSON_TIMES_ITEMS_LESSON = "lesson";
    public final static String LESSON_TIMES_ITEMS_END_TIME = "endTime";
    public final static String LESSON_TIMES_ITEMS_SCHOOL_ID = "schoolId";

    public static final String TABLE_TIMETABLE_ITEMS = "TimeTableItems";
    public final static String TIMETABLE_ITEMS_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String TIMETABLE_ITEMS_SCHOOL_CLASS_NAME = "schoolClassName";
    public final static String TIMETABLE_ITEMS_DAY_OF_WEEK = "dayOfWeek";
    public final static String TIMETABLE_ITEMS_LESSON = "lesson";
    public final static String TIMETABLE_ITEMS_TEACHER_ID = "teacherId";
    public final static String TIMETABLE_ITEMS_TEACHER_NAME = "teacherName";
    public final static String TIMETABLE_ITEMS_ROOM_NAME = "roomName";
    public final static String TIMETABLE_ITEMS_SCHOOL_ID = "schoolId";
    public final static String TIMETABLE_ITEMS_SUBJECT = "subject";

    /**
     * "start" and "end" are shared with the slot, consultation and interview blocks, and
     * "durationMinutes" with CONSULTATION_APPOINTMENTS_DURATION_MINUTES; "meetingId" matches
     * PARENT_TEACHER_MEETING_SLOTS_MEETING_ID.
     */
    public static final String TABLE_PARENT_TEACHER_MEETINGS = "ParentTeacherMeetings";
    public final static String PARENT_TEACHER_MEETINGS_TEACHER_ID = "teacherId";
    public final static String PARENT_TEACHER_MEETINGS_CLASS_ID = "classId";
    public final static String PARENT_TEACHER_MEETINGS_SUBJECT = "subject";
    public final static String PARENT_TEACHER_MEETINGS_DURATION_MINUTES = "durationMinutes";
    public final static String PARENT_TEACHER_MEETINGS_DEADLINE = "deadline";
    public final static String PARENT_TEACHER_MEETINGS_START = "start";
    public final static String PARENT_TEACHER_MEETINGS_END = "end";
    public final static String PARENT_TEACHER_MEETINGS_INTERVIEW_ID = "interviewId";
    public final static String PARENT_TEACHER_MEETINGS_TEACHER_FULL_NAME = "teacherFullName";
    public final static String PARENT_TEACHER_MEETINGS_MEETING_ID = "meetingId";

    public static final String TABLE_PARENT_TEACHER_MEETING_SLOTS = "ParentTeacherMeetingSlots";
    public final static String PARENT_TEACHER_MEETING_SLOTS_END = "end";
    public final static String PARENT_TEACHER_MEETING_SLOTS_MEETING_ID = "meetingId";
    public final static String PARENT_TEACHER_MEETING_SLOTS_PUPIL_NAME = "pupilName";
    public final static String PARENT_TEACHER_MEETING_SLOTS_TEACHER_ID = "teacherId";
    public final static String PARENT_TEACHER_MEETING_SLOTS_TEACHER_NAME = "teacherName";
    public final static String PARENT_TEACHER_MEETING_SLOTS_BOOKED = "booked";
    public final static String PARENT_TEACHER_MEETING_SLOTS_START = "start";
    public final static String PARENT_TEACHER_MEETING_SLOTS_PUPIL_ID = "pupilId";
    public final static String PARENT_TEACHER_MEETING_SLOTS_CLASS_ID = "classId";

    /**
     * ATTENDANCES_CLASS_NAME reads "nameOfTheClass", distinct from PUPIL_CLASS_NAME ("className"),
     * and ATTENDANCES_PUPIL_MASTER_DATA_ID shares "pupilMasterDataId" with PUPILS_MASTER_DATA_ID.
     */
    public static final String TABLE_ATTENDANCES = "ClassRegisterAttendances";
    public final static String ATTENDANCES_PUPIL_ID = "pupilId";
    public final static String ATTENDANCES_PUPIL_FIRST_NAME = "pupilFirstName";
    public final static String ATTENDANCES_PUPIL_LAST_NAME = "pupilLastName";
    public final static String ATTENDANCES_CLASS_NAME = "nameOfTheClass";
    public final static String ATTENDANCES_IS_FULL_DAY = "isFullDay";
    public final static String ATTENDANCES_NOTES = "notes";
    public final static String ATTENDANCES_PUPIL_MASTER_DATA_ID = "pupilMasterDataId";
    public final static String ATTENDANCES_TYPE = "attendanceType";
    public final static String ATTENDANCES_CLASS_ID = "classId";
    public final static String ATTENDANCES_SCHOOL_ID = "schoolId";
    public final static String ATTENDANCES_START_DATE_TIME = "startDateTime";
    public final static String ATTENDANCES_END_DATE_TIME = "endDateTime";
    public final static String ATTENDANCES_LAST_EDITED_BY_NAME = "lastEditedByName";

    public static final String TABLE_USER = "Users";
    public final static String USER_EMAIL = "email";
    public final static String USER_APP_LANG_CODE = "appLanguageCode";
    public final static String USER_FIRST_NAME = "firstName";
    public final static String USER_LAST_NAME = "lastName";
    public final static String USER_LANG_CODE = "languageCode";
    public final static String USER_QUIET_HOURS_FROM_UTC = "quietHoursFromUtc";
    public final static String USER_QUIET_HOURS_TO_UTC = "quietHoursToUtc";
    public final static String USER_QUIET_ON_WEEKENDS = "quietOnWeekends";
    public final static String USER_APPLICATION_RATING = "applicationRating";
    public final static String USER_RATING_COMMENT = "ratingComment";
    public final static String USER_ASK_FOR_RATING_ON_DATE = "askForRatingOnDate";
    /**
     * USER_PHONE_NUMBER begins with a capital ("PhoneNumber"), while the numbered phone keys below
     * begin in lower case, so it will not match "phoneNumber".
     */
    public final static String USER_PHONE_NUMBER = "PhoneNumber";
    public final static String USER_PHONE_NUMBER_1 = "phoneNumber1";
    public final static String USER_PHONE_NUMBER_1_COUNTRY = "phoneNumber1Country";
    public final static String USER_PHONE_NUMBER_2 = "phoneNumber2";
    public final static String USER_PHONE_NUMBER_2_COUNTRY = "phoneNumber2Country";
    public final static String USER_TITLE = "title";
    public final static String USER_ACTOR_TYPE = "actorType";
    public final static String USER_MULTIPLE_ROLES_ENABLED = "multipleRolesEnabled";
    public final static String USER_EMAIL_NOTIFICATIONS_ENABLED = "emailNotificationsEnabled";
    public final static String USER_OPEN_FOR_PARENTS_DISCUSSIONS = "openForParentsDiscussions";
    public final static String USER_MARKETING_EMAILS_ALLOWED = "marketingEmailsAllowed";
    public final static String USER_IS_GLOBAL_ADMIN = "isGlobalAdmin";
    public final static String USER_RELATED_ACTOR_ID = "relatedActorId";
    public final static String USER_IS_DEMO_ACCOUNT = "isDemoAccount";

    /**
     * ACTIVITY_FEED_ITEMS_CRATED_AT holds "createdAt", the same text as CREATED_AT, and
     * ACTIVITY_FEED_ITEMS_ACTOR_TYPE shares "actorType" with USER_ACTOR_TYPE.
     */
    public static final String TABLE_ACTIVITY_FEED_ITEMS = "ActivityFeedItems";
    public final static String ACTIVITY_FEED_ITEMS_USER_ID = "userId";
    public final static String ACTIVITY_FEED_ITEMS_IS_READ = "isRead";
    public final static String ACTIVITY_FEED_ITEMS_ORGANIZATION_ID = "organizationId";
    public final static String ACTIVITY_FEED_ITEMS_PUPIL_ID = "pupilId";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_CREATED_BY_NAME = "actionCreatedByName";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PARAMS = "actionParams";
    public final static String ACTIVITY_FEED_ITEMS_ACTOR_TYPE = "actorType";
    public final static String ACTIVITY_FEED_ITEMS_CLASS_ID = "classId";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_KEY = "actionKey";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_LINK = "actionLink";
    public final static String ACTIVITY_FEED_ITEMS_APPLICATION_TYPE = "applicationType";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_ICON_ID = "actionIconId";
    /**
     * The ACTION_PROMOTION_ constants hold texts starting with "promotion", not "actionPromotion",
     * so they read keys such as "promotionKey" and "promotionLink".
     */
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PROMOTION_ICON_ID = "promotionIconId";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PROMOTION_KEY = "promotionKey";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PROMOTION_TITLE = "promotionTitle";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PROMOTION_CONTENT = "promotionContent";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PROMOTION_BUTTON_TITLE = "promotionButtonTitle";
    public final static String ACTIVITY_FEED_ITEMS_ACTION_PROMOTION_LINK = "promotionLink";
    public final static String ACTIVITY_FEED_ITEMS_CRATED_AT = "createdAt";

    /**
     * A name with no keys declared after it in its own block.
     */
    public static final String TABLE_MESSAGE_TEMPLATES = "MessageTemplates";

    public static final String TABLE_SCHOOL = "Schools";
    public final static String SCHOOL_APPLICATION_TYPE = "applicationType";
    /**
     * SCHOOL_APP_INTEGRATION reads "appsIntegrationsEnabled", distinct from CLASS_APPS_ENABLED
     * ("schoolAppsIntegrationsEnabled"), whereas SCHOOL_ARE_TRANSLATION_ALLOWED shares
     * "areTranslationsAllowed" with CLASS_ARE_TRANSLATION_ALLOWED.
     */
    public final static String SCHOOL_APP_INTEGRATION = "appsIntegrationsEnabled";
    public final static String SCHOOL_ARE_TRANSLATION_ALLOWED = "areTranslationsAllowed";
    public final static String SCHOOL_FREE_TUTORING_ELIGIBLE = "freeTutoringEligible";
    public final static String SCHOOL_COUNTRY = "country";

    public static final String TABLE_SCHOOL_INFO_ITEMS = "SchoolInfoItems";
    public final static String SCHOOL_INFO_ITEMS_ID = "id";
    public final static String SCHOOL_INFO_ITEMS_SCHOOL_ID = "schoolId";
    public final static String SCHOOL_INFO_ITEMS_ITEM_TYPE = "itemType";
    public final static String SCHOOL_INFO_ITEMS_TITLE = "title";
    public final static String SCHOOL_INFO_ITEMS_ACTION_TEXT = "actionText";
    public final static String SCHOOL_INFO_ITEMS_CONTENT = "content";
    public final static String SCHOOL_INFO_ITEMS_ORDER = "order";
    public final static String SCHOOL_INFO_ITEMS_CREATED_AT = "createdAt";
    public final static String SCHOOL_INFO_ITEMS_UPDATED_AT = "updatedAt";
    public final static String SCHOOL_INFO_ITEMS_LAST_EDITED_DATE = "lastEditedDate";
    public final static String SCHOOL_INFO_ATTACHMENTS_COUNT = "attachmentsCount";
    public final static String SCHOOL_INFO_ATTACHMENTS = "attachments";

    public static final String TABLE_TEACHER_ABSENCES = "TeacherAbsences";
    public final static String TEACHER_ABSENCES_TEACHER_ID = "teacherId";
    public final static String TEACHER_ABSENCES_TEACHER_NAME = "teacherName";
    public final static String TEACHER_ABSENCES_ABSENT_FROM = "absentFrom";
    public final static String TEACHER_ABSENCES_ABSENT_TO = "absentTo";
    public final static String TEACHER_ABSENCES_REPLACEMENT_TYPE = "replacementType";
    public final static String TEACHER_ABSENCES_SCHOOL_ID = "schoolId";

    public final static String TABLE_ORGANIZATION_CLASSES_NAMES = "OrganizationClassesNames";
    public final static String ORGANIZATION_CLASSES_NAMES_SCHOOL_ID = "schoolId";
    public final static String ORGANIZATION_CLASSES_NAMES_NAME = "name";
    public final static String ORGANIZATION_CLASSES_NAMES_PICTURE_ID = "pictureId";

    /**
     * SCHOOL_PROPERTIES_UPDATE_AT holds "updatedAt", the same text as UPDATED_AT.
     */
    public final static String TABLE_SCHOOL_PROPERTIES = "SchoolProperties";
    public final static String SCHOOL_PROPERTIES_ID = "id";
    public final static String SCHOOL_PROPERTIES_IS_ACTIVE = "isActive";
    public final static String SCHOOL_PROPERTIES_UPDATE_AT = "updatedAt";

    public final static String TABLE_SERVICES_CATEGORY = "FoxServicesCategories";
    public final static String SERVICES_CATEGORY_KEY = "categoryKey";
    public final static String SERVICES_CATEGORY_ID = "categoryId";

    public final static String TABLE_SERVICE = "FoxServices";
    /**
     * The title and description keys are plural ("titles", "descriptions"), separate from the
     * singular defaultTitle and defaultDescription keys.
     */
    public final static String SERVICES_TITLE = "titles";
    public final static String SERVICES_DESCRIPTION = "descriptions";
    public final static String SERVICES_DEFAULT_TITLE = "defaultTitle";
    public final static String SERVICES_DEFAULT_DESCRIPTION = "defaultDescription";
    public final static String SERVICE_SCHOOL_ID = "schoolId";
    public final static String SERVICES_URL = "serviceUrl";
    public final static String SERVICES_URL_NO_CONSENT = "serviceUrlNoConsent";
    public final static String SERVICES_ACTION_BUTTON_LABELS = "actionButtonLabels";
    public final static String SERVICES_INQUIRY_FORM = "inquiryForm";
    public final static String SERVICES_REQUEST_CONSENT = "requestConsent";
    public final static String SERVICES_COUNTRY = "country";

    /**
     * The constant name and its text differ: this name string is "Common".
     */
    public final static String TABLE_INVENTORIES = "Common";
    public final static String INVENTORIES_ITEM_TYPE = "itemType";
    public final static String INVENTORIES_SCHOOL_ID = "schoolId";
    public final static String INVENTORIES_SCHOOL_NAME = "schoolName";
    public final static String INVENTORIES_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String INVENTORIES_TEACHER_ROLE = "teacherRole";
    public final static String INVENTORIES_NAME = "name";
    public final static String INVENTORIES_SCHOOL_CLASS_NAME = "schoolClassName";
    public final static String INVENTORIES_IS_ACTIVE = "isActive";
    public final static String INVENTORIES_HAS_UNREAD_MESSAGES = "hasUnreadMessages";
    public final static String INVENTORIES_IS_FOX_ADMIN = "isFoxAdmin";
    public final static String INVENTORIES_COLOR_CODE = "colorCode";
    public final static String INVENTORIES_SCHOOL_CLASS_PICTURE_ID = "schoolClassPictureId";
    public final static String INVENTORIES_HAS_UNREAD_DISCUSSIONS = "hasUnreadDiscussions";
    public final static String INVENTORIES_IS_CONNECTED_TO_PRINCIPAL = "isConnectedToPrincipal";
    public final static String INVENTORIES_IS_SCHOOL_VALID = "isSchoolValid";
    public final static String INVENTORIES_IS_TEAM_CLASS = "isTeamClass";
    public final static String INVENTORIES_SCHOOL_HOLDER = "schoolHolder";
    public final static String INVENTORIES_SCHOOL_ORGANIZATION_TYPE = "schoolOrganizationType";
    public final static String INVENTORIES_ORGANIZATION_PARTICIPANTS_TYPE = "organizationParticipantsType";
    public final static String INVENTORIES_IS_SCHOOL_TERMINATED = "isSchoolTerminated";
    public final static String INVENTORIES_PURCHASED_FEATURE = "purchasedFeature";
    public final static String INVENTORIES_PURCHASED_UNTIL = "purchasedUntil";
    public final static String INVENTORIES_IS_TEST_ORGANIZATION = "isTestOrganization";
    public final static String INVENTORIES_CAN_CREATE_CLASSES = "canCreateClasses";
    public final static String INVENTORIES_HAS_UNREAD_NEWS = "hasUnreadNews";
    public final static String INVENTORIES_APPLICATION_TYPE = "applicationType";
    public final static String INVENTORIES_MIGRATING_PENDING = "migrationPending";

    /**
     * CONSULTATIONS_ID is "consultationId", the same text as
     * CONSULTATION_APPOINTMENTS_CONSULTATION_ID, so both constants read one key.
     */
    public final static String TABLE_CONSULTATIONS = "Consultations";
    public final static String CONSULTATIONS_TITLE = "title";
    public final static String CONSULTATIONS_CREATED_BY_USER_NAME = "createdByUserName";
    public final static String CONSULTATIONS_START = "start";
    public final static String CONSULTATIONS_END = "end";
    public final static String CONSULTATIONS_APPOINTMENTS_COUNT = "appointmentsCount";
    public final static String CONSULTATIONS_AVAILABILITIES_COUNT = "availabilitiesCount";
    public final static String CONSULTATIONS_CLASS_NAMES = "classNames";
    public final static String CONSULTATIONS_HAS_UPDATES = "hasUpdates";
    public final static String CONSULTATIONS_ID = "consultationId";

    public final static String TABLE_CONSULTATION_APPOINTMENTS = "ConsultationAppointments";
    public final static String CONSULTATION_APPOINTMENTS_CONSULTATION_ID = "consultationId";
    public final static String CONSULTATION_APPOINTMENTS_HOST_NAME = "hostName";
    public final static String CONSULTATION_APPOINTMENTS_DURATION_MINUTES = "durationMinutes";
    /**
     * "userNames" and "userName" are separate keys despite differing by one letter.
     */
    public final static String CONSULTATION_APPOINTMENTS_USER_NAMES = "userNames";
    public final static String CONSULTATION_APPOINTMENTS_USER_NAME = "userName";
    public final static String CONSULTATION_APPOINTMENTS_USER_ID = "userId";
    public final static String CONSULTATION_APPOINTMENTS_TITLE = "title";
    public final static String CONSULTATION_APPOINTMENTS_HOSTS_INFO = "hostsInfo";
    public final static String CONSULTATION_APPOINTMENTS_HOST_DESCRIPTION = "hostDescription";
    public final static String CONSULTATION_APPOINTMENTS_INVITEES_INFO = "inviteesInfo";
    public final static String CONSULTATION_APPOINTMENTS_HOST_ID = "hostId";
    public final static String CONSULTATION_APPOINTMENTS_PUPIL_NAME = "pupilName";

    public final static String TABLE_PRINCIPALS = "Principals";
    public final static String PRINCIPALS_FIRST_NAME = "firstName";
    public final static String PRINCIPALS_LAST_NAME = "lastName";
    public final static String PRINCIPALS_SCHOOL_ID = "schoolId";

    public final static String TABLE_SYSTEM_MESSAGES = "SystemMessages";
    public final static String SYSTEM_MESSAGES_TOPIC = "topic";
    public final static String SYSTEM_MESSAGES_CONTENT = "content";
    public final static String SYSTEM_MESSAGES_RECIPIENT_NAME = "recipientName";
    public final static String SYSTEM_MESSAGES_PUPIL_NAME = "pupilName";
    public final static String SYSTEM_MESSAGES_SENDER_NAME = "senderName";
    public final static String SYSTEM_MESSAGES_LINK = "link";
    public final static String SYSTEM_MESSAGES_WAS_READ_ON = "wasReadOn";
    public final static String SYSTEM_MESSAGES_SCHOOL_NAME = "schoolName";
    public final static String SYSTEM_MESSAGES_SCHOOL_ID = "schoolId";
    public final static String SYSTEM_MESSAGES_SYSTEM_MESSAGE_TYPE = "systemMessageType";
    public final static String SYSTEM_MESSAGES_SCHOOL_CLASS_NAME = "schoolClassName";
    public final static String SYSTEM_MESSAGES_APPLICATION_TYPE = "applicationType";
    public final static String SYSTEM_MESSAGES_PURCHASED_FEATURE = "purchasedFeature";
    public final static String SYSTEM_MESSAGES_PURCHASED_UNTIL = "purchasedUntil";
    /**
     * Defined by reference to MESSAGE_MESSAGE_PROPERTIES rather than by a literal; it still counts
     * as a compile-time constant and holds "messageProperties".
     */
    public final static String SYSTEM_MESSAGES_SYSTEM_MESSAGE_PROPERTIES = MESSAGE_MESSAGE_PROPERTIES;
    public final static String SYSTEM_MESSAGES_RECIPIENT_ID = "recipientId";
    public final static String SYSTEM_MESSAGES_SCHOOL_CLASS_ID = "schoolClassId";
    public final static String SYSTEM_MESSAGES_PUPIL_ID = "pupilId";

    /**
     * Declared outside any TABLE_ block; its text matches no other constant in this class.
     */
    public static final String CONSULTATION_ONLINE = "online";

    public static final String TABLE_PARENT_TEACHER_INTERVIEWS = "ParentTeacherInterviews";
    public final static String PARENT_TEACHER_INTERVIEWS_CLASSES_IDS = "classesIds";
    public final static String PARENT_TEACHER_INTERVIEWS_START = "start";
    public final static String PARENT_TEACHER_INTERVIEWS_CREATOR_FIRST_NAME = "creatorFirstName";
    public final static String PARENT_TEACHER_INTERVIEWS_CREATOR_LAST_NAME = "creatorLastName";
    public final static String PARENT_TEACHER_INTERVIEWS_SCHOOL_ID = "schoolId";
    public final static String PARENT_TEACHER_INTERVIEWS_END = "end";

    /**
     * These keys sit just before TABLE_PARENT_TO_CHILD; PTC_IS_LEGAL_GUARDIAN ("isLegalGuardian")
     * differs only by case from PARENT_REG_IS_LEGAL ("IsLegalGuardian").
     */
    public static final String PTC_PARENT_USER_ID = "parentUserId";
    public static final String PTC_CHILD_ID = "childId";
    public static final String PTC_IS_LEGAL_GUARDIAN = "isLegalGuardian";
    public static final String PTC_RELATION_TYPE = "relationType";

    public static final String TABLE_PARENT_TO_CHILD = "ParentsToChildren";

    public static final String TABLE_PUPILS_LISTS = "PupilsLists";
    public static final String PUPILS_LISTS_CHECKED_PUPILS_COUNT = "checkedPupilsCount";
    public static final String PUPILS_LISTS_CREATOR_FULL_NAME = "creatorFullName";

    public static final String TABLE_PUPILS_LIST_ITEMS = "PupilsListItems";
    public static final String PUPILS_LIST_ITEMS_PUPIL_ID = "pupilId";
    public static final String PUPILS_LIST_ITEMS_PUPIL_FIRST_NAME = "pupilFirstName";
    public static final String PUPILS_LIST_ITEMS_PUPIL_LAST_NAME = "pupilLastName";
    public static final String PUPILS_LIST_ITEMS_PUPIL_FULL_NAME = "pupilFullName";
    public static final String PUPILS_LIST_ITEMS_PUPILS_LIST_ID = "pupilsListId";
    public static final String PUPILS_LIST_ITEMS_COMMENT = "comment";
    public static final String PUPILS_LIST_ITEMS_IS_SELECTED = "isSelected";

    /**
     * "userFirstName" and "pupilFirstName" are separate keys, as are "userLastName" and
     * "pupilLastName"; the remaining keys repeat the generic created, updated, version, isActive
     * and deleted texts.
     */
    public static final String TABLE_PUPILS_PARENTS = "PupilsParents";
    public static final String PUPILS_PARENTS_USER_ID = "userId";
    public static final String PUPILS_PARENTS_CLASS_ID = "classId";
    public static final String PUPILS_PARENTS_USER_PUPIL_ID = "pupilId";
    public static final String PUPILS_PARENTS_USER_FIRST_NAME = "userFirstName";
    public static final String PUPILS_PARENTS_USER_PUPIL_FIRST_NAME = "pupilFirstName";
    public static final String PUPILS_PARENTS_USER_LAST_NAME = "userLastName";
    public static final String PUPILS_PARENTS_USER_PUPIL_LAST_NAME = "pupilLastName";
    public static final String PUPILS_PARENTS_DELETED = "deleted";
    public static final String PUPILS_PARENTS_CREATED_AT = "createdAt";
    public static final String PUPILS_PARENTS_CREATED_BY = "createdBy";
    public static final String PUPILS_PARENTS_UPDATED_AT = "updatedAt";
    public static final String PUPILS_PARENTS_UPDATED_BY = "updatedBy";
    public static final String PUPILS_PARENTS_IS_ACTIVE = "isActive";
    public static final String PUPILS_PARENTS_VERSION = "version";
    public static final String PUPILS_PARENTS_OPEN_FOR_PARENTS_DISCUSSIONS = "openForParentsDiscussions";

    public static final String TABLE_ROLES_SCHOOL_CLASSES = "AllRolesSchoolClassesShort";
    public static final String ROLES_SCHOOL_CLASSES_NAME = "name";
    public static final String ROLES_SCHOOL_CLASSES_SCHOOL_ID = "schoolId";
    public static final String ROLES_SCHOOL_CLASSES_HAS_TIMETABLE = "hasTimeTable";

    /**
     * The MSG_PROPERTIES_ and MESSAGE_PROPERTY_ constants share texts: both PLACE constants hold
     * "Place" and both SCHOOL_SUBJECT constants hold "SchoolSubject", which differs by case from
     * TEACHERTOCLASSES_SUBJECT ("subject").
     */
    public static final String MSG_PROPERTIES_PLACE = "Place";
    public static final String MSG_PROPERTIES_SCHOOL_SUBJECT = "SchoolSubject";
    public static final String MSG_PROPERTIES_TIMETABLE = "TimetableChangeType";
    public static final String MSG_PROPERTIES_ADDITIONAL_CONTENT = "AdditionalContent";

    public static final String MESSAGE_PROPERTY_CHANGES = "Changes";
    public static final String MESSAGE_PROPERTY_PLACE = "Place";
    public static final String MESSAGE_PROPERTY_SCHOOL_SUBJECT = "SchoolSubject";

    /**
     * Each EXTRA_ value repeats its own constant name except EXTRA_GENDER_FILTER, whose text is
     * "filterGenderQuery"; code passing an extra under one of these names and reading it back must
     * use the same constant, not a literal built from the name.
     */
    public static final String EXTRA_GENDER_FILTER = "filterGenderQuery";
    public static final String EXTRA_MESSAGE_DATE_FILTER = "EXTRA_MESSAGE_DATE_FILTER";
    public static final String EXTRA_MESSAGE_TOPIC_FILTER = "EXTRA_MESSAGE_TOPIC_FILTER";
    public static final String EXTRA_MESSAGE_STATUS_FILTER = "EXTRA_MESSAGE_STATUS_FILTER";
    public static final String EXTRA_PROFILE_LANGUAGE_TITLE = "EXTRA_PROFILE_LANGUAGE_TITLE";
    public static final String EXTRA_MESSAGE_SHOW_INTERVIEWS_FILTER = "EXTRA_MESSAGE_SHOW_INTERVIEWS_FILTER";

    /**
     * Starts with a slash and contains a space. Appending "/" and an item name gives a path below
     * this folder, and if the path is placed in a URL the space must be percent-encoded as %20.
     */
    public static final String ALL_UPLOADS_FOLDER = "/Portfolios/All Uploads";
}
