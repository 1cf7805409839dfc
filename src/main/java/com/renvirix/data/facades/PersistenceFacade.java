/*
 * Builds one SQLite offline store per role for the mobile-service sync client, then serves typed
 * reads, inserts and deletes against its tables. initDatabase declares every table's columns on a
 * new store and only then initializes the client's sync context with it. Nearly every other method
 * first calls an initDatabaseIfNeed overload, so the store is open before a table is touched.
 * Reads build a filter with the client's remote table object, pass it to the matching sync table,
 * which answers from local rows, and block on the future. Which store a method uses depends on its
 * client: msClient.getServiceClient() paired with the active role, or a fixed role such as DEFAULT
 * or PRINCIPAL. Failures are either thrown to the caller or passed to handleException, which posts
 * an event for unauthorized errors and otherwise logs.
 */
package com.renvirix.data.facades;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvirix.R;
import com.renvirix.app.SchoolFoxApplication;
import com.renvirix.data.entities.Conversation;
import com.renvirix.data.entities.ConversationAttachment;
import com.renvirix.data.entities.ConversationMessages;
import com.renvirix.data.entities.ConversationUsers;
import com.renvirix.data.entities.Countries;
import com.renvirix.data.entities.FoxDriveItems;
import com.renvirix.data.entities.FoxServices;
import com.renvirix.data.entities.FoxServicesCategory;
import com.renvirix.data.entities.InstantMessageGroups;
import com.renvirix.data.entities.InstantMessages;
import com.renvirix.data.entities.Inventory;
import com.renvirix.data.entities.LessonTimes;
import com.renvirix.data.entities.MessageRelatedPupils;
import com.renvirix.data.entities.MessageSurveyOptionAnswers;
import com.renvirix.data.entities.MessageSurveyOptions;
import com.renvirix.data.entities.MessageTemplates;
import com.renvirix.data.entities.Messages;
import com.renvirix.data.entities.OrganizationClassesNames;
import com.renvirix.data.entities.ParentTeacherInterviews;
import com.renvirix.data.entities.ParentTeacherMeetingSlots;
import com.renvirix.data.entities.ParentTeacherMeetings;
import com.renvirix.data.entities.ParentUser;
import com.renvirix.data.entities.ParentsToChildren;
import com.renvirix.data.entities.Principals;
import com.renvirix.data.entities.Pupils;
import com.renvirix.data.entities.PupilsListItems;
import com.renvirix.data.entities.PupilsLists;
import com.renvirix.data.entities.PupilsParents;
import com.renvirix.data.entities.SchoolClasses;
import com.renvirix.data.entities.SchoolClassesShort;
import com.renvirix.data.entities.SchoolInfoItems;
import com.renvirix.data.entities.Schools;
import com.renvirix.data.entities.SystemMessages;
import com.renvirix.data.entities.TeacherAbsences;
import com.renvirix.data.entities.TeacherToClasses;
import com.renvirix.data.entities.Teachers;
import com.renvirix.data.entities.TimetableItems;
import com.renvirix.data.entities.Users;
import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse;
import com.renvirix.data.entities.classregister.response.ClassRegisterCommonModel;
import com.renvirix.data.entities.classregister.response.ClassRegisterRecord;
import com.renvirix.data.entities.consultations.response.ConsultationAppointmentResponse;
import com.renvirix.data.entities.consultations.response.ConsultationResponse;
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers;
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroups;
import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse;
import com.renvirix.data.entities.messages.payment.response.PaymentMemberResponse;
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestionAnswers;
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions;
import com.renvirix.data.enums.MessageTemplate;
import com.renvirix.data.enums.RoleType;
import com.renvirix.data.enums.SystemMessageType;
import com.renvirix.data.events.UnauthorizedErrorEvent;
import com.renvirix.data.model.feed.ActivityFeedItems;
import com.renvirix.data.model.schoolproperties.SchoolProperties;
import com.renvirix.presentation.model.messages.MessagesFilter;
import com.renvirix.presentation.model.messages.SearchFilter;
import com.renvirix.presentation.model.pupils.SortingOrder;
import com.renvirix.settings.SettingsFacade;
import com.renvirix.utils.CommonUtils;
import com.renvirix.utils.Constants;
import com.renvirix.utils.DateTimeUtils;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.collections.CollectionsKt;

/**
 * None of its four collaborator fields is assigned inside the class and none is null-checked, so
 * whoever creates the facade must set them before any method runs. Every public method waits on a
 * library future with get(), so each call blocks its calling thread until the local store answers.
 */
public class PersistenceFacade {

    /**
     * Log tag used by handleException when it writes a non-authorization error message.
     */
    private static final String TAG = PersistenceFacade.class.getSimpleName();
    /**
     * Source of the service clients. getServiceClient() and getServiceClient(role) decide which
     * client, and so which role's store file, a method reads or deletes from.
     */
    MSClient msClient;
    /**
     * Supplies the active role, the current user, the current class and pupil ids, and the
     * per-list hide-marked-names flag that several queries filter on.
     */
    SettingsFacade settingsFacade;
    /**
     * Resolves localized resource strings that some queries compare with stored column values,
     * such as the absence message type and the first-name sort order, so it must be set before
     * those methods run.
     */
    Context context;
    RemoteFacade remoteFacade;

    /**
     * Creates the role's store, declares every table on it and initializes the client's sync
     * context last. Any exception, including one from a single defineTable call, skips the
     * remaining steps and goes to handleException. The context then stays uninitialized, so the
     * next initDatabaseIfNeed call for this client tries the whole setup again.
     */
    public void initDatabase(MobileServiceClient mobileServiceClient, RoleType type) {
        try {
            MobileServiceSyncContext syncContext = mobileServiceClient.getSyncContext();
            // The role's name is part of the file name, so each role gets its own database file;
            // clear deletes the files with the same prefix. The null argument is the cursor
            // factory and 1 is the database version.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mobileServiceClient.getContext(), "SchoolFoxOfflineStore_" + type.toString(), null, 1);
            // All tables are declared before initialize runs below; a table left out here is
            // unknown to this store for reads and deletes.
            defineTableUser(localStore);
            defineTableSchool(localStore);
            defineTableSchoolClass(localStore);
            defineTableOrganizationClassesNames(localStore);
            defineTablePupils(localStore);
            defineTablePupilsLists(localStore);
            defineTablePupilsListItems(localStore);
            defineTableParentsToChild(localStore);
            defineTableTeachers(localStore);
            defineTableMessages(localStore);
            defineTableMessageRelatedPupils(localStore);
            defineTableClassRegisterAttendances(localStore);
            defineTableClassRegisters(localStore);
            defineTableClassRegisterRecords(localStore);
            defineTableConsultations(localStore);
            defineTableConsultationAppointments(localStore);
            defineTablePayments(localStore);
            defineTablePaymentRequest(localStore);
            defineTableMessageSurveyQuestions(localStore);
            defineTableMessageSurveyQuestionAnswers(localStore);
            defineTableMessageSurveyOptions(localStore);
            defineTableMessageSurveyOptionAnswers(localStore);
            defineTableTeacherToClasses(localStore);
            defineTableInstantMessages(localStore);
            defineTableConversationUsers(localStore);
            defineTableInstantMessageGroups(localStore);
            defineTableMessageTemplates(localStore);
            defineTableParentTeacherMeetings(localStore);
            defineTableParentTeacherMeetingSlots(localStore);
            defineTableParentTeacherInteviews(localStore);
            defineTableSystemMessages(localStore);
            defineTableCountries(localStore);
            defineTableFoxDriveItems(localStore);
            defineTableInventories(localStore);
            defineTableActivityFeedItems(localStore);
            defineTableSchoolInfoItems(localStore);
            defineTablePrincipals(localStore);
            defineTableTimeTableItems(localStore);
            defineLessonTimesTable(localStore);
            defineRolesSchoolClassesTable(localStore);
            defineTeacherAbsencesTable(localStore);
            defineFoxServices(localStore);
            defineFoxServiceCategories(localStore);
            defineTableSchoolProperty(localStore);
            definePupilsParents(localStore);
            defineConversations(localStore);
            defineConversationMessages(localStore);
            defineConversationAttachments(localStore);
            defineConversationUserGroups(localStore);
            defineConversationUserGroupUsers(localStore);
            // initialize binds the store and a basic sync handler to the context; get() waits
            // until it finishes, so isInitialized reports true once this line returns without
            // error.
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            // Setup errors are not rethrown, so callers of initDatabase cannot tell success from
            // failure except by checking the sync context afterwards.
            handleException(e);
        }
    }

    /**
     * Skips setup when the client's context is already initialized, which keeps the call cheap for
     * the many methods that run it first. The role only names the store file, so it has to be the
     * role the client belongs to.
     */
    public void initDatabaseIfNeed(MobileServiceClient client, RoleType role) {
        if (!client.getSyncContext().isInitialized())
            initDatabase(client, role);
    }

    /**
     * The form used by most reads: pairs the client from getServiceClient() with the active role
     * from settings. Only the client's state is checked, so a client already initialized keeps its
     * current store even if the active role in settings has changed.
     */
    public void initDatabaseIfNeed() {
        initDatabaseIfNeed(msClient.getServiceClient(), settingsFacade.getActiveRole());
    }

    /**
     * Rows of module switches per school, keyed by schoolId and moduleKey; the
     * prohibited-properties queries later read the rows whose isActive is false.
     */
    private void defineTableSchoolProperty(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("enabled", ColumnDataType.Boolean);
        tableDefinition.put("moduleKey", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);

        localStore.defineTable("SchoolProperties", tableDefinition);
    }

    /**
     * Local copy of user profiles, read by id in getUser and getParents. Besides name and contact
     * fields it keeps notification and language settings, rating prompt fields and quiet-hour
     * strings; askForRatingOnDate is its only Date column apart from the base timestamps.
     */
    private void defineTableUser(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("email", ColumnDataType.String);
        tableDefinition.put("title", ColumnDataType.String);
        tableDefinition.put("firstName", ColumnDataType.String);
        tableDefinition.put("lastName", ColumnDataType.String);
        tableDefinition.put("openForParentsDiscussions", ColumnDataType.Boolean);
        tableDefinition.put("phoneNumber1Country", ColumnDataType.String);
        tableDefinition.put("phoneNumber1", ColumnDataType.String);
        tableDefinition.put("phoneNumber2Country", ColumnDataType.String);
        tableDefinition.put("phoneNumber2", ColumnDataType.String);
        tableDefinition.put("actorType", ColumnDataType.String);
        tableDefinition.put("relatedActorId", ColumnDataType.String);

        tableDefinition.put("appLanguageCode", ColumnDataType.String);
        tableDefinition.put("languageCode", ColumnDataType.String);
        tableDefinition.put("emailNotificationsEnabled", ColumnDataType.Boolean);
        tableDefinition.put("marketingEmailsAllowed", ColumnDataType.Boolean);
        tableDefinition.put("multipleRolesEnabled", ColumnDataType.Boolean);

        tableDefinition.put("askForRatingOnDate", ColumnDataType.Date);
        tableDefinition.put("applicationRating", ColumnDataType.String);
        tableDefinition.put("ratingComment", ColumnDataType.String);

        tableDefinition.put("quietHoursFromUtc", ColumnDataType.String);
        tableDefinition.put("quietHoursToUtc", ColumnDataType.String);
        tableDefinition.put("quietOnWeekends", ColumnDataType.Boolean);
        tableDefinition.put("isDemoAccount", ColumnDataType.Boolean);
        localStore.defineTable("Users", tableDefinition);
    }

    /**
     * Rows linking a pupil, a parent user and a class. The later puts of createdAt and updatedAt
     * replace the Date types set by defineBaseDatabaseFields with String, because HashMap.put
     * keeps only the last value per key; id, createdBy, updatedBy, version and isActive are put
     * again with the same types they already had.
     */
    private void definePupilsParents(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("userId", ColumnDataType.String);
        tableDefinition.put("userFirstName", ColumnDataType.String);
        tableDefinition.put("userLastName", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilFirstName", ColumnDataType.String);
        tableDefinition.put("pupilLastName", ColumnDataType.String);
        tableDefinition.put("openForParentsDiscussions", ColumnDataType.Boolean);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);
        localStore.defineTable("PupilsParents", tableDefinition);
    }

    /**
     * Conversation headers read by organization and listed pinned first, then by lastMessageDate.
     * lastMessageDate is a String column, so that order is plain text order. As in PupilsParents,
     * the repeated createdAt and updatedAt puts turn those base Date columns into String.
     */
    private void defineConversations(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("topic", ColumnDataType.String);
        tableDefinition.put("notes", ColumnDataType.String);
        tableDefinition.put("lastMessagePreview", ColumnDataType.String);
        tableDefinition.put("lastMessageDate", ColumnDataType.String);
        tableDefinition.put("creatorFirstName", ColumnDataType.String);
        tableDefinition.put("creatorLastName", ColumnDataType.String);
        tableDefinition.put("isClosed", ColumnDataType.Boolean);
        tableDefinition.put("organizationId", ColumnDataType.String);
        tableDefinition.put("lastReadMessageId", ColumnDataType.String);
        tableDefinition.put("hasUnreadMessages", ColumnDataType.Boolean);
        tableDefinition.put("hasUserGroups", ColumnDataType.Boolean);
        tableDefinition.put("numberOfUserGroups", ColumnDataType.Integer);
        tableDefinition.put("isReadOnlyForMembers", ColumnDataType.Boolean);
        tableDefinition.put("muteConversation", ColumnDataType.Boolean);
        tableDefinition.put("numberOfParticipants", ColumnDataType.Integer);
        tableDefinition.put("numberOfAttachments", ColumnDataType.Integer);
        tableDefinition.put("conversationUserRole", ColumnDataType.String);
        tableDefinition.put("isOrganizationPowerUser", ColumnDataType.Boolean);
        tableDefinition.put("pinned", ColumnDataType.Boolean);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);
        localStore.defineTable("Conversations", tableDefinition);
    }

    /**
     * Single messages of a conversation; params is stored as an Other column and the edit and
     * delete times as Date. getConversationMessages orders them by the createdAt column from the
     * base fields, which stays Date here because it is not put again.
     */
    private void defineConversationMessages(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("conversationId", ColumnDataType.String);
        tableDefinition.put("messageType", ColumnDataType.String);
        tableDefinition.put("content", ColumnDataType.String);
        tableDefinition.put("creatorFirstName", ColumnDataType.String);
        tableDefinition.put("creatorLastName", ColumnDataType.String);
        tableDefinition.put("isCreatorPowerUser", ColumnDataType.Boolean);
        tableDefinition.put("params", ColumnDataType.Other);
        tableDefinition.put("inReplyToId", ColumnDataType.String);
        tableDefinition.put("inReplyToPreview", ColumnDataType.String);
        tableDefinition.put("inReplyToCreatorFirstName", ColumnDataType.String);
        tableDefinition.put("inReplyToCreatorLastName", ColumnDataType.String);
        tableDefinition.put("inReplyToUpdatedAt", ColumnDataType.Date);
        tableDefinition.put("inReplyToDeletedAt", ColumnDataType.Date);
        tableDefinition.put("editedAt", ColumnDataType.Date);
        tableDefinition.put("deletedAt", ColumnDataType.Date);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);

        localStore.defineTable("ConversationMessages", tableDefinition);
    }

    /**
     * Files of a conversation; messageId lets getConversationMessageFiles pick one message's
     * files, while getConversationFiles can also return every file of the conversation. size is an
     * Integer column.
     */
    private void defineConversationAttachments(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("conversationId", ColumnDataType.String);
        tableDefinition.put("creatorFirstName", ColumnDataType.String);
        tableDefinition.put("creatorLastName", ColumnDataType.String);
        tableDefinition.put("hasPreview", ColumnDataType.Boolean);
        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("oldPathType", ColumnDataType.String);
        tableDefinition.put("size", ColumnDataType.Integer);
        tableDefinition.put("deleted", ColumnDataType.Boolean);

        localStore.defineTable("ConversationAttachments", tableDefinition);
    }

    /**
     * User groups of a conversation, deleted and read by organizationId together with
     * conversationId; the repeated timestamp puts make createdAt and updatedAt String columns.
     */
    private void defineConversationUserGroups(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("organizationId", ColumnDataType.String);
        tableDefinition.put("conversationId", ColumnDataType.String);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("pictureId", ColumnDataType.String);
        tableDefinition.put("numberOfParticipants", ColumnDataType.Integer);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);
        localStore.defineTable("ConversationUserGroups", tableDefinition);
    }

    /**
     * Members of one user group, keyed by organizationId, conversationId and userGroupId for reads
     * and deletes. version is not put again, so it keeps the String type from the base fields,
     * while createdAt and updatedAt become String.
     */
    private void defineConversationUserGroupUsers(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("organizationId", ColumnDataType.String);
        tableDefinition.put("conversationId", ColumnDataType.String);
        tableDefinition.put("userGroupId", ColumnDataType.String);
        tableDefinition.put("conversationUserId", ColumnDataType.String);
        tableDefinition.put("role", ColumnDataType.String);
        tableDefinition.put("isOrganizationPowerUser", ColumnDataType.Boolean);
        tableDefinition.put("userId", ColumnDataType.String);
        tableDefinition.put("firstName", ColumnDataType.String);
        tableDefinition.put("lastName", ColumnDataType.String);
        tableDefinition.put("lastReadMessageId", ColumnDataType.String);
        tableDefinition.put("hasUnreadMessages", ColumnDataType.Boolean);
        tableDefinition.put("muteConversation", ColumnDataType.Boolean);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("isActive", ColumnDataType.Boolean);
        localStore.defineTable("ConversationUserGroupUsers", tableDefinition);
    }

    /**
     * Minimal school rows, looked up by id in getSchoolById and read in full by getSchools.
     */
    private void defineTableSchool(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("applicationType", ColumnDataType.String);
        tableDefinition.put("appsIntegrationsEnabled", ColumnDataType.Boolean);
        tableDefinition.put("country", ColumnDataType.String);
        tableDefinition.put("areTranslationsAllowed", ColumnDataType.Boolean);
        tableDefinition.put("freeTutoringEligible", ColumnDataType.Boolean);

        localStore.defineTable("Schools", tableDefinition);

    }

    /**
     * Class rows with counts as Integer and two size values as Real, so fractional sizes survive;
     * teachersUserIds is an Other column holding a collection rather than a single id.
     */
    private void defineTableSchoolClass(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("schoolYearStart", ColumnDataType.Integer);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("schoolName", ColumnDataType.String);
        tableDefinition.put("teachersUserIds", ColumnDataType.Other);
        tableDefinition.put("adminTeacherEmail", ColumnDataType.String);
        tableDefinition.put("schoolPostCode", ColumnDataType.String);
        tableDefinition.put("purchasedFeature", ColumnDataType.String);
        tableDefinition.put("purchasedUntil", ColumnDataType.Date);
        tableDefinition.put("teachersCount", ColumnDataType.Integer);
        tableDefinition.put("pupilsCount", ColumnDataType.Integer);
        tableDefinition.put("parentsCount", ColumnDataType.Integer);
        tableDefinition.put("organizationEmployeesType", ColumnDataType.String);
        tableDefinition.put("organizationParticipantsType", ColumnDataType.String);
        tableDefinition.put("pictureId", ColumnDataType.String);
        tableDefinition.put("isConnectedToPrincipal", ColumnDataType.Boolean);
        tableDefinition.put("foxDriveMaxSize", ColumnDataType.Real);
        tableDefinition.put("foxDriveUsedSize", ColumnDataType.Real);
        tableDefinition.put("applicationType", ColumnDataType.String);
        tableDefinition.put("colorCode", ColumnDataType.String);
        tableDefinition.put("isTeamClass", ColumnDataType.Boolean);
        tableDefinition.put("schoolAppsIntegrationsEnabled", ColumnDataType.Boolean);
        tableDefinition.put("areTranslationsAllowed", ColumnDataType.Boolean);
        tableDefinition.put("areSchoolTranslationsAllowed", ColumnDataType.Boolean);
        tableDefinition.put("region", ColumnDataType.String);

        localStore.defineTable("SchoolClasses", tableDefinition);
    }

    /**
     * School class names read by school, sorted by name and optionally filtered by a name
     * substring in the two getOrganizationClassesNames methods.
     */
    private void defineTableOrganizationClassesNames(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("pictureId", ColumnDataType.String);

        localStore.defineTable("OrganizationClassesNames", tableDefinition);
    }

    /**
     * Pupil rows read by classId and by id. birthday is kept as a String, and pupilParentsUserIds
     * as an Other column. clearPupilsTable removes the rows whose pupilMasterDataId is null.
     */
    private void defineTablePupils(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("pupilMasterDataId", ColumnDataType.String);
        tableDefinition.put("gender", ColumnDataType.String);
        tableDefinition.put("firstName", ColumnDataType.String);
        tableDefinition.put("lastName", ColumnDataType.String);
        tableDefinition.put("birthday", ColumnDataType.String);
        tableDefinition.put("address", ColumnDataType.String);
        tableDefinition.put("city", ColumnDataType.String);
        tableDefinition.put("postCode", ColumnDataType.String);
        tableDefinition.put("country", ColumnDataType.String);
        tableDefinition.put("pupilComments", ColumnDataType.String);
        tableDefinition.put("emergencyComments", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("pupilParentsUserIds", ColumnDataType.Other);
        tableDefinition.put("genderString", ColumnDataType.String);
        tableDefinition.put("className", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("schoolName", ColumnDataType.String);
        tableDefinition.put("organizationEmployeesType", ColumnDataType.String);
        tableDefinition.put("organizationParticipantsType", ColumnDataType.String);

        localStore.defineTable("Pupils", tableDefinition);
    }

    /**
     * Pupil lists of a class, read by schoolClassId newest updatedAt first; pupilsCount and
     * checkedPupilsCount are Integer counts.
     */
    private void defineTablePupilsLists(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("shareMode", ColumnDataType.String);
        tableDefinition.put("pupilsCount", ColumnDataType.Integer);
        tableDefinition.put("checkedPupilsCount", ColumnDataType.Integer);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("creatorFullName", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);

        localStore.defineTable("PupilsLists", tableDefinition);
    }

    /**
     * Entries of a pupil list, one per pupil; isSelected marks an entry, and the list reads can
     * drop marked entries and sort by last or first name with pupilId as tie-breaker.
     */
    private void defineTablePupilsListItems(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilsListId", ColumnDataType.String);
        tableDefinition.put("isSelected", ColumnDataType.Boolean);
        tableDefinition.put("pupilFullName", ColumnDataType.String);
        tableDefinition.put("pupilFirstName", ColumnDataType.String);
        tableDefinition.put("pupilLastName", ColumnDataType.String);
        tableDefinition.put("comment", ColumnDataType.String);

        localStore.defineTable("PupilsListItems", tableDefinition);
    }

    /**
     * Parent-to-child links read by childId in getParentsForChild; isLegalGuardian is declared as
     * a String column, not a Boolean.
     */
    private void defineTableParentsToChild(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("childId", ColumnDataType.String);
        tableDefinition.put("relationType", ColumnDataType.String);
        tableDefinition.put("isLegalGuardian", ColumnDataType.String);
        tableDefinition.put("parentUserId", ColumnDataType.String);

        localStore.defineTable("ParentsToChildren", tableDefinition);
    }

    /**
     * Teacher rows whose classes value is stored as an Other column; getTeachersByClassId searches
     * that column's text for a class id.
     */
    private void defineTableTeachers(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("userId", ColumnDataType.String);
        tableDefinition.put("classes", ColumnDataType.Other);
        tableDefinition.put("firstName", ColumnDataType.String);
        tableDefinition.put("lastName", ColumnDataType.String);

        localStore.defineTable("Teachers", tableDefinition);
    }

    /**
     * The main message table. Its date fields are Date columns, so the range filters in
     * getTodayAbsenceMessages and getQueryByFilter compare dates. messageType holds an enum name
     * that the queries compare with strings resolved through the context.
     */
    private void defineTableMessages(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("messageType", ColumnDataType.String);
        tableDefinition.put("topic", ColumnDataType.String);
        tableDefinition.put("dueDate", ColumnDataType.Date);
        tableDefinition.put("startDate", ColumnDataType.Date);
        tableDefinition.put("endDate", ColumnDataType.Date);
        tableDefinition.put("oldTime", ColumnDataType.Date);
        tableDefinition.put("newTime", ColumnDataType.Date);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("content", ColumnDataType.String);
        tableDefinition.put("isCompletedBySender", ColumnDataType.Boolean);
        tableDefinition.put("recipientsCount", ColumnDataType.Integer);
        tableDefinition.put("recipientsType", ColumnDataType.String);
        tableDefinition.put("messageProperties", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);
        tableDefinition.put("pupilNameForParent", ColumnDataType.String);
        tableDefinition.put("numberSigned", ColumnDataType.Integer);
        tableDefinition.put("numberAttending", ColumnDataType.Integer);
        tableDefinition.put("isDone", ColumnDataType.Boolean);
        tableDefinition.put("isOwned", ColumnDataType.Boolean);
        tableDefinition.put("isRead", ColumnDataType.Boolean);
        tableDefinition.put("isSigned", ColumnDataType.Boolean);
        tableDefinition.put("isAttending", ColumnDataType.Boolean);
        tableDefinition.put("eventDate", ColumnDataType.Date);
        tableDefinition.put("senderName", ColumnDataType.String);
        tableDefinition.put("instantMessagesCount", ColumnDataType.Integer);
        tableDefinition.put("instantMessagesAllowed", ColumnDataType.Boolean);
        tableDefinition.put("hasUnreadInstantMessages", ColumnDataType.Boolean);
        tableDefinition.put("allowMultipleSurveyOptions", ColumnDataType.Boolean);
        tableDefinition.put("arePupilsInvited", ColumnDataType.Boolean);
        tableDefinition.put("maxPupilParticipants", ColumnDataType.Integer);
        tableDefinition.put("pupilRegistratioOpenUntil", ColumnDataType.Date);
        tableDefinition.put("areParentsInvited", ColumnDataType.Boolean);
        tableDefinition.put("maxParentParticipants", ColumnDataType.Integer);
        tableDefinition.put("parentRegistratioOpenUntil", ColumnDataType.Date);
        tableDefinition.put("numberAttendingPupils", ColumnDataType.Integer);
        tableDefinition.put("numberAttendingParents", ColumnDataType.Integer);
        tableDefinition.put("signatureRequired", ColumnDataType.Boolean);
        tableDefinition.put("hasSignature", ColumnDataType.Boolean);

        // Actor type, all-day, private and video-conference flags, followed by signing and payment
        // summary columns that belong to the same message row.
        tableDefinition.put("createdAsActorType", ColumnDataType.String);
        tableDefinition.put("allDayEvent", ColumnDataType.Boolean);
        tableDefinition.put("isPrivate", ColumnDataType.Boolean);
        tableDefinition.put("isVideoConference", ColumnDataType.Boolean);

        tableDefinition.put("signedByUserName", ColumnDataType.String);
        tableDefinition.put("signingDate", ColumnDataType.Date);

        tableDefinition.put("recipientName", ColumnDataType.String);
        tableDefinition.put("numberPayments", ColumnDataType.Integer);
        tableDefinition.put("paymentAmountPerPupil", ColumnDataType.String);
        tableDefinition.put("paymentCurrency", ColumnDataType.String);
        tableDefinition.put("paymentOptions", ColumnDataType.String);
        tableDefinition.put("isPaid", ColumnDataType.Boolean);
        tableDefinition.put("paymentClosed", ColumnDataType.Boolean);
        tableDefinition.put("paymentOrderId", ColumnDataType.String);

        tableDefinition.put("applicationVersion", ColumnDataType.String);

        localStore.defineTable("Messages", tableDefinition);
    }

    /**
     * Per-pupil state of a message: attendance, read, signature and payment details for each
     * related pupil. The three count columns and the recipient id and name collections are Other,
     * not Integer or String; rows are read by messageId in pupilName order.
     */
    private void defineTableMessageRelatedPupils(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("membershipType", ColumnDataType.String);
        tableDefinition.put("createdAsActorType", ColumnDataType.String);
        tableDefinition.put("applicationType", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("schoolClassName", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);
        tableDefinition.put("isAttending", ColumnDataType.Boolean);
        tableDefinition.put("isRead", ColumnDataType.Boolean);
        tableDefinition.put("signedByUserId", ColumnDataType.String);
        tableDefinition.put("signedByUserName", ColumnDataType.String);
        tableDefinition.put("hasSignature", ColumnDataType.Boolean);
        tableDefinition.put("attendaceChangedByUserId", ColumnDataType.String);
        tableDefinition.put("attendaceChangedByUserName", ColumnDataType.String);
        tableDefinition.put("attendanceChangeDate", ColumnDataType.Date);
        tableDefinition.put("signingDate", ColumnDataType.Date);
        tableDefinition.put("isPupilAttending", ColumnDataType.Boolean);
        tableDefinition.put("areParentsAttending", ColumnDataType.Boolean);
        tableDefinition.put("numberAttendingPupils", ColumnDataType.Other);
        tableDefinition.put("numberAttendingParents", ColumnDataType.Other);
        tableDefinition.put("instantMessagesCount", ColumnDataType.Other);
        tableDefinition.put("hasMultipleInstantMessagesGroups", ColumnDataType.Boolean);
        tableDefinition.put("hasUnreadInstantMessages", ColumnDataType.Boolean);

        tableDefinition.put("paymentReference", ColumnDataType.String);
        tableDefinition.put("hasPayment", ColumnDataType.Boolean);
        tableDefinition.put("paymentDate", ColumnDataType.Date);
        tableDefinition.put("paymentType", ColumnDataType.String);
        tableDefinition.put("payedByUserId", ColumnDataType.String);
        tableDefinition.put("payedByUserName", ColumnDataType.String);
        tableDefinition.put("paymentAcceptedByUserId", ColumnDataType.String);
        tableDefinition.put("paymentAcceptedByUserName", ColumnDataType.String);
        tableDefinition.put("userRecipientsIds", ColumnDataType.Other);
        tableDefinition.put("userRecipientsNames", ColumnDataType.Other);

        tableDefinition.put("id", ColumnDataType.String);

        localStore.defineTable("MessageRelatedPupils", tableDefinition);
    }

    /**
     * Consultation periods per school. end is a Date compared with the from argument in
     * getConsultations; the repeated createdAt and updatedAt puts turn those columns into String.
     */
    private void defineTableConsultations(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("consultationId", ColumnDataType.String);
        tableDefinition.put("title", ColumnDataType.String);
        tableDefinition.put("classNames", ColumnDataType.String);
        tableDefinition.put("start", ColumnDataType.Date);
        tableDefinition.put("end", ColumnDataType.Date);
        tableDefinition.put("actorType", ColumnDataType.String);
        tableDefinition.put("availabilitiesCount", ColumnDataType.Integer);
        tableDefinition.put("appointmentsCount", ColumnDataType.Integer);
        tableDefinition.put("hasUpdates", ColumnDataType.Boolean);
        tableDefinition.put("createdByUserName", ColumnDataType.String);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);

        localStore.defineTable("Consultations", tableDefinition);
    }

    /**
     * Booked consultation appointments per school and pupil. Unlike Consultations, createdAt and
     * updatedAt are put again as Date, so they stay Date; start and end are Date and
     * durationMinutes an Integer.
     */
    private void defineTableConsultationAppointments(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("consultationId", ColumnDataType.String);
        tableDefinition.put("title", ColumnDataType.String);
        tableDefinition.put("hostId", ColumnDataType.String);
        tableDefinition.put("hostName", ColumnDataType.String);
        tableDefinition.put("hostDescription", ColumnDataType.String);
        tableDefinition.put("pupilMasterDataId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);

        tableDefinition.put("userNames", ColumnDataType.String);
        tableDefinition.put("classNames", ColumnDataType.String);
        tableDefinition.put("hostsInfo", ColumnDataType.String);
        tableDefinition.put("inviteesInfo", ColumnDataType.String);

        tableDefinition.put("start", ColumnDataType.Date);
        tableDefinition.put("end", ColumnDataType.Date);
        tableDefinition.put("durationMinutes", ColumnDataType.Integer);
        tableDefinition.put("online", ColumnDataType.Boolean);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.Date);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.Date);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);

        localStore.defineTable("ConsultationAppointments", tableDefinition);
    }

    /**
     * Absence and attendance entries per pupil. startDateTime and endDateTime are String columns
     * that getClassRegisterAttendances compares with Date arguments; createdAt and updatedAt
     * become String through the later puts.
     */
    private void defineTableClassRegisterAttendances(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("attendanceType", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("nameOfTheClass", ColumnDataType.String);

        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilMasterDataId", ColumnDataType.String);
        tableDefinition.put("pupilFirstName", ColumnDataType.String);
        tableDefinition.put("pupilLastName", ColumnDataType.String);

        tableDefinition.put("startDateTime", ColumnDataType.String);
        tableDefinition.put("endDateTime", ColumnDataType.String);
        tableDefinition.put("isFullDay", ColumnDataType.Boolean);
        tableDefinition.put("notes", ColumnDataType.String);
        tableDefinition.put("lastEditedByName", ColumnDataType.String);

        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);

        localStore.defineTable("ClassRegisterAttendances", tableDefinition);
    }

    /** The class registers of the classes (one per class and school year). */
    private void defineTableClassRegisters(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        // schoolYearStart is an Integer so getClassRegisterListForSchool can sort numerically by
        // it, newest first.
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("schoolYearStart", ColumnDataType.Integer);
        tableDefinition.put("deleted", ColumnDataType.Boolean);

        localStore.defineTable("ClassRegisters", tableDefinition);
    }

    /** The entries (lessons) of the class registers, kept per week of the year ("2026-51"). */
    private void defineTableClassRegisterRecords(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        // date is a Date and lesson an Integer so the weekly read can sort by day and then by
        // lesson number; weekOfYear is the String key the read and the delete match exactly.
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("classRegisterId", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("weekOfYear", ColumnDataType.String);
        tableDefinition.put("date", ColumnDataType.Date);
        tableDefinition.put("lesson", ColumnDataType.Integer);
        tableDefinition.put("subjectId", ColumnDataType.String);
        tableDefinition.put("subjectName", ColumnDataType.String);
        tableDefinition.put("topic", ColumnDataType.String);
        tableDefinition.put("notes", ColumnDataType.String);
        tableDefinition.put("homework", ColumnDataType.String);
        tableDefinition.put("attachmentsCount", ColumnDataType.Integer);
        tableDefinition.put("createdByName", ColumnDataType.String);
        tableDefinition.put("lastEditedByName", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);

        localStore.defineTable("ClassRegisterRecords", tableDefinition);
    }

    /**
     * Individual payments of a payment request; amount is Real so decimal sums are kept, and the
     * repeated createdAt and updatedAt puts make those columns String.
     */
    private void defineTablePayments(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("paymentRequestId", ColumnDataType.String);
        tableDefinition.put("paymentRequestMemberId", ColumnDataType.String);
        tableDefinition.put("text1", ColumnDataType.String);
        tableDefinition.put("text2", ColumnDataType.String);
        tableDefinition.put("reason", ColumnDataType.String);
        tableDefinition.put("costCenterCode", ColumnDataType.String);
        tableDefinition.put("costCenterName", ColumnDataType.String);
        tableDefinition.put("payerIban", ColumnDataType.String);
        tableDefinition.put("payerBic", ColumnDataType.String);
        tableDefinition.put("payerName", ColumnDataType.String);
        tableDefinition.put("paymentReference", ColumnDataType.String);
        tableDefinition.put("amount", ColumnDataType.Real);
        tableDefinition.put("currency", ColumnDataType.String);
        tableDefinition.put("paymentMethod", ColumnDataType.String);
        tableDefinition.put("isManual", ColumnDataType.Boolean);
        tableDefinition.put("status", ColumnDataType.String);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);

        localStore.defineTable("Payments", tableDefinition);
    }

    /**
     * Declares the table under the name PaymentRequestMembers, which getPaymentMembersForTeacher
     * reads. dueAmount and paidAmount are Real, externalKey is the column that method matches a
     * pupil id against, and createdAt and updatedAt stay Date.
     */
    private void defineTablePaymentRequest(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("paymentRequestId", ColumnDataType.String);
        tableDefinition.put("text1", ColumnDataType.String);
        tableDefinition.put("text2", ColumnDataType.String);
        tableDefinition.put("externalKey", ColumnDataType.String);
        tableDefinition.put("organizationId", ColumnDataType.String);
        tableDefinition.put("dueAmount", ColumnDataType.Real);
        tableDefinition.put("paidAmount", ColumnDataType.Real);
        tableDefinition.put("currency", ColumnDataType.String);
        tableDefinition.put("referenceNumber", ColumnDataType.String);
        tableDefinition.put("status", ColumnDataType.String);
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.Date);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.Date);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);

        localStore.defineTable("PaymentRequestMembers", tableDefinition);
    }

    /**
     * Answer options of a message survey with their order and selection count; the option reads
     * sort by the order column.
     */
    private void defineTableMessageSurveyOptions(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("selectedCount", ColumnDataType.Integer);
        tableDefinition.put("optionText", ColumnDataType.String);
        tableDefinition.put("optionOrder", ColumnDataType.Integer);
        tableDefinition.put("isSelected", ColumnDataType.Boolean);

        localStore.defineTable("MessageSurveyOptions", tableDefinition);
    }

    /**
     * Survey questions per message. The answer columns answerId, pupilId, selectedOptions and
     * userComment live on the question row itself, which is why getSurveyQuestions can narrow the
     * questions to one pupil. options and votesPerOption are Other columns; version is not put
     * again and stays String.
     */
    private void defineTableMessageSurveyQuestions(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        {
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            defineBaseDatabaseFields(tableDefinition);

            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("createdAt", ColumnDataType.Date);
            tableDefinition.put("createdBy", ColumnDataType.String);
            tableDefinition.put("updatedAt", ColumnDataType.Date);
            tableDefinition.put("updatedBy", ColumnDataType.String);
            tableDefinition.put("deleted", ColumnDataType.Boolean);
            tableDefinition.put("isActive", ColumnDataType.Boolean);

            tableDefinition.put("messageId", ColumnDataType.String);
            tableDefinition.put("questionType", ColumnDataType.String);
            tableDefinition.put("allowMultiSelect", ColumnDataType.Boolean);
            tableDefinition.put("isMandatory", ColumnDataType.Boolean);
            tableDefinition.put("questionText", ColumnDataType.String);
            tableDefinition.put("questionOrder", ColumnDataType.Integer);
            tableDefinition.put("options", ColumnDataType.Other);
            tableDefinition.put("votesPerOption", ColumnDataType.Other);
            tableDefinition.put("totalVotes", ColumnDataType.Integer);

            tableDefinition.put("answerId", ColumnDataType.String);
            tableDefinition.put("pupilId", ColumnDataType.String);
            tableDefinition.put("selectedOptions", ColumnDataType.Other);
            tableDefinition.put("userComment", ColumnDataType.String);

            localStore.defineTable("MessageSurveyQuestions", tableDefinition);
        }
    }

    /**
     * One answer per pupil and question, linked by messageId and surveyQuestionId; selectedOptions
     * is an Other column holding the chosen options.
     */
    private void defineTableMessageSurveyQuestionAnswers(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.Date);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedAt", ColumnDataType.Date);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("deleted", ColumnDataType.Boolean);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);

        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("surveyQuestionId", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);
        tableDefinition.put("creatorFullName", ColumnDataType.String);
        tableDefinition.put("userComment", ColumnDataType.String);
        tableDefinition.put("selectedOptions", ColumnDataType.Other);

        localStore.defineTable("MessageSurveyQuestionAnswers", tableDefinition);
    }

    /**
     * Per-option answers with the pupil and the creator's name.
     */
    private void defineTableMessageSurveyOptionAnswers(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("surveyOptionId", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);
        tableDefinition.put("creatorFullName", ColumnDataType.String);

        localStore.defineTable("MessageSurveyOptionAnswers", tableDefinition);
    }

    /**
     * A teacher's membership in a class with per-class settings. pupilSortOrder is compared with a
     * localized string in getPupils, and isActive from the base fields filters the class teacher
     * reads.
     */
    private void defineTableTeacherToClasses(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("teacherId", ColumnDataType.String);
        tableDefinition.put("teacherUserId", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("teacherRole", ColumnDataType.String);
        tableDefinition.put("firstName", ColumnDataType.String);
        tableDefinition.put("lastName", ColumnDataType.String);
        tableDefinition.put("pupilSortOrder", ColumnDataType.String);
        tableDefinition.put("blockCallerId", ColumnDataType.Boolean);
        tableDefinition.put("subject", ColumnDataType.String);
        tableDefinition.put("quietHoursFromUtc", ColumnDataType.String);
        tableDefinition.put("quietHoursToUtc", ColumnDataType.String);
        tableDefinition.put("quietOnWeekends", ColumnDataType.Boolean);
        tableDefinition.put("shareMessageWithColleagues", ColumnDataType.Boolean);
        tableDefinition.put("schoolTranslationsAllowed", ColumnDataType.Boolean);
        tableDefinition.put("classTranslationsAllowed", ColumnDataType.Boolean);
        tableDefinition.put("openForParentsDiscussions", ColumnDataType.Boolean);

        localStore.defineTable("TeacherToClasses", tableDefinition);
    }

    /**
     * Chat lines under a message, grouped by instantMessageGroupId and scoped by schoolClassId or
     * pupilId depending on the active role.
     */
    private void defineTableInstantMessages(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("instantMessageGroupId", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilFullName", ColumnDataType.String);
        tableDefinition.put("creatorFullName", ColumnDataType.String);
        tableDefinition.put("content", ColumnDataType.String);
        tableDefinition.put("isIncoming", ColumnDataType.Boolean);

        localStore.defineTable("InstantMessages", tableDefinition);
    }

    /**
     * Participants of a conversation, read and deleted by organizationId and conversationId, or
     * deleted one at a time by id.
     */
    private void defineTableConversationUsers(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("firstName", ColumnDataType.String);
        tableDefinition.put("lastName", ColumnDataType.String);
        tableDefinition.put("ConversationUsers", ColumnDataType.String);
        tableDefinition.put("conversationId", ColumnDataType.String);
        tableDefinition.put("organizationId", ColumnDataType.String);
        tableDefinition.put("hasUnreadMessages", ColumnDataType.Boolean);
        tableDefinition.put("isOrganizationPowerUser", ColumnDataType.Boolean);
        tableDefinition.put("muteConversation", ColumnDataType.Boolean);
        tableDefinition.put("role", ColumnDataType.String);
        tableDefinition.put("userId", ColumnDataType.String);
        localStore.defineTable("ConversationUsers", tableDefinition);
    }

    /**
     * Chat groups of a message with a preview of the last line and an unread flag; read per class
     * or per pupil, newest updatedAt first.
     */
    private void defineTableInstantMessageGroups(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("messageId", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilFullName", ColumnDataType.String);
        tableDefinition.put("lastInstantMessagePreview", ColumnDataType.String);
        tableDefinition.put("creatorFullName", ColumnDataType.String);
        tableDefinition.put("hasUnread", ColumnDataType.Boolean);

        localStore.defineTable("InstantMessageGroups", tableDefinition);
    }

    /**
     * Saved message templates keyed by creator and topic; findDuplicatesForMessageTemplate relies
     * on createdBy and createdAt from the base fields.
     */
    private void defineTableMessageTemplates(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("topic", ColumnDataType.String);
        tableDefinition.put("content", ColumnDataType.String);

        localStore.defineTable("MessageTemplates", tableDefinition);
    }

    /**
     * Parent-teacher meeting entries per class and teacher; end is a Date compared with the day
     * passed to getMeetings.
     */
    private void defineTableParentTeacherMeetings(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("interviewId", ColumnDataType.String);
        tableDefinition.put("meetingId", ColumnDataType.String);
        tableDefinition.put("teacherId", ColumnDataType.String);
        tableDefinition.put("teacherFullName", ColumnDataType.String);
        tableDefinition.put("durationMinutes", ColumnDataType.Integer);
        tableDefinition.put("start", ColumnDataType.Date);
        tableDefinition.put("end", ColumnDataType.Date);
        tableDefinition.put("subject", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("deadline", ColumnDataType.Date);

        localStore.defineTable("ParentTeacherMeetings", tableDefinition);
    }

    /**
     * Bookable time slots of a meeting; booked and pupilId decide which slots a pupil may see as
     * free.
     */
    private void defineTableParentTeacherMeetingSlots(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("meetingId", ColumnDataType.String);
        tableDefinition.put("booked", ColumnDataType.Boolean);
        tableDefinition.put("start", ColumnDataType.Date);
        tableDefinition.put("end", ColumnDataType.Date);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);
        tableDefinition.put("teacherId", ColumnDataType.String);
        tableDefinition.put("teacherName", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);

        localStore.defineTable("ParentTeacherMeetingSlots", tableDefinition);
    }

    /**
     * Interview periods of a school; classesIds is an Other column holding several class ids.
     */
    private void defineTableParentTeacherInteviews(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("creatorFirstName", ColumnDataType.String);
        tableDefinition.put("creatorLastName", ColumnDataType.String);
        tableDefinition.put("end", ColumnDataType.Date);
        tableDefinition.put("start", ColumnDataType.Date);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("classesIds", ColumnDataType.Other);

        localStore.defineTable("ParentTeacherInterviews", tableDefinition);
    }

    /**
     * Notifications shown to the user; systemMessageType stores the value getSystemMessageByType
     * matches, and wasReadOn and removeDate are Date columns.
     */
    private void defineTableSystemMessages(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("systemMessageType", ColumnDataType.String);
        tableDefinition.put("topic", ColumnDataType.String);
        tableDefinition.put("messageProperties", ColumnDataType.String);
        tableDefinition.put("content", ColumnDataType.String);
        tableDefinition.put("link", ColumnDataType.String);
        tableDefinition.put("senderName", ColumnDataType.String);
        tableDefinition.put("wasReadOn", ColumnDataType.Date);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("pupilName", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("schoolClassName", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("schoolName", ColumnDataType.String);
        tableDefinition.put("recipientId", ColumnDataType.String);
        tableDefinition.put("recipientName", ColumnDataType.String);
        tableDefinition.put("purchasedFeature", ColumnDataType.String);
        tableDefinition.put("purchasedUntil", ColumnDataType.Date);
        tableDefinition.put("applicationType", ColumnDataType.String);
        tableDefinition.put("removeDate", ColumnDataType.Date);

        localStore.defineTable("SystemMessages", tableDefinition);
    }

    /**
     * Reference list of countries without the base fields, so it has no createdAt, version or
     * isActive columns; getCountry matches on name.
     */
    private void defineTableCountries(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("nativeName", ColumnDataType.String);

        localStore.defineTable("Countries", tableDefinition);
    }

    /**
     * Drive files and folders per class; parentItemId links an item to its folder, and
     * initDriveItems deletes rows by that link. size is Real.
     */
    private void defineTableFoxDriveItems(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("fullPath", ColumnDataType.String);
        tableDefinition.put("creatorName", ColumnDataType.String);
        tableDefinition.put("itemType", ColumnDataType.String);
        tableDefinition.put("itemSubType", ColumnDataType.String);
        tableDefinition.put("teachersAccessType", ColumnDataType.String);
        tableDefinition.put("parentsAccessType", ColumnDataType.String);
        tableDefinition.put("numberOfParticipants", ColumnDataType.Integer);
        tableDefinition.put("size", ColumnDataType.Real);
        tableDefinition.put("lastEditedDate", ColumnDataType.Date);
        tableDefinition.put("parentItemId", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("accessType", ColumnDataType.String);
        tableDefinition.put("hasPreview", ColumnDataType.Boolean);
        tableDefinition.put("hasShareLinks", ColumnDataType.Boolean);
        tableDefinition.put("isSharingAllowed", ColumnDataType.Boolean);
        tableDefinition.put("hasSubFolders", ColumnDataType.Boolean);

        localStore.defineTable("FoxDriveItems", tableDefinition);
    }

    /**
     * Declared under the table name Common and read as Inventory rows. It skips the base fields,
     * so only the listed columns exist; isActive is added explicitly here.
     */
    private void defineTableInventories(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("organizationParticipantsType", ColumnDataType.String);
        tableDefinition.put("itemType", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("schoolClassName", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("schoolName", ColumnDataType.String);
        tableDefinition.put("schoolClassPictureId", ColumnDataType.String);
        tableDefinition.put("purchasedFeature", ColumnDataType.String);
        tableDefinition.put("purchasedUntil", ColumnDataType.Date);
        tableDefinition.put("hasUnreadMessages", ColumnDataType.Boolean);
        tableDefinition.put("hasUnreadDiscussions", ColumnDataType.Boolean);
        tableDefinition.put("applicationType", ColumnDataType.String);
        tableDefinition.put("isFoxAdmin", ColumnDataType.Boolean);
        tableDefinition.put("teacherRole", ColumnDataType.String);
        tableDefinition.put("canCreateClasses", ColumnDataType.Boolean);
        tableDefinition.put("isActive", ColumnDataType.Boolean);
        tableDefinition.put("hasUnreadNews", ColumnDataType.Boolean);
        tableDefinition.put("isSchoolValid", ColumnDataType.Boolean);
        tableDefinition.put("isSchoolTerminated", ColumnDataType.Boolean);
        tableDefinition.put("isConnectedToPrincipal", ColumnDataType.Boolean);
        tableDefinition.put("colorCode", ColumnDataType.String);
        tableDefinition.put("isTeamClass", ColumnDataType.Boolean);
        tableDefinition.put("schoolHolder", ColumnDataType.String);
        tableDefinition.put("migrationPending", ColumnDataType.Boolean);
        tableDefinition.put("isTestOrganization", ColumnDataType.Boolean);
        tableDefinition.put("schoolOrganizationType", ColumnDataType.String);

        localStore.defineTable("Common", tableDefinition);
    }

    /**
     * Feed rows without the base fields, so createdAt is the only timestamp and there is no
     * version column. The feed queries filter on applicationType, organizationId, classId, pupilId
     * and actorType.
     */
    private void defineTableActivityFeedItems(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("createdAt", ColumnDataType.Date);
        tableDefinition.put("applicationType", ColumnDataType.String);
        tableDefinition.put("userId", ColumnDataType.String);
        tableDefinition.put("actorType", ColumnDataType.String);
        tableDefinition.put("organizationId", ColumnDataType.String);
        tableDefinition.put("classId", ColumnDataType.String);
        tableDefinition.put("pupilId", ColumnDataType.String);
        tableDefinition.put("isRead", ColumnDataType.Boolean);
        tableDefinition.put("actionCreatedByName", ColumnDataType.String);
        tableDefinition.put("actionKey", ColumnDataType.String);
        tableDefinition.put("actionParams", ColumnDataType.Other);
        tableDefinition.put("actionLink", ColumnDataType.String);
        tableDefinition.put("actionIconId", ColumnDataType.String);
        tableDefinition.put("promotionKey", ColumnDataType.String);
        tableDefinition.put("promotionIconId", ColumnDataType.String);
        tableDefinition.put("promotionLink", ColumnDataType.String);
        tableDefinition.put("promotionTitle", ColumnDataType.String);
        tableDefinition.put("promotionContent", ColumnDataType.String);
        tableDefinition.put("promotionButtonTitle", ColumnDataType.String);
        tableDefinition.put("promotionKey", ColumnDataType.String);
        tableDefinition.put("promotionIconId", ColumnDataType.String);
        tableDefinition.put("promotionLink", ColumnDataType.String);
        tableDefinition.put("promotionTitle", ColumnDataType.String);
        tableDefinition.put("promotionContent", ColumnDataType.String);
        tableDefinition.put("promotionButtonTitle", ColumnDataType.String);
        localStore.defineTable("ActivityFeedItems", tableDefinition);
    }

    /**
     * Information entries per school. order is an Integer sort key; because ORDER is a reserved
     * word in SQL, getSchoolInfoItems names it in quotes in its select list.
     */
    private void defineTableSchoolInfoItems(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("itemType", ColumnDataType.String);
        tableDefinition.put("title", ColumnDataType.String);
        tableDefinition.put("content", ColumnDataType.String);
        tableDefinition.put("actionText", ColumnDataType.String);
        tableDefinition.put("order", ColumnDataType.Integer);
        tableDefinition.put("createdAt", ColumnDataType.Date);
        tableDefinition.put("updatedAt", ColumnDataType.Date);
        tableDefinition.put("lastEditedDate", ColumnDataType.Date);
        tableDefinition.put("attachments", ColumnDataType.String);
        tableDefinition.put("attachmentsCount", ColumnDataType.Integer);

        localStore.defineTable("SchoolInfoItems", tableDefinition);
    }

    /**
     * Principals per school, read by schoolId in first-name order.
     */
    private void defineTablePrincipals(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        {
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            defineBaseDatabaseFields(tableDefinition);

            tableDefinition.put("firstName", ColumnDataType.String);
            tableDefinition.put("lastName", ColumnDataType.String);
            tableDefinition.put("schoolId", ColumnDataType.String);

            localStore.defineTable("Principals", tableDefinition);
        }
    }

    /**
     * Timetable cells without the base fields; dayOfWeek and lesson are Integer, and rows are read
     * or deleted by school together with a class or a teacher.
     */
    private void defineTableTimeTableItems(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("schoolClassId", ColumnDataType.String);
        tableDefinition.put("dayOfWeek", ColumnDataType.Integer);
        tableDefinition.put("lesson", ColumnDataType.Integer);
        tableDefinition.put("subject", ColumnDataType.String);
        tableDefinition.put("teacherName", ColumnDataType.String);
        tableDefinition.put("roomName", ColumnDataType.String);
        tableDefinition.put("teacherId", ColumnDataType.String);
        tableDefinition.put("schoolClassName", ColumnDataType.String);

        localStore.defineTable("TimeTableItems", tableDefinition);
    }

    /**
     * Start and end time of each lesson number per school, both kept as plain strings.
     */
    private void defineLessonTimesTable(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("lesson", ColumnDataType.Integer);
        tableDefinition.put("startTime", ColumnDataType.String);
        tableDefinition.put("endTime", ColumnDataType.String);

        localStore.defineTable("LessonTimes", tableDefinition);
    }

    /**
     * Short class rows per school; only those with hasTimeTable true are returned by
     * getRolesSchoolClasses.
     */
    private void defineRolesSchoolClassesTable(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("name", ColumnDataType.String);
        tableDefinition.put("hasTimeTable", ColumnDataType.Boolean);
        tableDefinition.put("schoolId", ColumnDataType.String);

        localStore.defineTable("AllRolesSchoolClassesShort", tableDefinition);
    }

    /**
     * Teacher absences per school; absentTo is a Date compared with today so ended absences drop
     * out of getTeacherAbsences.
     */
    private void defineTeacherAbsencesTable(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("schoolId", ColumnDataType.String);
        tableDefinition.put("teacherId", ColumnDataType.String);
        tableDefinition.put("teacherName", ColumnDataType.String);
        tableDefinition.put("absentFrom", ColumnDataType.Date);
        tableDefinition.put("absentTo", ColumnDataType.Date);
        tableDefinition.put("replacementType", ColumnDataType.String);

        localStore.defineTable("TeacherAbsences", tableDefinition);
    }

    /**
     * Service categories with an Integer order column, read in that order.
     */
    private void defineFoxServiceCategories(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("categoryKey", ColumnDataType.String);
        tableDefinition.put("order", ColumnDataType.Integer);

        localStore.defineTable("FoxServicesCategories", tableDefinition);
    }

    /**
     * Services per category and country; titles, descriptions and button labels are kept as single
     * strings, and order is the sort key used by getServices.
     */
    private void defineFoxServices(SQLiteLocalStore localStore) throws MobileServiceLocalStoreException {

        Map<String, ColumnDataType> tableDefinition = new HashMap<>();
        defineBaseDatabaseFields(tableDefinition);

        tableDefinition.put("defaultTitle", ColumnDataType.String);
        tableDefinition.put("defaultDescription", ColumnDataType.String);
        tableDefinition.put("titles", ColumnDataType.String);
        tableDefinition.put("descriptions", ColumnDataType.String);
        tableDefinition.put("serviceUrl", ColumnDataType.String);
        tableDefinition.put("categoryId", ColumnDataType.String);
        tableDefinition.put("country", ColumnDataType.String);
        tableDefinition.put("serviceUrlNoConsent", ColumnDataType.String);
        tableDefinition.put("inquiryForm", ColumnDataType.Boolean);
        tableDefinition.put("requestConsent", ColumnDataType.Boolean);
        tableDefinition.put("actionButtonLabels", ColumnDataType.String);

        tableDefinition.put("order", ColumnDataType.Integer);

        localStore.defineTable("FoxServices", tableDefinition);
    }

    /**
     * Seven columns that most tables start with. Callers add their own columns afterwards, so a
     * later put with the same key decides the final type; PupilsParents, for example, ends with
     * createdAt as String. Countries, Common, ActivityFeedItems, TimeTableItems and LessonTimes
     * skip this call and have only the columns they list.
     */
    private void defineBaseDatabaseFields(Map<String, ColumnDataType> tableDefinition) {
        tableDefinition.put("id", ColumnDataType.String);
        tableDefinition.put("version", ColumnDataType.String);
        tableDefinition.put("createdBy", ColumnDataType.String);
        tableDefinition.put("updatedBy", ColumnDataType.String);
        tableDefinition.put("isActive", ColumnDataType.Boolean);
        tableDefinition.put("createdAt", ColumnDataType.Date);
        tableDefinition.put("updatedAt", ColumnDataType.Date);
    }

    /**
     * Reads every class row of the active-role store; read(null) applies no filter. On
     * interruption or a failed read it reports through handleException and returns an empty
     * immutable list.
     */
    public List<SchoolClasses> getClasses() {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolClasses> syncClassesTable = msClient.getServiceClient().getSyncTable("SchoolClasses", SchoolClasses.class);
        try {
            MobileServiceList<SchoolClasses> items = syncClassesTable.read(null).get();
            return items;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Always uses the DEFAULT role's store, whatever the active role is. Rows are limited to the
     * school, optionally to names containing searchTermEnd, and sorted by name; exceptions from
     * the read go to the caller.
     */
    public List<OrganizationClassesNames> getOrganizationClassesNames(int page, String schoolId, String searchTermEnd)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed(msClient.getServiceClient(RoleType.DEFAULT), RoleType.DEFAULT);
        MobileServiceSyncTable<OrganizationClassesNames> syncClassesTable =
                msClient.getServiceClient(RoleType.DEFAULT).getSyncTable("OrganizationClassesNames", OrganizationClassesNames.class);
        // The remote table only supplies a query builder; the sync table's read below applies the
        // query to local rows.
        Query q = msClient.getServiceClient(RoleType.DEFAULT).getTable(OrganizationClassesNames.class).where()
                .field("schoolId").eq(schoolId);
        if(!TextUtils.isEmpty(searchTermEnd)) {
            // subStringOf matches when name contains the term anywhere; for example the term b
            // matches both 1b and b2. An empty or null term adds no condition.
            q = q.and().subStringOf(searchTermEnd, "name");
        }
        // No skip is set, so the limit grows with the page: page 1 yields up to 30 rows, page 2 up
        // to 60, and each call returns the earlier pages again. Page 0 sets a limit of zero.
        q = q.top(page * 30);
        q.orderBy("name", QueryOrder.Ascending);
        MobileServiceList<OrganizationClassesNames> items = syncClassesTable.read(q).get();

        return items;
    }

    /**
     * Same filter and order as the paged version, but without a row limit, so every matching name
     * of the school is returned.
     */
    public List<OrganizationClassesNames> getAllOrganizationClassesNames(String schoolId, String searchTermEnd)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed(msClient.getServiceClient(RoleType.DEFAULT), RoleType.DEFAULT);
        MobileServiceSyncTable<OrganizationClassesNames> syncClassesTable =
                msClient.getServiceClient(RoleType.DEFAULT).getSyncTable("OrganizationClassesNames", OrganizationClassesNames.class);
        Query q = msClient.getServiceClient(RoleType.DEFAULT).getTable(OrganizationClassesNames.class).where()
                .field("schoolId").eq(schoolId);
        if(!TextUtils.isEmpty(searchTermEnd)) {
            q = q.and().subStringOf(searchTermEnd, "name");
        }
        q.orderBy("name", QueryOrder.Ascending);
        MobileServiceList<OrganizationClassesNames> items = syncClassesTable.read(q).get();

        return items;
    }

    /**
     * Matches the id column and returns the first row, or null when none is stored or the read
     * fails.
     */
    public SchoolClasses getClassById(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolClasses> syncClassesTable = msClient.getServiceClient().getSyncTable("SchoolClasses", SchoolClasses.class);
        try {
            MobileServiceList<SchoolClasses> items = syncClassesTable.read(QueryOperations.field("id").eq(classId)).get();
            if (items.size() > 0)
                return items.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Direct primary-key lookup in the active-role store; failures reach the caller as
     * ExecutionException or InterruptedException.
     */
    public SchoolClasses getSchoolClassById(String schoolClassId)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        return msClient.getServiceClient().getSyncTable("SchoolClasses", SchoolClasses.class)
                .lookUp(schoolClassId).get();
    }

    /**
     * Despite the declared checked exceptions, any exception from the lookup is caught and turned
     * into null, so a failure looks the same to callers as a missing school.
     */
    public Schools getSchoolById(String schoolId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Schools> syncClassesTable = msClient.getServiceClient().getSyncTable("Schools",
                Schools.class);
        try {
            return syncClassesTable.lookUp(schoolId).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads all schools with an empty where clause. Any failure returns null rather than an empty
     * list, so callers have to check for null.
     */
    public List<Schools> getSchools() throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Schools> syncClassesTable = msClient.getServiceClient().getSyncTable("Schools",
                Schools.class);
        ExecutableQuery<Schools> query = msClient.getServiceClient().getTable("Schools",
                Schools.class).where();
        try {
            return syncClassesTable.read(query).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes one database file per RoleType value, using the same name prefix initDatabase used,
     * and then clears msClient. A null context skips the file deletion but still clears the
     * client.
     */
    public void clear(Context context) {
        if (context != null) {
            for (RoleType rt : RoleType.values()) {
                context.deleteDatabase("SchoolFoxOfflineStore_" + rt.toString());
            }
        }
        msClient.clear();
    }

    /**
     * Primary-key lookup of one pupil in the active-role store; errors go to the caller.
     */
    public Pupils getPupil(String pupilId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        return msClient.getServiceClient().getSyncTable("Pupils", Pupils.class)
                .lookUp(pupilId).get();
    }

    /**
     * The argument is compared with the id column, not with pupilMasterDataId. Returns the first
     * match, or null when nothing matches or the read fails.
     */
    public Pupils getPupilById(String pupilMasterDataId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> syncClassesTable = msClient.getServiceClient().getSyncTable("Pupils",
                Pupils.class);
        try {
            MobileServiceList<Pupils> items = syncClassesTable.read(QueryOperations.field("id").eq(pupilMasterDataId)).get();
            if (items.size() > 0)
                return items.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Works on the DEFAULT store and removes every pupil row whose pupilMasterDataId is null. The
     * (String) cast picks the String overload of val so the comparison is with null.
     */
    public void clearPupilsTable() throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<Pupils> query = new ExecutableQuery<Pupils>().tableName("Pupils").field("pupilMasterDataId").eq().val((String)null);
        // Deletes through the local store itself rather than a sync table, so no operation is
        // queued for the server.
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Unauthorized errors, as judged by CommonUtils, become an UnauthorizedErrorEvent on the
     * application's event bus; any other exception is logged only when it has a message, so
     * message-less errors leave no trace.
     */
    private void handleException(Exception e) {
        if (CommonUtils.isNonAuthorizedException(e))
            SchoolFoxApplication.getEventBus().post(new UnauthorizedErrorEvent());
        else {
            if (e.getMessage() != null)
                Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Joins parent links with user rows. The argument is passed on as the child id used by
     * getParentsForChild. An empty link list skips the user query and returns an empty list; a
     * read failure returns whatever was collected, which is empty at that point.
     */
    public List<ParentUser> getParents(String classId) {
        initDatabaseIfNeed();
        List<ParentUser> parentUsers = new ArrayList<>();
        List<ParentsToChildren> parentList = getParentsForChild(classId);
        if (!parentList.isEmpty()) {
            MobileServiceSyncTable<Users> syncClassesTable = msClient.getServiceClient().getSyncTable("Users", Users.class);
            ExecutableQuery<Users> query = msClient.getServiceClient().getTable(Users.class).where();
            try {
                // Builds one id clause per link, adding or() before every clause after the first;
                // with links to users u1 and u2 the filter becomes id eq u1 or id eq u2.
                for (int i = 0; i < parentList.size(); i++) {
                    if (i > 0)
                        query.or();
                    query.field("id").eq(parentList.get(i).getParentUserId());
                }
                List<Users> parentUserList = syncClassesTable.read(query).get();
                // A nested loop pairs each link with each user whose id matches, so results follow
                // link order and carry the link's relationType; a link whose user is not stored
                // locally adds nothing.
                for (ParentsToChildren parent : parentList) {
                    for (Users user : parentUserList) {
                        if (parent.getParentUserId().equals(user.getId())) {
                            ParentUser parentUser = new ParentUser(parent.getRelationType(), user);
                            parentUsers.add(parentUser);
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                handleException(e);
            }
        }
        return parentUsers;
    }

    /**
     * Reads a user by id and returns the first row or null when the user is not stored; read
     * failures go to the caller.
     */
    public Users getUser(String userId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Users> syncClassesTable = msClient.getServiceClient().getSyncTable("Users", Users.class);
        ExecutableQuery<Users> query = msClient.getServiceClient().getTable(Users.class).where();
        query.field("id").eq(userId);
        List<Users> parentUserList = syncClassesTable.read(query).get();
        if (!parentUserList.isEmpty()) {
            return parentUserList.get(0);
        } else
            return null;
    }


    /**
     * Reads the parent links whose childId equals the argument; a failed read is reported and
     * yields an empty list, which makes getParents return an empty list.
     */
    private List<ParentsToChildren> getParentsForChild(String parentId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentsToChildren> syncClassesTable =
                msClient.getServiceClient().getSyncTable("ParentsToChildren", ParentsToChildren.class);
        ExecutableQuery<ParentsToChildren> query = msClient.getServiceClient()
                .getTable(ParentsToChildren.class).where().field("childId").eq(parentId);

        try {
            return syncClassesTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Reads the class's lists and deletes each one from the local store by id. A failed delete is
     * printed and the loop continues with the next list. The items of the lists are not removed
     * here; deletePupilsListItem does that per list.
     */
    public void deletePupilsLists(String classId) {
        initDatabaseIfNeed();
        List<PupilsLists> pupilsLists = getPupilsLists(classId);
        for (PupilsLists item : pupilsLists) {
            try {
                ExecutableQuery<PupilsLists> query =
                        new ExecutableQuery<PupilsLists>().tableName("PupilsLists").field("id").eq(item.getId());
                msClient.getServiceClient().getSyncContext().getStore().delete(query);
            } catch (MobileServiceLocalStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every item of one list from the local store with one delete; a store error is
     * printed and not passed on.
     */
    public void deletePupilsListItem(String pupilsListId) {
        initDatabaseIfNeed();
        try {
            ExecutableQuery<PupilsListItems> query =
                    new ExecutableQuery<PupilsListItems>()
                            .tableName("PupilsListItems").field("pupilsListId").eq(pupilsListId);

            msClient.getServiceClient().getSyncContext().getStore().delete(query);

        } catch (MobileServiceLocalStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists of one class, newest updatedAt first; a failed read gives an empty list.
     */
    public List<PupilsLists> getPupilsLists(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<PupilsLists> offlineTable = msClient.getServiceClient().getSyncTable(PupilsLists.class);
        try {
            List<PupilsLists> pupilsLists =
                    offlineTable.read(msClient.getServiceClient().getTable(PupilsLists.class)
                            .where()
                            .field("schoolClassId")
                            .eq(classId)
                            .orderBy("updatedAt", QueryOrder.Descending))
                            .get();
            return pupilsLists;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns the list with this id, or null when none is stored or the read fails.
     */
    public PupilsLists getPupilsListsById(String pupilsListId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<PupilsLists> offlineTable = msClient.getServiceClient().getSyncTable(PupilsLists.class);
        try {
            List<PupilsLists> results = offlineTable.read(msClient.getServiceClient()
                    .getTable(PupilsLists.class).where().field("id").eq(pupilsListId)).get();
            if (!results.isEmpty())
                return results.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Same lookup as getPupilsListsById, but read errors reach the caller instead of becoming
     * null.
     */
    public PupilsLists getPupilsListsByListId(String listId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<PupilsLists> offlineTable = msClient.getServiceClient().getSyncTable(PupilsLists.class);
        List<PupilsLists> results = offlineTable.read(msClient.getServiceClient()
                .getTable(PupilsLists.class).where().field("id").eq(listId)).get();
        if (!results.isEmpty())
            return results.get(0);
        return null;
    }

    /**
     * Reads the items of a list sorted by last name and then pupilId, dropping marked items when
     * settings say to hide them for this list. Unlike most reads here, a failure returns null
     * rather than an empty list.
     */
    public List<PupilsListItems> getPupilsListItemsByPupilsListsId(String pupilsListsId) {
        initDatabaseIfNeed();
        boolean hideMarkedNames = settingsFacade.isMarkedNamesHidden(pupilsListsId);
        MobileServiceSyncTable<PupilsListItems> offlineTable = msClient.getServiceClient().getSyncTable(PupilsListItems.class);
        try {
            ExecutableQuery<PupilsListItems> query = msClient.getServiceClient()
                    .getTable(PupilsListItems.class)
                    .where()
                    .field("pupilsListId")
                    .eq(pupilsListsId);
            // With hiding on only rows whose isSelected is false remain; a list of 5 pupils with 2
            // marked returns 3.
            if(hideMarkedNames)
                query.and().field("isSelected").eq(false);
            query.orderBy("pupilLastName", QueryOrder.Ascending)
                    .orderBy("pupilId", QueryOrder.Ascending);
            List<PupilsListItems> pupilsLists = offlineTable.read(query)
                    .get();
            return pupilsLists;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Any sorting order other than PUPIL_LAST_NAME sorts by first name. The pupilId tie-break
     * gives pupils with the same name a fixed order between calls. Errors reach the caller.
     */
    public List<PupilsListItems> getPupilsListItemsByPupilsListsId(String pupilsListsId, SortingOrder sortingOrder, boolean hideMarkedNames)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<PupilsListItems> offlineTable = msClient.getServiceClient().getSyncTable(PupilsListItems.class);
        ExecutableQuery<PupilsListItems> query = msClient.getServiceClient()
                .getTable(PupilsListItems.class)
                .where()
                .field("pupilsListId")
                .eq(pupilsListsId);
        if(hideMarkedNames)
            query.and().field("isSelected").eq(false);
        query.orderBy(sortingOrder == SortingOrder.PUPIL_LAST_NAME ? "pupilLastName" : "pupilFirstName", QueryOrder.Ascending)
                .orderBy("pupilId", QueryOrder.Ascending);
        List<PupilsListItems> pupilsLists = offlineTable.read(query).get();
        return pupilsLists;
    }

    /**
     * Writes a batch of list items, skipping ones that already match a stored row. An empty list
     * returns at once before the store is even opened.
     */
    public void updatePupilsListItems(List<PupilsListItems> items) throws InterruptedException, ExecutionException, TimeoutException {
        if (items.isEmpty())
            return;
        initDatabaseIfNeed();
        // The local rows are read for the first item's list only, and with the settings' hide
        // flag, so rows hidden by that flag are absent here and their items always go on to
        // update.
        List<PupilsListItems> localItems = getPupilsListItemsByPupilsListsId(items.get(0).getPupilsListId());
        MobileServiceSyncTable<PupilsListItems> offlineTable = msClient.getServiceClient().getSyncTable(PupilsListItems.class);
        for (PupilsListItems i : items) {
            // contains relies on the entity's equals; an item equal to a stored row is skipped, so
            // only items without an equal local row are written. A null localItems, from a failed
            // read, writes every item.
            if (localItems != null && localItems.contains(i))
                continue;
            // Each update waits at most 500 ms; a TimeoutException leaves the method and stops the
            // loop, so the remaining items are not written.
            offlineTable.update(i).get(500L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Pupils of a class except the one given, in first-name order; a failed read gives an empty
     * list.
     */
    public List<Pupils> getPupilsExcludeCurrent(String classId, String pupilId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> syncTable =
                msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);
        try {
            ExecutableQuery<Pupils> query = msClient.getServiceClient()
                    .getTable(Pupils.class)
                    .where()
                    .field("classId").eq(classId)
                    .and()
                    .field("id").ne(pupilId);
            query.orderBy("firstName", QueryOrder.Ascending);
            return syncTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * All pupils of a class in last-name order; a failed read gives an empty list.
     */
    public List<Pupils> getPupilsFromClass(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> syncTable =
                msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);
        try {
            ExecutableQuery<Pupils> query = msClient.getServiceClient()
                    .getTable(Pupils.class)
                    .where()
                    .field("classId").eq(classId);
            query.orderBy("lastName", QueryOrder.Ascending);
            return syncTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns the message with this id, or null when it is missing or the read fails.
     */
    public Messages getMessagesById(String messageId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> syncClassesTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            MobileServiceList<Messages> result = syncClassesTable.read(QueryOperations.field("id").eq(messageId)).get();
            if (result.size() > 0)
                return result.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * All messages of a class, newest updatedAt first, with no paging.
     */
    public List<Messages> getMessages(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> offlineTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            return offlineTable.read(
                    msClient.getServiceClient()
                            .getTable(Messages.class)
                            .where()
                            .field("schoolClassId")
                            .eq(classId)
                            .orderBy("updatedAt", QueryOrder.Descending))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Absence messages of a class that touch today, sorted by pupil name. It needs context for the
     * absence type string, and read errors reach the caller.
     */
    public List<Messages> getTodayAbsenceMessages(String classId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> offlineTable = msClient.getServiceClient().getSyncTable(Messages.class);
        // The day's bounds come from the device's default time zone: 00:00:00 and 23:59:59 of the
        // current date.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);

        MobileServiceTable<Messages> mTable = msClient.getServiceClient().getTable(Messages.class);
        ExecutableQuery<Messages> q = mTable.where()
                .orderBy("pupilName", QueryOrder.Ascending)
                .field("schoolClassId").eq(classId)
                .and()
                .field("messageType").eq(context.getString(R.string.enum_template_absence));
        // Three alternatives: starting today, ending after the day's start and by its end, or
        // spanning the whole day. An absence from yesterday 10:00 to tomorrow 10:00 matches only
        // the third; one from yesterday to today 09:00 matches the second.
        q.and(mTable.where(mTable.where().field("startDate").ge(calendarStart.getTime())
                .and()
                .field("startDate").lt(calendarEnd.getTime()))
                .or(mTable.where()
                        .field("endDate").gt(calendarStart.getTime())
                        .and()
                        .field("endDate").le(calendarEnd.getTime()))
                .or(mTable.where()
                        .field("startDate").le(calendarStart.getTime())
                        .and()
                        .field("endDate").ge(calendarEnd.getTime())));
        return offlineTable.read(q).get();
    }

    /**
     * All messages linked to one pupil, newest updatedAt first, with no paging.
     */
    public List<Messages> getMessagesByPupilId(String pupilId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> offlineTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            ExecutableQuery<Messages> query =
                    msClient.getServiceClient()
                            .getTable(Messages.class)
                            .where()
                            .orderBy("updatedAt", QueryOrder.Descending)
                            .field("pupilId").eq(pupilId);
            return offlineTable.read(query)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Paged message list of a class; the class condition is set here and getQueryByFilter adds the
     * filters, order and limit.
     */
    public List<Messages> getMessages(String classId, int page, MessagesFilter messagesFilter,
                                      SearchFilter searchFilter, String query) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> offlineTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            MobileServiceTable<Messages> mTable = msClient.getServiceClient().getTable(Messages.class);
            ExecutableQuery<Messages> q = mTable.where().field("schoolClassId").eq(classId);
            return offlineTable.read(getQueryByFilter(q, page, messagesFilter, searchFilter, query, mTable)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    // Applies the list filter, the time/type filter and the topic search, then pages by 30 items.
    private ExecutableQuery<Messages> getQueryByFilter(ExecutableQuery<Messages> q, int page,
                                                       MessagesFilter messagesFilter,
                                                       SearchFilter searchFilter, String query,
                                                       MobileServiceTable<Messages> mTable) {
        // The list filter: TO_DO keeps messages not done, DONE keeps done ones, and EVENTS keeps
        // meetings, messages due today or later, and events that start or end today or later.
        // Values without a case add no condition.
        switch (messagesFilter) {
            case TO_DO:
                q.and().field("isDone").eq(false);
                break;
            case DONE:
                q.and().field("isDone").eq(true);
                break;
            case EVENTS:
                q.and(mTable.where(mTable.where().field("messageType").eq(MessageTemplate.MEETING.getEnumName(context))
                        .or().field("dueDate").ge(DateTimeUtils.getToday())
                        .or(mTable.where().field("messageType").eq(MessageTemplate.EVENT.getEnumName(context))
                                .and(mTable.where()
                                        .field("startDate").ge(DateTimeUtils.getToday())
                                        .or()
                                        .field("endDate").ge(DateTimeUtils.getToday())))));
                break;
        }

        // Each time window keeps messages created after the cutoff DateTimeUtils computes for that
        // many days back, and also keeps every meeting regardless of age; ABSENCES keeps absences
        // and meetings. Values without a case add no condition.
        switch (searchFilter) {
            case TODAY:
                q.and(mTable.where().field("createdAt").ge(DateTimeUtils.subtractDaysFromDateWithHours(new Date(), 0))
                        .or()
                        .field("messageType").eq(MessageTemplate.MEETING.getEnumName(context)));
                break;
            case DAYS_7:
                q.and(mTable.where().field("createdAt").ge(DateTimeUtils.subtractDaysFromDateWithHours(new Date(), 7))
                        .or()
                        .field("messageType").eq(MessageTemplate.MEETING.getEnumName(context)));
                break;
            case DAYS_30:
                q.and(mTable.where().field("createdAt").ge(DateTimeUtils.subtractDaysFromDateWithHours(new Date(), 30))
                        .or()
                        .field("messageType").eq(MessageTemplate.MEETING.getEnumName(context)));
                break;
            case ABSENCES:
                q.and(mTable.where().field("messageType").eq(MessageTemplate.ABSENCE.getEnumName(context))
                        .or()
                        .field("messageType").eq(MessageTemplate.MEETING.getEnumName(context)));
                break;
        }

        // Adds a topic search only for a non-empty query; the match is a substring, so math finds
        // Math test only if the store's comparison ignores case.
        if (!TextUtils.isEmpty(query)) {
            q.and().subStringOf(query, "topic");
        }

        // No skip is set, so the limit grows with the page and page 2 returns the first two pages'
        // worth of rows, newest updatedAt first.
        q.orderBy("updatedAt", QueryOrder.Descending);
        q.top(page * Constants.MESSAGES_ON_PAGE_COUNT);
        return q;
    }

    /**
     * Paged message list of one pupil, using the same filter, order and limit rules as the class
     * version.
     */
    public List<Messages> getMessagesByPupilId(String pupilId, int page, MessagesFilter messagesFilter,
                                               SearchFilter searchFilter, String query) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> offlineTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            MobileServiceTable<Messages> mTable = msClient.getServiceClient().getTable(Messages.class);
            ExecutableQuery<Messages> q = mTable.where().field("pupilId").eq(pupilId);
            return offlineTable.read(getQueryByFilter(q, page, messagesFilter, searchFilter, query, mTable)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Questions of a message in question order. A null or empty pupilId adds no pupil condition,
     * so every pupil's question rows are returned; a failed read gives an empty list.
     */
    public List<MessageSurveyQuestions> getSurveyQuestions(String messageId, String pupilId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageSurveyQuestions> offlineTable = msClient.getServiceClient()
                .getSyncTable("MessageSurveyQuestions", MessageSurveyQuestions.class);
        try {
            ExecutableQuery<MessageSurveyQuestions> query =
                    msClient.getServiceClient()
                            .getTable("MessageSurveyQuestions", MessageSurveyQuestions.class)
                            .where()
                            .orderBy("questionOrder", QueryOrder.Ascending)
                            .field("messageId").eq(messageId);
            if (pupilId != null && !pupilId.isEmpty())
                query.and().field("pupilId").eq(pupilId);
            return offlineTable.read(query)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Removes every question row of the message from the active-role store in one delete, without
     * queueing anything for the server.
     */
    public void deleteSurveyQuestions(String messageId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient();
        initDatabaseIfNeed();
        ExecutableQuery<MessageSurveyQuestions> query = new ExecutableQuery<MessageSurveyQuestions>()
                .tableName("MessageSurveyQuestions")
                .field("messageId").eq(messageId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Returns the question with this id within the message, or null when it is missing or the read
     * fails.
     */
    public MessageSurveyQuestions getSurveyQuestion(String messageId, String questionId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageSurveyQuestions> offlineTable = msClient.getServiceClient()
                .getSyncTable("MessageSurveyQuestions", MessageSurveyQuestions.class);
        try {
            MobileServiceList<MessageSurveyQuestions> result = offlineTable.read(
                    msClient.getServiceClient()
                            .getTable("MessageSurveyQuestions", MessageSurveyQuestions.class)
                            .where()
                            .field("messageId").eq(messageId)
                            .and()
                            .field("id").eq(questionId)).get();
            if (result.size() > 0)
                return result.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * All answers to one question of a message; a failed read gives an empty list.
     */
    public List<MessageSurveyQuestionAnswers> getSurveyQuestionAnswers(String messageId, String questionId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageSurveyQuestionAnswers> offlineTable = msClient.getServiceClient()
                .getSyncTable("MessageSurveyQuestionAnswers", MessageSurveyQuestionAnswers.class);
        try {
            return offlineTable.read(
                    msClient.getServiceClient()
                            .getTable("MessageSurveyQuestionAnswers", MessageSurveyQuestionAnswers.class)
                            .where()
                            .field("messageId").eq(messageId)
                            .and()
                            .field("surveyQuestionId").eq(questionId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Reads feed rows from the DEFAULT store without any filter or sort, limited to page times the
     * feed page size, so each page includes the earlier ones.
     */
    public List<ActivityFeedItems> getSchoolActivityFeedItems(int page) {
        MobileServiceClient activityFeedClient = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(activityFeedClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ActivityFeedItems> activityFeedTable = activityFeedClient.getSyncTable(ActivityFeedItems.class);
        try {
            return activityFeedTable.read(activityFeedClient.getTable(ActivityFeedItems.class).where()
                    .top(page * Constants.FEEDS_ON_PAGE_COUNT))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Teacher feed from the DEFAULT store. Rows must have the fixed application type, and either
     * no organization or this organization with no pupil and either no class or the current class;
     * the actor type must be empty or Teacher. A row for this organization but another class is
     * excluded.
     */
    public List<ActivityFeedItems> getTeacherActivityFeedItems(int page, String organizationId, String currentClassId) {
        MobileServiceClient activityFeedClient = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(activityFeedClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ActivityFeedItems> activityFeedTable = activityFeedClient.getSyncTable(ActivityFeedItems.class);
        try {
            MobileServiceTable<ActivityFeedItems> mTable = activityFeedClient.getTable(ActivityFeedItems.class);
            return activityFeedTable.read(mTable.where()
                    .field("applicationType").eq("KidsFox")
                    .and(mTable.where()
                            .field("organizationId").eq().val((String) null)
                            .or(mTable.where()
                                    .field("organizationId").eq(organizationId)
                                    .and()
                                    .field("pupilId").eq().val((String) null)
                                    .and(mTable.where()
                                            .field("classId").eq().val((String) null)
                                            .or().field("classId").eq(currentClassId))))
                    .and(mTable.where().field("actorType").eq().val((String) null)
                            .or()
                            .field("actorType").eq("Teacher")
                    )
                    .top(page * Constants.FEEDS_ON_PAGE_COUNT))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Pupil feed from the DEFAULT store. Rows must have the fixed application type, and either no
     * organization or this organization with either this pupil or neither class nor pupil; the
     * actor type must be empty or Parent. A row for another pupil of the same organization is
     * excluded.
     */
    public List<ActivityFeedItems> getPupilActivityFeedItems(int page, String organizationId, String currentPupilId) {
        MobileServiceClient activityFeedClient = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(activityFeedClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ActivityFeedItems> activityFeedTable = activityFeedClient.getSyncTable(ActivityFeedItems.class);
        try {
            MobileServiceTable<ActivityFeedItems> mTable = msClient.getServiceClient().getTable(ActivityFeedItems.class);
            return activityFeedTable.read(mTable.where()
                    .field("applicationType").eq("KidsFox")
                    .and(mTable.where()
                            .field("organizationId").eq().val((String) null)
                            .or(mTable.where()
                                    .field("organizationId").eq(organizationId)
                                    .and(mTable.where()
                                            .field("pupilId").eq(currentPupilId)
                                            .or(mTable.where()
                                                    .field("classId").eq().val((String) null)
                                                    .and()
                                                    .field("pupilId")
                                                    .eq().val((String) null)))))
                    .and(mTable.where().field("actorType")
                            .eq().val((String) null)
                            .or()
                            .field("actorType")
                            .eq("Parent"))
                    .top(page * Constants.FEEDS_ON_PAGE_COUNT))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Passes null as the pupil, so every pupil related to the message is returned.
     */
    public List<MessageRelatedPupils> getMessageRelatedPupils(String messageId) {
        return getMessageRelatedPupils(messageId, null);
    }

    /**
     * Related-pupil rows of a message sorted by pupil name; a null or empty pupilId adds no pupil
     * condition. A failed read gives an empty list.
     */
    public List<MessageRelatedPupils> getMessageRelatedPupils(String messageId, String pupilId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageRelatedPupils> offlineTable = msClient.getServiceClient().getSyncTable(MessageRelatedPupils.class);
        try {
            ExecutableQuery<MessageRelatedPupils> query =
                    msClient.getServiceClient()
                            .getTable(MessageRelatedPupils.class)
                            .where()
                            .field("messageId").eq(messageId)
                            .orderBy("pupilName", QueryOrder.Ascending);
            if (pupilId != null && !pupilId.isEmpty())
                query.and().field("pupilId").eq(pupilId);
            return offlineTable.read(query)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Consultations of a school that end after from, are not deleted and are active, latest end
     * first; a failed read gives an empty list.
     */
    public List<ConsultationResponse> getConsultations(Date from, String schoolId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ConsultationResponse> syncClassesTable =
                msClient.getServiceClient().getSyncTable("Consultations", ConsultationResponse.class);
        try {
            return syncClassesTable.read(msClient.getServiceClient()
                    .getTable("Consultations", ConsultationResponse.class).where()
                    .field("end").gt(from)
                    .and()
                    .field("schoolId").eq(schoolId)
                    .and()
                    .field("deleted").eq(false)
                    .and()
                    .field("isActive").eq(true)
                    .orderBy("end", QueryOrder.Descending)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Appointments of a school from the DEFAULT store, not deleted, latest end first. Only null
     * skips the pupil filter; an empty string still filters on it.
     */
    public List<ConsultationAppointmentResponse> getConsultationAppointments(String schoolId, String pupilMasterDataId) {
        initDatabaseIfNeed(msClient.getServiceClient(RoleType.DEFAULT), RoleType.DEFAULT);
        MobileServiceSyncTable<ConsultationAppointmentResponse> syncClassesTable =
                msClient.getServiceClient(RoleType.DEFAULT).getSyncTable("ConsultationAppointments", ConsultationAppointmentResponse.class);
        try {
            ExecutableQuery<ConsultationAppointmentResponse> query =
                    msClient.getServiceClient(RoleType.DEFAULT).getTable("ConsultationAppointments", ConsultationAppointmentResponse.class)
                            .where()
                            .field("schoolId").eq(schoolId)
                            .and()
                            .field("deleted").eq(false)
                            .orderBy("end", QueryOrder.Descending);
            if (pupilMasterDataId != null)
                query.and().field("pupilMasterDataId").eq(pupilMasterDataId);

            return syncClassesTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Removes a school's consultations from the active-role store, the same store getConsultations
     * reads.
     */
    public void removeConsultations(String schoolId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient();
        initDatabaseIfNeed();
        ExecutableQuery<ConsultationResponse> query = new ExecutableQuery<ConsultationResponse>()
                .tableName("Consultations")
                .field("schoolId").eq(schoolId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Removes a school's appointments from the DEFAULT store, the same store
     * getConsultationAppointments reads.
     */
    public void removeConsultationAppointments(String schoolId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConsultationAppointmentResponse> query = new ExecutableQuery<ConsultationAppointmentResponse>()
                .tableName("ConsultationAppointments")
                .field("schoolId").eq(schoolId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Looks an appointment up by id in the DEFAULT store; returns null when it is missing or the
     * read fails.
     */
    public ConsultationAppointmentResponse getAppointmentById(String appointmentId) {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConsultationAppointmentResponse> table = client.getSyncTable(
                "ConsultationAppointments", ConsultationAppointmentResponse.class);
        try {
            List<ConsultationAppointmentResponse> list = table.read(client.getTable(
                    "ConsultationAppointments", ConsultationAppointmentResponse.class)
                    .where().field("id").eq(appointmentId)).get();
            if (list.size() < 1)
                return null;
            return list.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Entries of one pupil and attendance type in a time window; deleted rows are not excluded
     * here. A failed read gives an empty list.
     */
    public List<ClassRegisterAttendancesResponse> getClassRegisterAttendances(String schoolId, String pupilMasterDataId, String attendanceType,
                                                                              Date from, Date to) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ClassRegisterAttendancesResponse> syncClassesTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);
        try {
            // This is an interval overlap test: an entry matches when it starts before to and ends
            // after from, or has no end yet. For example, with from 08:00 and to 12:00, an entry from
            // 07:00 to 09:00 matches. One ending exactly at 08:00 does not, because the bounds are strict.
            MobileServiceTable<ClassRegisterAttendancesResponse> table = msClient.getServiceClient()
                    .getTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);
            return syncClassesTable.read(table
                    .where()
                    .field("schoolId").eq(schoolId)
                    .and()
                    .field("pupilMasterDataId").eq(pupilMasterDataId)
                    .and()
                    .field("attendanceType").eq(attendanceType)
                    .and()
                    .field("startDateTime").lt(to)
                    .and(table.where().field("endDateTime").gt(from).or().field("endDateTime").eq((String) null))).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /** The class registers of the class stored locally, newest school year first. */
    public List<ClassRegisterCommonModel> getClassRegisterListForSchool(String schoolId, String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ClassRegisterCommonModel> syncTable =
                msClient.getServiceClient().getSyncTable("ClassRegisters", ClassRegisterCommonModel.class);
        try {
            // Excludes deleted registers but applies no isActive filter; a failed read gives an
            // empty list.
            Query query = msClient.getServiceClient()
                    .getTable("ClassRegisters", ClassRegisterCommonModel.class)
                    .where()
                    .field("schoolId").eq(schoolId)
                    .and()
                    .field("classId").eq(classId)
                    .and()
                    .field("deleted").eq(false);
            query.orderBy("schoolYearStart", QueryOrder.Descending);
            return syncTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /** The class register entries of the class for one week, stored locally, by day and lesson. */
    public List<ClassRegisterRecord> getClassRegisterRecordsListForClass(String schoolId, String classId, String weekOfYear) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ClassRegisterRecord> syncTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterRecords", ClassRegisterRecord.class);
        try {
            Query query = msClient.getServiceClient()
                    .getTable("ClassRegisterRecords", ClassRegisterRecord.class)
                    .where()
                    .field("schoolId").eq(schoolId)
                    .and()
                    .field("classId").eq(classId)
                    .and()
                    .field("weekOfYear").eq(weekOfYear)
                    .and()
                    .field("deleted").eq(false);
            // Sorting by date and then lesson lists the week day by day; Monday lesson 3 comes
            // before Tuesday lesson 1.
            query.orderBy("date", QueryOrder.Ascending);
            query.orderBy("lesson", QueryOrder.Ascending);
            return syncTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /** Removes one class register entry of the class's week from the local store. */
    public void deleteClassRegisterRecord(String recordId, String schoolId, String classId, String weekOfYear)
            throws MobileServiceLocalStoreException {
        // Uses the active role's client explicitly, and all four values must match, so a record id
        // stored under another week or class is left in place.
        MobileServiceClient client = msClient.getServiceClient(settingsFacade.getActiveRole());
        initDatabaseIfNeed(client, settingsFacade.getActiveRole());
        ExecutableQuery<ClassRegisterRecord> query = new ExecutableQuery<ClassRegisterRecord>()
                .tableName("ClassRegisterRecords")
                .field("id").eq(recordId)
                .and().field("schoolId").eq(schoolId)
                .and().field("classId").eq(classId)
                .and().field("weekOfYear").eq(weekOfYear);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Returns the rows whose id matches as a list, empty when none exists or the read fails.
     */
    public List<ClassRegisterAttendancesResponse> getClassRegisterAttendanceItem(String id) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ClassRegisterAttendancesResponse> syncClassesTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);
        try {
            return syncClassesTable.read(msClient.getServiceClient()
                    .getTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class)
                    .where()
                    .field("id").eq(id)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Full history of one pupil and attendance type without a time window; deleted rows are
     * excluded.
     */
    public List<ClassRegisterAttendancesResponse> getClassRegisterAttendanceHistory(String schoolId,
                                                                                    String pupilMasterDataId, String attendanceType) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ClassRegisterAttendancesResponse> syncClassesTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);
        try {
            return syncClassesTable.read(msClient.getServiceClient()
                    .getTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class)
                    .where()
                    .field("schoolId").eq(schoolId)
                    .and()
                    .field("pupilMasterDataId").eq(pupilMasterDataId)
                    .and()
                    .field("attendanceType").eq(attendanceType)
                    .and()
                    .field("deleted").eq(false)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Payments of a payment request from the active-role store; a failed read gives an empty list.
     */
    public List<PaymentDescriptionResponse> getMessagePayments(String messageId, String paymentRequestId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<PaymentDescriptionResponse> syncClassesTable =
                msClient.getServiceClient().getSyncTable("Payments", PaymentDescriptionResponse.class);
        try {
            return syncClassesTable.read(msClient.getServiceClient()
                    .getTable("Payments", PaymentDescriptionResponse.class)
                    .where()
                    .field("paymentRequestId").eq(paymentRequestId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Members of a payment request in an organization; a non-null pupilId is matched against the
     * externalKey column, while null returns all members.
     */
    public List<PaymentMemberResponse> getPaymentMembersForTeacher(String organizationId, String paymentRequestId, String pupilId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<PaymentMemberResponse> paymentsTable =
                msClient.getServiceClient().getSyncTable("PaymentRequestMembers", PaymentMemberResponse.class);
        try {
            MobileServiceTable<PaymentMemberResponse> table = msClient.getServiceClient()
                    .getTable("PaymentRequestMembers", PaymentMemberResponse.class);
            ExecutableQuery<PaymentMemberResponse> query = table.where()
                    .field("organizationId").eq(organizationId)
                    .and()
                    .field("paymentRequestId").eq(paymentRequestId);
            if (pupilId != null) {
                query.and().field("externalKey").eq(pupilId);
            }
            return paymentsTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Inserts into the sync table, which stores the row locally and queues it for the next push;
     * the callback receives the result or the failure instead of the caller blocking.
     */
    public void saveMessage(Messages message, FutureCallback<Messages> futureCallback) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> table = msClient.getServiceClient().getSyncTable(Messages.class);
        ListenableFuture<Messages> insertFuture = table.insert(message);
        Futures.addCallback(insertFuture, futureCallback);
    }

    /**
     * Same insert as the callback version, but blocks and returns the stored message, and rethrows
     * failures.
     */
    public Messages saveMessage(Messages message) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();

        MobileServiceSyncTable<Messages> table = msClient.getServiceClient().getSyncTable(Messages.class);
        ListenableFuture<Messages> insertFuture = table.insert(message);
        return insertFuture.get();
    }

    /**
     * Deletes through the sync table, so the removal is queued for the server as well; a failure
     * is only reported.
     */
    public void removeMessage(String id) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Messages> syncClassesTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            syncClassesTable.delete(id).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Teachers read the messages of a group within the current class and parents within the
     * current pupil; any other role gets an empty list.
     */
    public List<InstantMessages> getInstantMessages(String instantMessageGroupId) {
        switch (settingsFacade.getActiveRole()) {
            case TEACHER:
                return getInstantMessagesByClass(instantMessageGroupId);
            case PARENT:
                return getInstantMessagesByPupil(instantMessageGroupId);
        }
        return Collections.emptyList();
    }

    /**
     * Group messages of the current pupil from settings, oldest first so a chat reads top to
     * bottom.
     */
    private List<InstantMessages> getInstantMessagesByPupil(String instantMessageGroupId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<InstantMessages> offlineTable = msClient.getServiceClient().getSyncTable(InstantMessages.class);
        try {
            List<InstantMessages> instantMessages = offlineTable.read(msClient.getServiceClient().getTable(InstantMessages.class)
                    .where()
                    .field("instantMessageGroupId")
                    .eq(instantMessageGroupId)
                    .and()
                    .field("pupilId")
                    .eq(settingsFacade.getCurrentPupilId())
                    .orderBy("createdAt", QueryOrder.Ascending))
                    .get();
            return instantMessages;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Group messages of the current class from settings, oldest first.
     */
    private List<InstantMessages> getInstantMessagesByClass(String instantMessageGroupId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<InstantMessages> offlineTable = msClient.getServiceClient().getSyncTable(InstantMessages.class);
        try {
            List<InstantMessages> instantMessages = offlineTable.read(msClient.getServiceClient().getTable(InstantMessages.class)
                    .where()
                    .field("instantMessageGroupId")
                    .eq(instantMessageGroupId)
                    .and()
                    .field("schoolClassId")
                    .eq(settingsFacade.getCurrentClassId())
                    .orderBy("createdAt", QueryOrder.Ascending))
                    .get();
            return instantMessages;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Same role switch as getInstantMessages: class groups for teachers, pupil groups for parents,
     * an empty list otherwise.
     */
    public List<InstantMessageGroups> getInstantMessageGroups(String messageId) {
        switch (settingsFacade.getActiveRole()) {
            case TEACHER:
                return getInstantMessageGroupsByClass(messageId);
            case PARENT:
                return getInstantMessageGroupsByPupil(messageId);
        }
        return Collections.emptyList();
    }

    /**
     * Groups of a message for the current pupil, most recently updated first.
     */
    private List<InstantMessageGroups> getInstantMessageGroupsByPupil(String messageId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<InstantMessageGroups> offlineTable = msClient.getServiceClient().getSyncTable(InstantMessageGroups.class);
        try {
            List<InstantMessageGroups> instantMessageGroups = offlineTable.read(
                    msClient.getServiceClient().getTable(InstantMessageGroups.class)
                            .where()
                            .field("messageId")
                            .eq(messageId)
                            .and()
                            .field("pupilId")
                            .eq(settingsFacade.getCurrentPupilId())
                            .orderBy("updatedAt", QueryOrder.Descending))
                    .get();
            return instantMessageGroups;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Groups of a message for the current class, most recently updated first.
     */
    private List<InstantMessageGroups> getInstantMessageGroupsByClass(String messageId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<InstantMessageGroups> offlineTable = msClient.getServiceClient().getSyncTable(InstantMessageGroups.class);
        try {
            List<InstantMessageGroups> instantMessageGroups = offlineTable.read(
                    msClient.getServiceClient().getTable(InstantMessageGroups.class)
                            .where()
                            .field("messageId")
                            .eq(messageId)
                            .and()
                            .field("schoolClassId")
                            .eq(settingsFacade.getCurrentClassId())
                            .orderBy("updatedAt", QueryOrder.Descending))
                    .get();
            return instantMessageGroups;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Pupils of a class in the teacher's preferred order. Read failures go to handleException; any
     * other exception is swallowed, and both cases return a new empty mutable list.
     */
    public List<Pupils> getPupils(String currentClassId, String id) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> pupilsTable = msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);
        try {
            ExecutableQuery<Pupils> query = msClient.getServiceClient()
                    .getTable(Pupils.class)
                    .where()
                    .field("classId").eq(currentClassId);
            // The pupil sort order comes from this teacher's TeacherToClasses row and is compared
            // with the localized enum_order_by_first_name string. Any other value sorts by last
            // name. If the row is missing or has no sort order, pupils are sorted by last name.
            TeacherToClasses teacherToClasses = getTeacherToClassesByUserId(currentClassId, id);
            if (teacherToClasses != null && context.getString(R.string.enum_order_by_first_name)
                    .equals(teacherToClasses.getPupilSortOrder())) {
                query.orderBy("firstName", QueryOrder.Ascending);
            } else {
                query.orderBy("lastName", QueryOrder.Ascending);
            }
            return pupilsTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        } catch (Exception ignore) {
        }
        return new ArrayList<>();
    }

    /**
     * Inserts the template through the sync table and reports the result through the callback.
     */
    public void saveMessageTemplate(MessageTemplates messageTemplate, FutureCallback<MessageTemplates> futureCallback) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageTemplates> offlineTable = msClient.getServiceClient().getSyncTable(MessageTemplates.class);
        Futures.addCallback(offlineTable.insert(messageTemplate), futureCallback);
    }

    /**
     * Finds templates by the current user with the same topic created today. The second date holds
     * 23:59:59 of the same day, so a template made at 23:59:59.5 falls outside the window. A
     * failed read gives an empty list.
     */
    public List<MessageTemplates> findDuplicatesForMessageTemplate(MessageTemplates messageTemplate) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageTemplates> offlineTable = msClient.getServiceClient().getSyncTable(MessageTemplates.class);
        try {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);
            Date today = calendarStart.getTime();

            calendarStart.set(Calendar.HOUR_OF_DAY, 23);
            calendarStart.set(Calendar.MINUTE, 59);
            calendarStart.set(Calendar.SECOND, 59);
            Date now = calendarStart.getTime();

            List<MessageTemplates> messages = offlineTable.read(msClient.getServiceClient().getTable(MessageTemplates.class)
                    .where()
                    .field("createdBy")
                    .eq(settingsFacade.getUser().getId())
                    .and()
                    .field("topic")
                    .eq(messageTemplate.getTopic())
                    .and()
                    .field("createdAt")
                    .ge(today)
                    .and()
                    .field("createdAt")
                    .le(now))
                    .get();
            return messages;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Deletes a template through the sync table, so the removal is queued for the server too;
     * failures are only reported.
     */
    public void removeMessageTemplate(String id) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageTemplates> offlineTable = msClient.getServiceClient().getSyncTable(MessageTemplates.class);
        try {
            offlineTable.delete(id).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * All templates created by the current user, in store order.
     */
    public List<MessageTemplates> getMessageTemplates() {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageTemplates> offlineTable = msClient.getServiceClient().getSyncTable(MessageTemplates.class);
        try {
            List<MessageTemplates> messages = offlineTable.read(msClient.getServiceClient().getTable(MessageTemplates.class)
                    .where()
                    .field("createdBy")
                    .eq(settingsFacade.getUser().getId()))
                    .get();
            return messages;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Options of a survey message sorted by order; a failed read gives an empty list.
     */
    public List<MessageSurveyOptions> getMessageSurveyOptions(String messageId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageSurveyOptions> offlineTable = msClient.getServiceClient().getSyncTable(MessageSurveyOptions.class);
        try {
            return offlineTable.read(msClient.getServiceClient()
                    .getTable(MessageSurveyOptions.class)
                    .where()
                    .orderBy("OptionOrder", QueryOrder.Ascending)
                    .field("messageId").eq(messageId))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Same options as getMessageSurveyOptions but sorted by the optionOrder column, with read
     * errors rethrown.
     */
    public List<MessageSurveyOptions> getMessagesSurveyOptions(String messageId)
            throws InterruptedException, ExecutionException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageSurveyOptions> surveyOptionsTable =
                msClient.getServiceClient().getSyncTable(MessageSurveyOptions.class);
        List<MessageSurveyOptions> surveyOptions = surveyOptionsTable.read(
                msClient.getServiceClient().getTable(MessageSurveyOptions.class)
                        .where()
                        .orderBy("optionOrder", QueryOrder.Ascending)
                        .field("messageId")
                        .eq(messageId))
                .get();
        return surveyOptions;
    }

    /**
     * Reads the message's options and removes each from the active-role store by id; an error in
     * the read or in any delete stops the loop and leaves the rest in place.
     */
    public void deleteSurveyOptions(String messageId) throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient();
        initDatabaseIfNeed();
        List<MessageSurveyOptions> options = getMessagesSurveyOptions(messageId);
        for (MessageSurveyOptions option : options) {
            ExecutableQuery<MessageSurveyOptions> query = new ExecutableQuery<MessageSurveyOptions>()
                    .tableName("MessageSurveyOptions")
                    .field("id").eq(option.getId());
            client.getSyncContext().getStore().delete(query);
        }
    }

    public List<MessageSurveyOptionAnswers> getMessageSurveyOptionAnswers(String messageId, String optionId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<MessageSurveyOptionAnswers> offlineTable = msClient.getServiceClient().getSyncTable(MessageSurveyOptionAnswers.class);
        try {
            return offlineTable.read(msClient.getServiceClient()
                    .getTable(MessageSurveyOptions.class)
                    .where()
                    .orderBy("PupilName", QueryOrder.Ascending)
                    .field("MessageId").eq(messageId)
                    .and().field("SurveyOptionId").eq(optionId))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Meetings of a class that end on or after today, sorted by teacher name and then start time.
     * A null or empty teacherId adds no teacher condition.
     */
    public List<ParentTeacherMeetings> getMeetings(String classId, String teacherId, Date today) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetings> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetings.class);
        try {
            ExecutableQuery<ParentTeacherMeetings> query = msClient.getServiceClient()
                    .getTable(ParentTeacherMeetings.class)
                    .where()
                    .orderBy("teacherFullName", QueryOrder.Ascending)
                    .orderBy("start", QueryOrder.Ascending)
                    .field("end").ge(today)
                    .and()
                    .field("classId").eq(classId);
            if (!TextUtils.isEmpty(teacherId)) {
                query.and().field("teacherId").eq(teacherId);
            }
            return offlineTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns the meeting with this id, or null when it is missing or the read fails.
     */
    public ParentTeacherMeetings getMeetingById(String meetingId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetings> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetings.class);
        try {
            List<ParentTeacherMeetings> result = offlineTable.read(msClient.getServiceClient()
                    .getTable(ParentTeacherMeetings.class).where().field("id").eq(meetingId)).get();
            if (!result.isEmpty())
                return result.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Booked slots of a pupil that start now or later, earliest first; a failed read gives an
     * empty list.
     */
    public List<ParentTeacherMeetingSlots> getMeetingBookedSlotsByPupilId(String pupilId, Date now) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetingSlots.class);
        try {
            List<ParentTeacherMeetingSlots> list = offlineTable.read(msClient.getServiceClient()
                    .getTable(ParentTeacherMeetingSlots.class)
                    .where()
                    .orderBy("start", QueryOrder.Ascending)
                    .field("pupilId").eq(pupilId)
                    .and()
                    .field("start").ge(now)
                    .and()
                    .field("booked").eq(true))
                    .get();
            return list;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    public List<ParentTeacherMeetingSlots> getMeetingBookedSlotsByPupilId(String meetingId, String pupilId, Date now) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetingSlots.class);
        try {
            List<ParentTeacherMeetingSlots> list = offlineTable.read(msClient.getServiceClient()
                    .getTable(ParentTeacherMeetingSlots.class)
                    .where()
                    .orderBy("start", QueryOrder.Ascending)
                    .field("end").ge(now)
                    .and()
                    .field("pupilId").eq(pupilId)
                    .and()
                    .field("classId").eq(meetingId)
                    .and()
                    .field("booked").eq(true))
                    .get();
            return list;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    public List<ParentTeacherMeetingSlots> getMeetingBookedSlotsByTeacherId(String meetingId, String teacherId, Date now) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetingSlots.class);
        try {
            List<ParentTeacherMeetingSlots> list = offlineTable.read(msClient.getServiceClient()
                    .getTable(ParentTeacherMeetingSlots.class)
                    .where()
                    .orderBy("start", QueryOrder.Ascending)
                    .field("end").ge(now)
                    .and()
                    .field("teacherId").eq(teacherId)
                    .and()
                    .field("classId").eq(meetingId)
                    .and()
                    .field("booked").eq(true))
                    .get();
            return list;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    public List<ParentTeacherInterviews> getParentTeacherInterviews(Date now) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherInterviews> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherInterviews.class);
        try {
            List<ParentTeacherInterviews> list = offlineTable.read(msClient.getServiceClient()
                    .getTable(ParentTeacherMeetingSlots.class)
                    .where()
                    .orderBy("start", QueryOrder.Ascending)
                    .field("end").ge(now))
                    .get();
            return list;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Slots of a meeting that start now or later and are either free or booked by this pupil; a
     * slot booked by another pupil is dropped, while the pupil's own booking stays visible next to
     * the free ones.
     */
    public List<ParentTeacherMeetingSlots> getFreeMeetingSlotsByMeetingIdAndPupil(String pupilId, String meetingId, Date now) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetingSlots.class);
        try {
            MobileServiceTable<ParentTeacherMeetingSlots> mTable = msClient.getServiceClient()
                    .getTable(ParentTeacherMeetingSlots.class);
            ExecutableQuery<ParentTeacherMeetingSlots> query = mTable
                    .where()
                    .orderBy("start", QueryOrder.Ascending)
                    .field("meetingId").eq(meetingId)
                    .and()
                    .field("start").ge(now);
            query.and(mTable.where(mTable.where().field("pupilId").eq(pupilId).and()
                    .field("booked").eq(true)).or(mTable.where().field("booked").eq(false)));
            return offlineTable.read(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Every slot of a meeting from now on, booked or free, earliest first; errors reach the
     * caller.
     */
    public List<ParentTeacherMeetingSlots> getMeetingSlotsByMeetingId(String meetingId, Date now) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> offlineTable = msClient.getServiceClient().getSyncTable(ParentTeacherMeetingSlots.class);
        return offlineTable.read(msClient.getServiceClient()
                .getTable(ParentTeacherMeetingSlots.class)
                .where()
                .orderBy("start", QueryOrder.Ascending)
                .field("meetingId").eq(meetingId)
                .and()
                .field("start").ge(now))
                .get();
    }

    /**
     * All system messages, newest createdAt first.
     */
    public List<SystemMessages> getSystemMessages() {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SystemMessages> offlineTable = msClient.getServiceClient().getSyncTable(SystemMessages.class);
        try {
            List<SystemMessages> result = offlineTable.read(msClient.getServiceClient()
                    .getTable(SystemMessages.class).where()
                    .orderBy("createdAt", QueryOrder.Descending)).get();
            return result;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * System messages whose type column equals the enum's value, newest first.
     */
    public List<SystemMessages> getSystemMessageByType(SystemMessageType systemMessageType) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SystemMessages> offlineTable = msClient.getServiceClient().getSyncTable(SystemMessages.class);
        try {
            List<SystemMessages> result = offlineTable.read(msClient.getServiceClient()
                    .getTable(SystemMessages.class).where()
                    .orderBy("createdAt", QueryOrder.Descending)
                    .field("systemMessageType").eq(systemMessageType.getValue()))
                    .get();
            return result;
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Active teachers of a class. The read orders by first name, but CollectionsKt.sorted then
     * returns a new list in the type's natural order, which decides the final order.
     */
    public List<TeacherToClasses> getTeacherToClassesByClassId(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<TeacherToClasses> syncClassesTable = msClient.getServiceClient().getSyncTable(TeacherToClasses.class);
        try {
            List<TeacherToClasses> list = syncClassesTable
                    .read(msClient.getServiceClient()
                            .getTable(TeacherToClasses.class)
                            .where()
                            .field("classId").eq(classId)
                            .and().field("isActive").eq(true)
                            .orderBy("firstName", QueryOrder.Ascending))
                    .get();

            return CollectionsKt.sorted(list);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Same query as getTeacherToClassesByClassId without the re-sort, so the result keeps the
     * first-name order from the store.
     */
    public List<TeacherToClasses> getTeacherAndPrincipalsByClassId(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<TeacherToClasses> syncClassesTable = msClient.getServiceClient().getSyncTable(TeacherToClasses.class);
        MobileServiceTable<TeacherToClasses> mTable = msClient.getServiceClient().getTable(TeacherToClasses.class);
        try {
            return syncClassesTable
                    .read(mTable
                            .where()
                            .field("classId").eq(classId)
                            .and().field("isActive").eq(true)
                            .orderBy("firstName", QueryOrder.Ascending))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Active teachers of a class who accept parent discussions, by first name; a failed read gives
     * an empty list.
     */
    public List<TeacherToClasses> getOpenForParentDiscussionTeachersByClassId(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<TeacherToClasses> syncClassesTable = msClient.getServiceClient().getSyncTable(TeacherToClasses.class);
        MobileServiceTable<TeacherToClasses> mTable = msClient.getServiceClient().getTable(TeacherToClasses.class);
        try {
            return syncClassesTable
                    .read(mTable
                            .where()
                            .field("classId").eq(classId)
                            .and().field("isActive").eq(true)
                            .and().field("openForParentsDiscussions").eq(true)
                            .orderBy("firstName", QueryOrder.Ascending))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Active pupil-parent rows of a class from the DEFAULT store; a failed read gives an empty
     * list.
     */
    public List<PupilsParents> getOpenForParentDiscussionParentsByClassId(String classId) {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<PupilsParents> syncClassesTable = client.getSyncTable("PupilsParents", PupilsParents.class);
        MobileServiceTable<PupilsParents> mTable = msClient.getServiceClient().getTable("PupilsParents", PupilsParents.class);
        try {
            return syncClassesTable
                    .read(mTable
                            .where()
                            .field("classId").eq(classId)
                            .and().field("isActive").eq(true))
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Conversations of an organization from the DEFAULT store, pinned ones first, then by last
     * message date, limited to page times the page size. filter must not be null.
     */
    public List<Conversation> getConversationsByOrganizationId(String organizationId, Integer page, String filter)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Conversation> conversationsTable = client.getSyncTable("Conversations", Conversation.class);
        MobileServiceTable<Conversation> mTable = client.getTable("Conversations", Conversation.class);
        ExecutableQuery<Conversation> query = mTable.where().field("organizationId").eq(organizationId);
        // Every word of the filter has to appear in the topic or the notes.
        for (String appendix : filter.split(" ")) {
            query.and(mTable.where().subStringOf(appendix, "topic").or().subStringOf(appendix, "notes"));
        }
        query.orderBy("pinned", QueryOrder.Descending);
        query.orderBy("lastMessageDate", QueryOrder.Descending);
        query.top(page * Constants.CONVERSATIONS_ON_PAGE_COUNT);
        return conversationsTable.read(query).get();
    }

    /**
     * Reads a conversation by id from the DEFAULT store and signals a missing row with a 404
     * RemoteFacadeException, as a server lookup would.
     */
    public Conversation getConversationById(String id)
            throws ExecutionException, InterruptedException, RemoteFacadeException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Conversation> conversationsTable = client.getSyncTable("Conversations", Conversation.class);
        List<Conversation> result = conversationsTable.read(client.getTable("Conversations", Conversation.class).where()
                .field("id").eq(id)).get();
        if (result.size() == 0) {
            throw new RemoteFacadeException(404, "", null);
        }
        return result.get(0);
    }

    /**
     * Messages of a conversation from the active-role store, oldest first.
     */
    public List<ConversationMessages> getConversationMessages(String conversationId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<ConversationMessages> conversationsTable = msClient.getServiceClient().getSyncTable(ConversationMessages.class);
        ExecutableQuery<ConversationMessages> query = msClient.getServiceClient().getTable(ConversationMessages.class)
                .where()
                .field("conversationId")
                .eq(conversationId);
        query.orderBy("createdAt", QueryOrder.Ascending);
        return conversationsTable.read(query).get();
    }

    /**
     * Files attached to one message of a conversation in the DEFAULT store.
     */
    public List<ConversationAttachment> getConversationMessageFiles(String conversationId, String messageId) throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationAttachment> conversationsTable = client.getSyncTable("ConversationAttachments", ConversationAttachment.class);
        return conversationsTable.read(client.getTable("ConversationAttachments", ConversationAttachment.class).where()
                .field("conversationId").eq(conversationId)
                .and()
                .field("messageId").eq(messageId))
                .get();
    }

    /**
     * Files of a conversation, newest first; a null messageId returns every file of the
     * conversation.
     */
    public List<ConversationAttachment> getConversationFiles(String conversationId, String messageId) throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationAttachment> conversationsTable = client.getSyncTable("ConversationAttachments", ConversationAttachment.class);
        MobileServiceTable<ConversationAttachment> mTable = client.getTable("ConversationAttachments", ConversationAttachment.class);
        ExecutableQuery<ConversationAttachment> query = mTable.where().field("conversationId").eq(conversationId);
        if (messageId != null) {
            query.and().field("messageId").eq(messageId);
        }
        query.orderBy("createdAt", QueryOrder.Descending);
        return conversationsTable.read(query).get();
    }

    /**
     * Reads a file by id and takes the first row; when no row matches, get(0) throws
     * IndexOutOfBoundsException.
     */
    public ConversationAttachment getConversationFileById(String id) throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationAttachment> conversationsTable = client.getSyncTable("ConversationAttachments", ConversationAttachment.class);
        MobileServiceTable<ConversationAttachment> mTable = client.getTable("ConversationAttachments", ConversationAttachment.class);
        return conversationsTable.read(mTable.where().field("id").eq(id)).get().get(0);
    }

    /**
     * Deletes through the sync table, so the removal is also queued for the server.
     */
    public void deleteConversationFileById(String id) throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationAttachment> conversationsTable = client.getSyncTable("ConversationAttachments", ConversationAttachment.class);
        conversationsTable.delete(id).get();
    }

    /**
     * Active teachers from the PRINCIPAL store, in first-name order; errors reach the caller.
     */
    public List<Teachers> getTeachersToSchool() throws InterruptedException, ExecutionException {
        initDatabaseIfNeed(msClient.getServiceClient(RoleType.PRINCIPAL), RoleType.PRINCIPAL);
        MobileServiceSyncTable<Teachers> syncClassesTable = msClient.getServiceClient(RoleType.PRINCIPAL).getSyncTable(Teachers.class);
        List<Teachers> list = syncClassesTable
                .read(msClient.getServiceClient().getTable(Teachers.class)
                        .where()
                        .field("isActive").eq(true)
                        .orderBy("firstName", QueryOrder.Ascending))
                .get();

        return list;
    }

    /**
     * Active teachers whose classes value contains the class id as text, by first name; any
     * failure is reported and gives an empty list.
     */
    public List<Teachers> getTeachersByClassId(String classId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Teachers> syncClassesTable = msClient.getServiceClient().getSyncTable(Teachers.class);
        try {
            return syncClassesTable
                    .read(msClient.getServiceClient().getTable(Teachers.class).where()
                            .subStringOf(classId, "classes")
                            .and().field("isActive").eq(true)
                            .orderBy("firstName", QueryOrder.Ascending))
                    .get();
        } catch (Exception e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Principals of a school from the active-role store, in first-name order.
     */
    public List<Principals> getPrincipalsBySchoolId(String schoolId) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Principals> syncTable = msClient.getServiceClient().getSyncTable(Principals.class);
        List<Principals> list = syncTable
                .read(msClient.getServiceClient().getTable(Principals.class).where()
                        .field("schoolId").eq(schoolId)
                        .orderBy("firstName", QueryOrder.Ascending))
                .get();

        return list;
    }

    /**
     * The membership row of one teacher user in a class, or null when none exists or the read
     * fails; getPupils uses it for the sort order.
     */
    public TeacherToClasses getTeacherToClassesByUserId(String classId, String teacherUserId) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<TeacherToClasses> syncClassesTable = msClient.getServiceClient().getSyncTable(TeacherToClasses.class);
        try {
            List<TeacherToClasses> list = syncClassesTable
                    .read(msClient.getServiceClient().getTable(TeacherToClasses.class)
                            .where()
                            .field("classId").eq(classId)
                            .and()
                            .field("teacherUserId").eq(teacherUserId))
                    .get();
            return list.isEmpty() ? null : list.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return null;
        }
    }

    /**
     * All countries in store order; a failed read gives an empty list.
     */
    public List<Countries> getCountries() {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Countries> syncClassesTable = msClient.getServiceClient().getSyncTable(Countries.class);
        try {
            return syncClassesTable
                    .read(msClient.getServiceClient().getTable(Countries.class).where())
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns the first country whose name equals the argument exactly, or null.
     */
    public Countries getCountry(String countryName) {
        initDatabaseIfNeed();
        MobileServiceSyncTable<Countries> syncClassesTable =
                msClient.getServiceClient().getSyncTable(Countries.class);
        try {
            List<Countries> items = syncClassesTable.read(msClient.getServiceClient().getTable(Countries.class).where()
                    .field("name").eq(countryName)).get();
            if (!items.isEmpty())
                return items.get(0);
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Drive items of a class; a non-empty parentItemId limits them to that folder, while null or
     * empty returns items of every level.
     */
    public List<FoxDriveItems> getFoxDriveItemsList(String classId, String parentItemId, String documentType) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<FoxDriveItems> offlineTable =
                msClient.getServiceClient().getSyncTable("FoxDriveItems", FoxDriveItems.class);
        MobileServiceTable<FoxDriveItems> mTable = msClient.getServiceClient().getTable(FoxDriveItems.class);
        ExecutableQuery<FoxDriveItems> query = mTable.where().field("schoolClassId").eq(classId);
        if (!TextUtils.isEmpty(parentItemId)) {
            query.and(mTable.where().field("parentItemId").eq(parentItemId));
        }
        return offlineTable.read(query).get();
    }

    /**
     * Primary-key lookup of one drive item after opening the store for the active role.
     */
    public FoxDriveItems getFoxDriveItem(String id) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        initDatabaseIfNeed(msClient.getServiceClient(settingsFacade.getActiveRole()), settingsFacade.getActiveRole());
        MobileServiceSyncTable<FoxDriveItems> offlineTable =
                msClient.getServiceClient().getSyncTable(FoxDriveItems.class);

        FoxDriveItems item = offlineTable.lookUp(id).get();
        return item;
    }

    /**
     * Every row of the Common table in the DEFAULT store.
     */
    public List<Inventory> getInventories() throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> inventoryTable =
                client.getSyncTable("Common", Inventory.class);
        return inventoryTable.read(client.getTable("Common", Inventory.class).where()).get();
    }

    /**
     * Rows of the Common table with the given application type; only a local read takes place.
     */
    public List<Inventory> syncInventoriesByApplicationType(String applicationType) throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> inventoryTable =
                client.getSyncTable("Common", Inventory.class);
        return inventoryTable.read(client.getTable("Common", Inventory.class).where().field("applicationType").eq(applicationType))
                .get();
    }

    /**
     * Reads all Common rows and deletes them one by one by id; a store error stops the loop.
     */
    public void deleteInventories() throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        List<Inventory> inventories = getInventories();
        for (Inventory inventory : inventories) {
            ExecutableQuery<Inventory> query = new ExecutableQuery<Inventory>()
                    .tableName("Common").field("id").eq(inventory.getId());
            client.getSyncContext().getStore().delete(query);
        }
    }

    /**
     * Removes an organization's conversations from the DEFAULT store in one delete.
     */
    public void deleteConversations(String organizationId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<Conversation> query = new ExecutableQuery<Conversation>()
                .tableName("Conversations").field("organizationId").eq(organizationId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Removes every file row of a conversation from the DEFAULT store.
     */
    public void deleteConversationAttachments(String conversationId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConversationAttachment> query = new ExecutableQuery<ConversationAttachment>()
                .tableName("ConversationAttachments").field("conversationId").eq(conversationId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Removes the participants of one conversation in an organization; both values must match.
     */
    public void deleteConversationUsers(String organizationId, String conversationId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConversationUsers> query = new ExecutableQuery<ConversationUsers>()
                .tableName("ConversationUsers")
                .field("organizationId").eq(organizationId)
                .and().field("conversationId").eq(conversationId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Removes the user groups of one conversation in an organization.
     */
    public void deleteConversationUserGroups(String organizationId, String conversationId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConversationUserGroups> query = new ExecutableQuery<ConversationUserGroups>()
                .tableName("ConversationUserGroups")
                .field("organizationId").eq(organizationId)
                .and().field("conversationId").eq(conversationId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Removes the members of one user group; all three keys must match.
     */
    public void deleteConversationUserGroupUsers(String organizationId, String conversationId, String userGroupId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConversationUserGroupUsers> query = new ExecutableQuery<ConversationUserGroupUsers>()
                .tableName("ConversationUserGroupUsers")
                .field("organizationId").eq(organizationId)
                .and().field("conversationId").eq(conversationId)
                .and().field("userGroupId").eq(userGroupId);
        client.getSyncContext().getStore().delete(query);
    }

    /** Removes one drive entry from the local store (the server deleted it or moved it elsewhere). */
    public void deleteLocalFoxDriveItem(String id) throws MobileServiceLocalStoreException {
        // Uses the active role's client explicitly and deletes only from the local store.
        MobileServiceClient client = msClient.getServiceClient(settingsFacade.getActiveRole());
        initDatabaseIfNeed(client, settingsFacade.getActiveRole());
        ExecutableQuery<FoxDriveItems> query = new ExecutableQuery<FoxDriveItems>()
                .tableName("FoxDriveItems").field("id").eq(id);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Clears the cached level of a drive folder before fresh rows are stored. The rows are read
     * with the same folder rule as getFoxDriveItemsList and then filtered by exact parent match.
     */
    public void initDriveItems(String classId, String parentItemId, String documentType)
            throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(settingsFacade.getActiveRole());
        initDatabaseIfNeed(client, settingsFacade.getActiveRole());
        List<FoxDriveItems> items = getFoxDriveItemsList(classId, parentItemId, documentType);

        for (FoxDriveItems item : items) {
            // Objects.equals decides the level: with a null parentItemId all class items are read
            // but only those with a null parent are removed, and with an empty string only items
            // whose parent is exactly empty are removed.
            if (Objects.equals(item.getParentItemId(), parentItemId)) {
                ExecutableQuery<FoxDriveItems> query = new ExecutableQuery<FoxDriveItems>()
                        .tableName("FoxDriveItems").field("id").eq(item.getId());
                client.getSyncContext().getStore().delete(query);
            }
        }
    }

    /**
     * Deletes the class's pupil-parent rows from the DEFAULT store. The read returns only active
     * rows, so inactive ones are kept.
     */
    public void dropDatabasePupilsParents(String classId) throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        List<PupilsParents> pupilsParents = getOpenForParentDiscussionParentsByClassId(classId);
        for (PupilsParents pupilsParent : pupilsParents) {
            if (Objects.equals(pupilsParent.getClassId(), classId)) {
                ExecutableQuery<PupilsParents> query = new ExecutableQuery<PupilsParents>()
                        .tableName("PupilsParents").field("id").eq(pupilsParent.getId());
                client.getSyncContext().getStore().delete(query);
            }
        }
    }

    /**
     * Primary-key lookup in the Common table of the DEFAULT store.
     */
    public Inventory getInventory(String id)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> inventoryTable =
                client.getSyncTable("Common", Inventory.class);

        Inventory item = inventoryTable.lookUp(id).get();
        return item;
    }

    /**
     * Rows whose schoolId and id both equal the argument, which picks out the school's own entry
     * rather than its classes.
     */
    public List<Inventory> getInventorySchoolItem(String schoolId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> inventoryTable =
                client.getSyncTable("Common", Inventory.class);
        List<Inventory> items = inventoryTable.read(client.getTable("Common", Inventory.class)
                .where().field("schoolId").eq(schoolId).and().field("id").eq(schoolId)).get();
        return items;
    }

    /**
     * Every Common row that belongs to the school, including the school's own entry.
     */
    public List<Inventory> getInventoryBySchoolId(String schoolId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> inventoryTable =
                client.getSyncTable("Common", Inventory.class);
        List<Inventory> items = inventoryTable.read(client.getTable("Common", Inventory.class)
                .where().field("schoolId").eq(schoolId)).get();
        return items;
    }

    /**
     * Info entries of a school in order; the select list quotes order because it is a reserved SQL
     * word, while the sort uses the plain column name.
     */
    public List<SchoolInfoItems> getSchoolInfoItems(String schoolId)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolInfoItems> syncClassesTable = msClient.getServiceClient().getSyncTable("SchoolInfoItems",
                SchoolInfoItems.class);
        List<SchoolInfoItems> result = syncClassesTable.read(msClient.getServiceClient().getTable("SchoolInfoItems",
                SchoolInfoItems.class).where().field("schoolId").eq(schoolId)
                .select("title", "content", "actionText", "schoolId", "itemType", "createdAt", "updatedAt", "lastEditedDate", "id",
                        "attachments", "attachmentsCount", "\"order\"")
                .orderBy("order", QueryOrder.Ascending)).get();
        return result;
    }

    /**
     * Timetable rows of one class of a school from the DEFAULT store.
     */
    public List<TimetableItems> getTimetableItems(String schoolId, String schoolClassId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        List<TimetableItems> timetableItems = client.getSyncTable("TimeTableItems", TimetableItems.class).read(msClient.getServiceClient().getTable("TimeTableItems", TimetableItems.class)
                .where().field("schoolId").eq(schoolId).and().field("schoolClassId").eq(schoolClassId))
                .get();
        return timetableItems;
    }

    /**
     * Timetable rows of one teacher at a school from the DEFAULT store.
     */
    public List<TimetableItems> getTimetableItemsByTeacherId(String schoolId, String teacherId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        List<TimetableItems> timetableItems = client.getSyncTable("TimeTableItems", TimetableItems.class).read(msClient.getServiceClient().getTable("TimeTableItems", TimetableItems.class)
                .where().field("schoolId").eq(schoolId).and().field("teacherId").eq(teacherId))
                .get();
        return timetableItems;
    }

    /**
     * Lesson times of a school from the active-role store.
     */
    public List<LessonTimes> getLessonTimes(String schoolId)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        List<LessonTimes> lessonTimes = msClient.getServiceClient().getSyncTable("LessonTimes", LessonTimes.class).read(msClient.getServiceClient().getTable("LessonTimes", LessonTimes.class)
                .where().field("schoolId").eq(schoolId))
                .get();
        return lessonTimes;
    }

    /**
     * Short classes of a school that have a timetable, sorted by name.
     */
    public List<SchoolClassesShort> getRolesSchoolClasses(String schoolId)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        List<SchoolClassesShort> schoolClasses = msClient.getServiceClient().getSyncTable("AllRolesSchoolClassesShort", SchoolClassesShort.class).read(msClient.getServiceClient().getTable("AllRolesSchoolClassesShort", SchoolClassesShort.class)
                .where().field("schoolId").eq(schoolId).and().field("hasTimeTable").eq(true).orderBy("name", QueryOrder.Ascending))
                .get();
        return schoolClasses;
    }

    /**
     * Absences of a school that end today or later; ended ones are left out.
     */
    public List<TeacherAbsences> getTeacherAbsences(String schoolId, Date today)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        List<TeacherAbsences> absences = msClient.getServiceClient().getSyncTable("TeacherAbsences", TeacherAbsences.class).read(msClient.getServiceClient().getTable("TeacherAbsences", TeacherAbsences.class)
                .where().field("schoolId").eq(schoolId).and().field("absentTo").ge(today))
                .get();
        return absences;
    }

    /**
     * Removes every short class row of a school from the active-role store.
     */
    public void deleteSchoolClassesShort(String schoolId)
            throws MobileServiceLocalStoreException {
        initDatabaseIfNeed();
        ExecutableQuery<SchoolClassesShort> query = new ExecutableQuery<SchoolClassesShort>()
                .tableName("AllRolesSchoolClassesShort").field("schoolId").eq(schoolId);
        msClient.getServiceClient().getSyncContext().getStore().delete(query);
    }

    /**
     * The table is chosen by tableName, so rows of TimeTableItems for this teacher and school are
     * removed from the DEFAULT store.
     */
    public void deleteTimeTableItemsByTeacherId(String schoolId, String teacherId)
            throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<SchoolClassesShort> query = new ExecutableQuery<SchoolClassesShort>()
                .tableName("TimeTableItems").field("schoolId").eq(schoolId).and().field("teacherId").eq(teacherId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * Removes the timetable rows of one class of a school from the DEFAULT store.
     */
    public void deleteTimeTableItemsByClassId(String schoolId, String schoolClassId)
            throws MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<SchoolClassesShort> query = new ExecutableQuery<SchoolClassesShort>()
                .tableName("TimeTableItems").field("schoolId").eq(schoolId).and().field("schoolClassId").eq(schoolClassId);
        client.getSyncContext().getStore().delete(query);
    }

    /**
     * All service categories sorted by order; the quoted name in the select list lets the reserved
     * word be read as a column.
     */
    public List<FoxServicesCategory> getServicesCategories() throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<FoxServicesCategory> syncTable = msClient.getServiceClient().getSyncTable("FoxServicesCategories",
                FoxServicesCategory.class);
        List<FoxServicesCategory> result = syncTable.read(msClient.getServiceClient().getTable("FoxServicesCategories")
                .where().select("id", "categoryKey", "\"order\"").orderBy("order", QueryOrder.Ascending)).get();
        return result;
    }

    /**
     * Services of a category for the user's country or with no country set, sorted by order.
     */
    public List<FoxServices> getServices(String categoryId, String userCountry) throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<FoxServices> syncTable = msClient.getServiceClient().getSyncTable("FoxServices",
                FoxServices.class);
        MobileServiceTable<FoxServices> mTable = msClient.getServiceClient().getTable("FoxServices", FoxServices.class);
        List<FoxServices> foxServices = syncTable.read(mTable
                .where().field("categoryId").eq(categoryId)
                .and(mTable.where().field("country").eq(userCountry).or().field("country").eq().val((String) null))
                .select("id", "categoryId", "defaultTitle", "defaultDescription",
                        "titles", "descriptions", "serviceUrl", "country", "inquiryForm", "requestConsent",
                        "serviceUrlNoConsent", "actionButtonLabels", "\"order\"")
                .orderBy("order", QueryOrder.Ascending)).get();

        return foxServices;
    }

    /**
     * Module switches of a school whose isActive is false, treated here as the school's prohibited
     * modules.
     */
    public List<SchoolProperties> getSchoolProhibitedPropertiesBySchoolId(String schoolId)
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolProperties> syncTable = msClient.getServiceClient().getSyncTable(SchoolProperties.class);
        List<SchoolProperties> result = syncTable.read(msClient.getServiceClient().getTable(SchoolProperties.class)
                .where().field("schoolId").eq(schoolId)
                .and().field("isActive").eq(false)).get();
        return result;
    }

    /**
     * Inactive module switches across all stored schools.
     */
    public List<SchoolProperties> getSchoolsProhibitedProperties()
            throws ExecutionException, InterruptedException {
        initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolProperties> syncTable = msClient.getServiceClient().getSyncTable(SchoolProperties.class);
        List<SchoolProperties> result = syncTable.read(msClient.getServiceClient().getTable(SchoolProperties.class)
                .where().field("isActive").eq(false)).get();
        return result;
    }

    /**
     * Participants of one conversation in an organization from the DEFAULT store, with no isActive
     * filter.
     */
    public List<ConversationUsers> getActiveConversationUsers(String organizationId, String conversationId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationUsers> offlineTable = client.getSyncTable(ConversationUsers.class);
        return offlineTable.read(client.getTable(ConversationUsers.class).where()
                .field("organizationId").eq(organizationId)
                .and().field("conversationId").eq(conversationId)).get();
    }

    /**
     * User groups of one conversation in an organization from the DEFAULT store.
     */
    public List<ConversationUserGroups> getActiveConversationUserGroups(String organizationId, String conversationId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationUserGroups> offlineTable = client.getSyncTable(ConversationUserGroups.class);
        return offlineTable.read(client.getTable(ConversationUserGroups.class).where()
                .field("organizationId").eq(organizationId)
                .and().field("conversationId").eq(conversationId)).get();
    }

    /**
     * Members of one user group from the DEFAULT store; all three keys must match.
     */
    public List<ConversationUserGroupUsers> getActiveConversationUserGroupUsers(String organizationId, String conversationId, String userGroupId)
            throws ExecutionException, InterruptedException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationUserGroupUsers> offlineTable = client.getSyncTable(ConversationUserGroupUsers.class);
        return offlineTable.read(client.getTable(ConversationUserGroupUsers.class).where()
                .field("organizationId").eq(organizationId)
                .and().field("conversationId").eq(conversationId)
                .and().field("userGroupId").eq(userGroupId)).get();
    }
    /**
     * Removes one conversation row by id from the DEFAULT store only.
     */
    public void deleteConversation(String id) throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<Conversation> query = new ExecutableQuery<Conversation>()
                .tableName("Conversations").field("id").eq(id);
        client.getSyncContext().getStore().delete(query);
    }
    /**
     * Removes one participant row by id from the DEFAULT store only.
     */
    public void deleteConversationUser(String id) throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConversationUsers> query = new ExecutableQuery<ConversationUsers>()
                .tableName("ConversationUsers").field("id").eq(id);
        client.getSyncContext().getStore().delete(query);
    }
    /**
     * Deletes the ConversationUsers row whose id is the list's first element; the other ids are
     * not used.
     */
    public void removeGroupFromChat(List<String> mAdapterList) throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        MobileServiceClient client = msClient.getServiceClient(RoleType.DEFAULT);
        initDatabaseIfNeed(client, RoleType.DEFAULT);
        ExecutableQuery<ConversationUsers> query = new ExecutableQuery<ConversationUsers>()
                .tableName("ConversationUsers")
                .field("id")
                .eq(mAdapterList.get(0));
        client.getSyncContext().getStore().delete(query);
    }
}
