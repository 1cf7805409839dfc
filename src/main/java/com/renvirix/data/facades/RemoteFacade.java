/*
 * Connects the app to its backend: it pulls server tables into the local offline store, calls
 * custom API routes, and moves message, drive, class register and service files over HTTP. Table
 * syncs take a sync table and a matching remote query from the clients in msClient, usually after
 * a persistenceFacade.initDatabaseIfNeed call, and pull either in full or incrementally under a
 * query id. Custom calls fill the protected route patterns with String.format and invoke them on a
 * client, either blocking on the future or handing it to a FutureCallback. File transfers go
 * through the Retrofit services of customApiFacade, or for class register attachments through a
 * lazily built OkHttp client, while settingsFacade supplies the current user, role, class and
 * pupil. Many methods route failures to handleException and return normally; the others let
 * ExecutionException, InterruptedException or IOException reach the caller.
 */
package com.renvirix.data.facades;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvirix.app.SchoolFoxApplication;
import com.renvirix.data.entities.AttachmentFile;
import com.renvirix.data.entities.Consultations;
import com.renvirix.data.entities.Conversation;
import com.renvirix.data.entities.ConversationAttachment;
import com.renvirix.data.entities.ConversationMessages;
import com.renvirix.data.entities.ConversationUsers;
import com.renvirix.data.entities.Countries;
import com.renvirix.data.entities.FeaturesUnits;
import com.renvirix.data.entities.FoxDriveItems;
import com.renvirix.data.entities.FoxServices;
import com.renvirix.data.entities.FoxServicesCategory;
import com.renvirix.data.entities.InstantMessageGroups;
import com.renvirix.data.entities.InstantMessages;
import com.renvirix.data.entities.Inventory;
import com.renvirix.data.entities.LessonTimes;
import com.renvirix.data.entities.MessageFile;
import com.renvirix.data.entities.MessageRelatedPupils;
import com.renvirix.data.entities.MessageSurveyOptionAnswers;
import com.renvirix.data.entities.MessageSurveyOptions;
import com.renvirix.data.entities.MessageTemplates;
import com.renvirix.data.entities.Messages;
import com.renvirix.data.entities.OrganizationClassesNames;
import com.renvirix.data.entities.ParentTeacherInterviews;
import com.renvirix.data.entities.ParentTeacherMeetingSlots;
import com.renvirix.data.entities.ParentTeacherMeetings;
import com.renvirix.data.entities.ParentsToChildren;
import com.renvirix.data.entities.Participant;
import com.renvirix.data.entities.Principals;
import com.renvirix.data.entities.Pupils;
import com.renvirix.data.entities.PupilsListItems;
import com.renvirix.data.entities.PupilsLists;
import com.renvirix.data.entities.PupilsParents;
import com.renvirix.data.entities.SchoolClasses;
import com.renvirix.data.entities.SchoolClassesShort;
import com.renvirix.data.entities.SchoolInfoItems;
import com.renvirix.data.entities.Schools;
import com.renvirix.data.entities.SubmitPurchasedFeature;
import com.renvirix.data.entities.SystemMessages;
import com.renvirix.data.entities.TeacherAbsences;
import com.renvirix.data.entities.TeacherToClasses;
import com.renvirix.data.entities.Teachers;
import com.renvirix.data.entities.TimetableItems;
import com.renvirix.data.entities.UnreadMessageInfo;
import com.renvirix.data.entities.Users;
import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse;
import com.renvirix.data.entities.classregister.request.ClassRegisterCreateRecordBody;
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
import com.renvirix.data.enums.RoleType;
import com.renvirix.data.events.UnauthorizedErrorEvent;
import com.renvirix.data.model.feed.ActivityFeedItems;
import com.renvirix.data.model.foxdrive.FoxDriveFile;
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult;
import com.renvirix.data.model.foxdrive.FoxDriveFolder;
import com.renvirix.data.model.foxservices.ServiceInquiry;
import com.renvirix.data.model.foxservices.ServiceUserPayload;
import com.renvirix.data.model.foxservices.ServicesStatus;
import com.renvirix.data.model.push.DeviceInfo;
import com.renvirix.data.model.schoolproperties.SchoolProperties;
import com.renvirix.data.remote.beans.LoginRequest;
import com.renvirix.data.remote.beans.LoginResponse;
import com.renvirix.domain.model.SurveyOptions;
import com.renvirix.settings.SettingsFacade;
import com.renvirix.utils.CommonUtils;
import com.renvirix.utils.DateTimeUtils;
import com.renvirix.utils.FileUtils;
import com.renvirix.utils.ImagePicker;
import com.renvirix.utils.NewFileUtils;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTableBase;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class RemoteFacade {

    private static final String TAG = "RemoteFacade";

    /**
     * Gives the mobile-service clients: getServiceClient() is the one most calls use, and
     * getServiceClient(role) is the one for a given RoleType. Sync tables, remote tables, custom
     * API calls and sync contexts all come from these.
     */
    MSClient msClient;

    /**
     * Called before most table work: the no-argument initDatabaseIfNeed before calls on
     * getServiceClient(), the two-argument form with the client and role actually used (for
     * example RoleType.DEFAULT), and initDriveItems before drive pulls.
     */
    PersistenceFacade persistenceFacade;

    /**
     * Source of the current user, active role, whether a parent or teacher token is present, the
     * current class and pupil ids, and the backend base URL. Several query keys and route paths
     * are built from its values at call time, so results depend on what is selected when a method
     * runs.
     */
    SettingsFacade settingsFacade;

    /**
     * Holds the Retrofit services for file upload and download, message signing, push subscription
     * and service inquiries. Every multipart or streamed transfer here goes through it rather than
     * the mobile-service client, except class register attachments.
     */
    public CustomApiFacade customApiFacade;

    /**
     * Used to find the app's file folders and, in enableInstantMessages, the main-thread executor;
     * this class reads it but never assigns it.
     */
    Context context;

    /**
     * HTTP verbs passed to invokeApi. Some calls below pass the same verbs as literals ("GET",
     * "POST"), and "DELETE" has no constant.
     */
    private static final String HTTP_METHOD_POST = "POST";
    private static final String HTTP_METHOD_PUT = "PUT";
    private static final String HTTP_METHOD_GET = "GET";
    private static final String HTTP_METHOD_PATCH = "PATCH";

    /**
     * Custom API route patterns, which this class only reads. Each is passed to String.format with
     * the arguments given at its call, in that order, so a pattern's placeholders must match that
     * order; for example, foxDriveUpdateLinkApi takes the item id before the folder id.
     */
    protected String loginApi;
    protected String loginTokenApi;
    protected String resendValidationEmail;
    protected String sendMessageToParentsApi;
    protected String sendMessageToTeacherApi;
    protected String sendMessageToRecipientsApi;
    protected String messageGetVideoConferenceLinkApi;
    protected String meetingGetVideoConferenceLink;
    protected String notifyMessageRecipients;
    protected String checkInternetConnectionApi;
    protected String editMessageApi;
    protected String messageStoreParentAttendance;
    protected String messageSurveyVotes;
    protected String translateMessageApi;
    protected String translateMessageRepliesApi;
    protected String translateConversationMessage;
    protected String translateArchivedMessageRepliesApi;
    protected String signMessageParentApi;
    protected String signMessageTeacherApi;
    protected String changePaymentStatusRequest;
    protected String changeAttendanceTeacherApi;
    protected String changeAttendanceParentApi;
    protected String readMessageParentApi;
    protected String readMessageTeacherApi;
    protected String enableInstantMessagesApi;
    protected String readInstantMessagesApi;
    protected String messageMarkAsDoneApi;
    protected String messageMarkAsDonePupilApi;
    protected String checkAbsenceExistenceApi;
    protected String passwordResetApi;
    protected String isInvitationCodeValidApi;
    protected String createDemoClassApi;
    protected String resendDemoEmailApi;
    protected String loginWithSsoApi;
    protected String sendParentApi;
    protected String sendTeacherApi;
    protected String connectParentApi;
    protected String connectTeacherApi;
    protected String parentNoCodeApi;
    protected String parentTeacherMeetingsApi;
    protected String checkParentCodeApi;
    protected String checkEmailApi;
    protected String generateSupportLoginCodeApi;
    protected String readSystemMessageApi;
    protected String unreadMessagesInfoApi;
    protected String submitPurchasedFeatureChangeRequestApi;
    protected String schoolSubmitPurchasedFeatureChangeRequestApi;
    protected String updateClassSettingsApi;
    protected String getFeaturesUnits;
    protected String schoolHasPurchasedFeatureChangeRequest;
    protected String hasPurchasedFeatureChangeRequestApi;
    protected String getTeachersToClassApi;
    protected String setPupilsListsPupilsIdsApi;
    protected String resetPupilsListsApi;
    protected String sendReminderPupilsListsApi;
    protected String foxDriveCreateFolderApi;
    protected String foxDriveUpdateFolderApi;
    protected String foxDriveUpdateLinkApi;
    protected String foxDriveCreateLinkApi;
    protected String foxDriveParticipantsApi;
    protected String foxDriveUpdateNoteApi;
    protected String foxDriveCreateNoteApi;
    protected String termsAndPrivacyApi;
    protected String foxDriveItemRenameApi;
    protected String foxDriveGetLinkApi;
    protected String foxDriveGetNoteApi;
    protected String foxDriveMoveItemApi;
    protected String foxDriveDownloadAllTeacherApi;
    protected String foxDriveDownloadAllParentApi;
    protected String foxDriveDownloadPackageApi;
    protected String foxDriveGetShareLinkApi;
    protected String foxDriveCreateShareLinkApi;
    protected String foxDriveUpdateShareLinkApi;
    protected String foxDriveDeleteShareLinkApi;
    protected String foxDriveImportFolderApi;
    protected String portfolioParentFolderApi;
    protected String portfolioStatusClassApi;
    protected String portfolioSettingsApi;
    protected String portfolioUpdateSettingsApi;
    protected String portfolioDisableClassApi;
    protected String portfolioApproveFileApi;
    protected String portfolioApproveAllFilesApi;
    protected String portfolioDeleteFileApi;
    protected String portfolioDeleteAllFilesApi;
    protected String updateConsultation;
    protected String sendHmsToken;
    protected String sendSurveyOptions;
    protected String getServicesEnabledStatusRequest;

    /**
     * Tells booleanConsumer once whether the device is online now. Only the first state the
     * library reports is taken, so the subscription then ends and lets its network receiver go.
     */
    public void checkInternetConnection(Context context, final Consumer<Boolean> booleanConsumer) {
        ReactiveNetwork.observeNetworkConnectivity(context)
                .take(1)
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) throws Exception {
                        // Only the CONNECTED detailed state counts as online; CONNECTING,
                        // SUSPENDED or DISCONNECTED all report false.
                        boolean isConnected = connectivity.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
                        booleanConsumer.accept(isConnected);

                    }
                });
    }


    /**
     * Pulls the SchoolProperties table with no query and no query id, so each call fetches every
     * row the server returns instead of only changes. Failures go to handleException and never
     * reach the caller.
     */
    public void syncSchoolProperties() {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolProperties> localTable = msClient.getServiceClient().getSyncTable("SchoolProperties", SchoolProperties.class);

        try {
            localTable.pull(null).get();
        } catch (ExecutionException | InterruptedException e) {
            handleException(e);
        }
    }

    /**
     * Signs in by POSTing username, password and the fixed application type to loginApi. The
     * callback gets the LoginResponse or the failure, on the thread that completes the future.
     */
    public void login(String username, String password, FutureCallback<LoginResponse> callback) {
        persistenceFacade.initDatabaseIfNeed();

        LoginRequest loginRequest = new LoginRequest(username, password, "KidsFox");
        ListenableFuture<LoginResponse> response =
                msClient.getServiceClient().invokeApi(
                        loginApi, loginRequest, HTTP_METHOD_POST, null, LoginResponse.class
                );
        Futures.addCallback(response, callback);
    }

    /**
     * Blocking form of login: it waits on the same POST and returns the LoginResponse. A server or
     * network error surfaces as ExecutionException.
     */
    public LoginResponse login(String username, String password) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();

        LoginRequest loginRequest = new LoginRequest(username, password, "KidsFox");
        return msClient.getServiceClient().invokeApi(
                loginApi, loginRequest, HTTP_METHOD_POST, null, LoginResponse.class
        ).get();
    }

    /**
     * GETs loginTokenApi with no body, so the server judges the credentials the client already
     * carries, and hands the LoginResponse to the callback.
     */
    public void checkToken(FutureCallback<LoginResponse> callback) {
        persistenceFacade.initDatabaseIfNeed();

        ListenableFuture<LoginResponse> response =
                msClient.getServiceClient().invokeApi(
                        loginTokenApi, null, HTTP_METHOD_GET, null, LoginResponse.class
                );
        Futures.addCallback(response, callback);
    }

    /**
     * Blocking form of checkToken: get() holds the calling thread until the answer arrives.
     */
    public LoginResponse checkToken() throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();

        return msClient.getServiceClient().invokeApi(
                loginTokenApi, null, HTTP_METHOD_GET, null, LoginResponse.class
        ).get();
    }

    /**
     * Pulls every Countries row (where() adds no condition) without a query id. This sync catches
     * any Exception, so even runtime errors from the pull are only logged or raise the
     * unauthorized event.
     */
    public void syncCountries() {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Countries> localTable = msClient.getServiceClient().getSyncTable(Countries.class);

        try {
            Query query = msClient.getServiceClient().getTable(Countries.class).where();

            localTable.pull(query).get();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Pulls one class by id with the id as query key, so repeated calls fetch only rows changed
     * since the last pull of that class. Errors reach the caller.
     */
    public void syncSchoolClass(String schoolClassId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolClasses> localTable = msClient.getServiceClient().getSyncTable("SchoolClasses", SchoolClasses.class);
        Query query = msClient.getServiceClient().getTable(SchoolClasses.class).where().field("id").eq(schoolClassId);
        localTable.pull(query, schoolClassId).get();
    }

    /**
     * Pulls the pupils of one class incrementally, keyed by the class id. syncPupilsByClassId uses
     * the same key on the same Pupils table, so the two share one incremental position: after one
     * runs, the other fetches only later changes. Errors are handled here.
     */
    public void syncPupilsForClass(String schoolClassId) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> localTable = msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);

        try {
            MobileServiceTable<Pupils> remoteTable = msClient.getServiceClient().getTable(Pupils.class);
            Query query = remoteTable.where().field("classId").eq(schoolClassId);

            localTable.pull(query, schoolClassId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Same pull as syncPupilsForClass, but ExecutionException and InterruptedException reach the
     * caller instead of being handled.
     */
    public void syncPupilsByClassId(String classId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> localTable = msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);

        MobileServiceTable<Pupils> remoteTable = msClient.getServiceClient().getTable(Pupils.class);
        Query query = remoteTable.where().field("classId").eq(classId);

        localTable.pull(query, classId).get();
    }

    /**
     * Works on the RoleType.DEFAULT client, so its database is readied with that client and role
     * before the PupilsParents sync table is taken. The query filters by class, sorts newest first
     * by updatedAt and uses the class id as incremental key.
     */
    public void syncPupilsParentsByClassId(String classId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<PupilsParents> localTable =
                defaultServiceClient.getSyncTable("PupilsParents", PupilsParents.class);

        MobileServiceTable<PupilsParents> remoteTable =
                defaultServiceClient.getTable("PupilsParents", PupilsParents.class);
        Query query =
                remoteTable.where().field("classId").eq(classId).orderBy("updatedAt", QueryOrder.Descending);

        localTable.pull(query, classId).get();
    }

    /**
     * Same query as syncPupilsParentsByClassId, but pulled without a query id, so every call
     * fetches all matching rows again rather than only changes since the last pull.
     */
    public void syncPupilsParentsByClassIdWithClear(String classId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<PupilsParents> localTable =
                defaultServiceClient.getSyncTable("PupilsParents", PupilsParents.class);

        MobileServiceTable<PupilsParents> remoteTable =
                defaultServiceClient.getTable("PupilsParents", PupilsParents.class);
        Query query =
                remoteTable.where().field("classId").eq(classId).orderBy("updatedAt", QueryOrder.Descending);

        localTable.pull(query).get();
    }

    /**
     * Pulls the Pupils table with no filter; the rows that come back are whatever the server
     * returns for the current caller. Failures are handled, not thrown.
     */
    public void syncPupilsForParent() {

        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> localTable = msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);

        try {
            localTable.pull(null).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * A null class id takes the unfiltered pupil pull; any other value takes the per-class pull.
     */
    public void syncPupils(String schoolClassId) {
        if (schoolClassId == null) {
            syncPupilsForParent();
        } else {
            syncPupilsForClass(schoolClassId);
        }
    }

    /**
     * Pulls the ParentsToChildren rows of one child without a query id; errors are handled here.
     */
    public void syncParentToChild(String childId) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<ParentsToChildren> localTable = msClient.getServiceClient().getSyncTable("ParentsToChildren", ParentsToChildren.class);
        ExecutableQuery query = msClient.getServiceClient().getTable(ParentsToChildren.class).where().field("childId").eq(childId);
        try {
            localTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls a pupil's messages within a class, newest first, keyed "<class>:<pupil>". For example,
     * class c1 and pupil p7 give "c1:p7", separate from the plain key "c1" that syncMessages uses.
     * This method does not call initDatabaseIfNeed, so the store must already be set up.
     */
    public void syncMessagesByPupilId(String schoolClassId, String pupilId) {
        MobileServiceSyncTable<Messages> localTable = msClient.getServiceClient().getSyncTable(
                "Messages", Messages.class);
        ExecutableQuery query = msClient.getServiceClient().getTable(Messages.class).where()
                .field("schoolClassId").eq(schoolClassId).and()
                .field("pupilId").eq(pupilId)
                .orderBy("updatedAt", QueryOrder.Descending);
        try {
            localTable.pull(query, schoolClassId + ":" + pupilId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls all messages of a class, newest first, incrementally under the class id as key. Like
     * syncMessagesByPupilId, it makes no initDatabaseIfNeed call.
     */
    public void syncMessages(String schoolClassId) {
        MobileServiceSyncTable<Messages> localTable = msClient.getServiceClient().getSyncTable("Messages", Messages.class);
        ExecutableQuery query = msClient.getServiceClient().getTable(Messages.class).where()
                .field("schoolClassId").eq(schoolClassId).orderBy("updatedAt", QueryOrder.Descending);
        try {
            localTable.pull(query, schoolClassId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls one payment request's description for an organisation into the local "Payments" table
     * without a query id, so it is fetched in full each time.
     */
    public void syncPaymentDetails(String organisationId, String paymentRequestId) {
        MobileServiceSyncTable<PaymentDescriptionResponse> localTable = msClient.getServiceClient().getSyncTable(
                "Payments", PaymentDescriptionResponse.class);
        ExecutableQuery query = msClient.getServiceClient().getTable("Payments",PaymentDescriptionResponse.class).where()
                .field("organizationId").eq(organisationId).and().field("paymentRequestId").eq(paymentRequestId);
        try {
            localTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }
    /**
     * Pulls a message's survey questions. The pupil and deleted=false conditions are appended to
     * the same query object only when pupilId is non-empty. Without a pupil, every question row of
     * the message is pulled, whatever its deleted field.
     */
    public void syncSurveyQuestions(String messageId, String pupilId) {
        MobileServiceSyncTable<MessageSurveyQuestions> localTable = msClient.getServiceClient().getSyncTable(
                "MessageSurveyQuestions", MessageSurveyQuestions.class);

        Query query = msClient.getServiceClient().getTable("MessageSurveyQuestions",MessageSurveyQuestions.class).where()
                .field("messageId").eq(messageId);

        if (pupilId != null && !pupilId.isEmpty()) {
            query.and().field("pupilId").eq(pupilId).and().field("deleted").eq(false);
        }

        try {
            localTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }
    /**
     * Pulls the answers to one survey question. The key joins both ids with no separator; for
     * example, m1 and q2 give "m1q2".
     */
    public void syncSurveyQuestionAnswers(String messageId, String messageSurveyQuestionId) {
        MobileServiceSyncTable<MessageSurveyQuestionAnswers> localTable = msClient.getServiceClient().getSyncTable(
                "MessageSurveyQuestionAnswers", MessageSurveyQuestionAnswers.class);
        ExecutableQuery query = msClient.getServiceClient().getTable(
                "MessageSurveyQuestionAnswers",MessageSurveyQuestionAnswers.class).where().field("messageId").eq(messageId)
                .and().field("surveyQuestionId").eq(messageSurveyQuestionId);
        try {
            localTable.pull(query, messageId + messageSurveyQuestionId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Optionally pulls the message's related pupils first, then the message itself. With a current
     * pupil set, the message is matched by id and pupil; otherwise it is matched by id and the
     * current class, so which row arrives depends on the selection at call time.
     */
    public void syncMessage(String messageId, boolean syncRelatedPupils) {
        if (syncRelatedPupils) {
            syncMessageRelatedPupils(messageId);
        }
        MobileServiceSyncTable<Messages> localTable = msClient.getServiceClient().getSyncTable(Messages.class);
        try {
            String pupilId = settingsFacade.getCurrentPupilId();
            ExecutableQuery query;

            if (pupilId != null && (!pupilId.isEmpty())) {
                query = msClient.getServiceClient().getTable(Messages.class).where().field("id").eq(messageId).and().field("pupilId").eq(pupilId);
            } else {
                query = msClient.getServiceClient().getTable(Messages.class).where()
                        .field("id").eq(messageId).and().field("schoolClassId").eq(settingsFacade.getCurrentClassId());
            }
            localTable.pull(query).get();

        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls every instant message of one group, in full each time. There is no initDatabaseIfNeed
     * here, so the store must already be set up.
     */
    public void syncInstantMessages(String groupId) {
        MobileServiceSyncTable<InstantMessages> localTable = msClient.getServiceClient().getSyncTable(
                "InstantMessages", InstantMessages.class);
        ExecutableQuery query = msClient.getServiceClient().getTable(InstantMessages.class).where()
                .field("instantMessageGroupId").eq(groupId);
        try {
            localTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the instant message groups of one message, in full each time.
     */
    public void syncInstantMessageGroups(String messageId) {
        MobileServiceSyncTable<InstantMessageGroups> localTable = msClient.getServiceClient().getSyncTable(
                "InstantMessageGroups", InstantMessageGroups.class);
        ExecutableQuery query = msClient.getServiceClient()
                .getTable(InstantMessageGroups.class).where().field("messageId").eq(messageId);
        try {
            localTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the MessageRelatedPupils rows of one message; syncMessage calls this before its own
     * pull when asked.
     */
    public void syncMessageRelatedPupils(String messageId) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<MessageRelatedPupils> localTable = msClient.getServiceClient().getSyncTable(
                "MessageRelatedPupils", MessageRelatedPupils.class);
        try {
            localTable
                    .pull(msClient.getServiceClient().getTable(MessageRelatedPupils.class).where()
                            .field("messageId").eq(messageId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Writes the user to the local Users table, then pushes the sync context and reports to the
     * optional listener once the push settles. The push sends every pending local change of that
     * context, not only this one. Errors before the push are handled here, and the listener is not
     * told of them.
     */
    public void updateUser(final Users user, Listener<String> listener) {
        persistenceFacade.initDatabaseIfNeed();
        try {
            // The stored user from settings is kept as the value to restore if the push fails.
            final Users oldUser = settingsFacade.getUser();
            final MobileServiceSyncTable<Users> localTable = msClient.getServiceClient().getSyncTable(Users.class);
            localTable.update(user).get();

            ListenableFuture<Void> syncOperation = msClient.getServiceClient().getSyncContext().push();
            Futures.addCallback(syncOperation, new FutureCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        if (listener != null) {
                                            listener.onSuccess(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        if (listener != null) {
                                            listener.onFailed(t);
                                        }

                                        // Roll back the local change when the push fails
                                        try {
                                            localTable.update(oldUser).get();
                                        } catch (InterruptedException | ExecutionException exception) {
                                            handleException(exception);
                                        }
                                    }
                                }
            );
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * A null id means a new list: creator and updater are set to the current user and the row is
     * inserted on the server; otherwise the row is updated there. Both paths go straight to the
     * remote table, so the local store sees the change only on the next syncPupilsLists.
     */
    public PupilsLists insertOrUpdatePupilsLists(PupilsLists pupilsLists) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        if (pupilsLists.getId() == null) {
            Users user = settingsFacade.getUser();
            pupilsLists.setCreatedBy(user.getId());
            pupilsLists.setUpdatedBy(user.getId());

            MobileServiceTable<PupilsLists> remoteTable = msClient.getServiceClient().getTable(PupilsLists.class);
            return remoteTable.insert(pupilsLists).get();
        } else {
            MobileServiceTable<PupilsLists> remoteTable = msClient.getServiceClient().getTable(PupilsLists.class);
            return remoteTable.update(pupilsLists).get();
        }
    }

    /**
     * Sends the pupil ids as a JSON array, for example ["p1","p2"], via POST to the list's route,
     * and returns the list as the server sends it back.
     */
    public PupilsLists setPupilsListsPupilsIds(String pupilListId, List<String> pupilIds) throws ExecutionException, InterruptedException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        JsonElement jsonElement = gson.toJsonTree(pupilIds, type);
        return msClient.getServiceClient().invokeApi(
                String.format(setPupilsListsPupilsIdsApi, pupilListId), jsonElement, HTTP_METHOD_POST, null, PupilsLists.class).get();
    }

    /**
     * POSTs to the list's reset route with no body and returns the list the server sends back.
     */
    public PupilsLists resetPupilsLists(String pupilListId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                String.format(resetPupilsListsApi, pupilListId), null, HTTP_METHOD_POST, null, PupilsLists.class).get();
    }

    /**
     * POSTs with no body; the answer is waited for but discarded.
     */
    public void sendReminderPupilsLists(String pupilListId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(
                String.format(sendReminderPupilsListsApi, pupilListId), null, HTTP_METHOD_POST, null).get();
    }

    /**
     * Deletes the list on the server by id; the local PupilsLists store still holds it until a
     * later pull.
     */
    public void deletePupilsLists(String pupilsListsId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        msClient.getServiceClient().getTable(PupilsLists.class).delete(pupilsListsId).get();
    }

    /**
     * Updates the local class row, then blocks on a push of the whole sync context. Any other
     * pending local changes are sent too, and a failing push throws here.
     */
    public void updateClasses(SchoolClasses schoolClasses) throws InterruptedException, ExecutionException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolClasses> table = msClient.getServiceClient().getSyncTable(SchoolClasses.class);

        table.update(schoolClasses).get();
        msClient.getServiceClient().getSyncContext().push().get();
    }

    /**
     * Updates the pupil directly on the server; the local Pupils table is not touched.
     */
    public void updatePupil(Pupils pupils) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceTable<Pupils> table = msClient.getServiceClient().getTable(Pupils.class);

        table.update(pupils).get();
    }

    /**
     * GETs the parent code route and returns the pupil the code belongs to, as the server sends
     * it.
     */
    public Pupils checkParentCode(final String code) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        return msClient.getServiceClient().invokeApi(
                String.format(checkParentCodeApi, code), null, HTTP_METHOD_GET, null, Pupils.class).get();
    }

    /**
     * Returns the raw JSON of the e-mail check; isEmailAlreadyInUse reads the same answer as a
     * boolean.
     */
    public JsonElement checkEmail(final String email) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        return msClient.getServiceClient().invokeApi(
              String.format(checkEmailApi, email), null, HTTP_METHOD_GET, null, JsonElement.class).get();
    }

    /**
     * Connects the signed-in parent to a pupil through the token, sending ParentType and
     * IsLegalGuardian with PUT. The client is chosen by token: a parent token wins, then a teacher
     * token, and only with neither does the active role decide.
     */
    public void connectParent(String token, String parentType, boolean isLegalGuardian) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        RoleType roleType = settingsFacade.getActiveRole();
        if (settingsFacade.hasParentToken()) {
            roleType = RoleType.PARENT;
        } else if (settingsFacade.hasTeacherToken()) {
            roleType = RoleType.TEACHER;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ParentType", parentType);
        jsonObject.addProperty("IsLegalGuardian", isLegalGuardian);

        msClient.getServiceClient(roleType).invokeApi(
                String.format(connectParentApi, token), jsonObject, HTTP_METHOD_PUT, null).get();
    }

    /**
     * Uses the one-argument invokeApi, which POSTs to the route with no body.
     */
    public void connectTeacher(String token) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(
                String.format(connectTeacherApi, token)).get();
    }

    /**
     * Registers a parent through the invitation token. The body carries the profile, the app
     * language from CommonUtils.getLocale() and the fixed application type. A non-null ssoToken is
     * appended as a query, for example "...?ssoToken=abc". The new user id is read from the userId
     * field of the JSON answer.
     */
    public String registerParent(String token, String parentType, boolean isLegalGuardian,
                               String email, String password, String firstName,
                               String lastName, String title, String phone, String ssoToken) throws ExecutionException, InterruptedException {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ParentType", parentType);
        jsonObject.addProperty("IsLegalGuardian", isLegalGuardian);
        jsonObject.addProperty("Email", email);
        jsonObject.addProperty("Password", password);
        jsonObject.addProperty("FirstName", firstName);
        jsonObject.addProperty("LastName", lastName);
        jsonObject.addProperty("Title", title);
        jsonObject.addProperty("AppLanguageCode", CommonUtils.getLocale().getLanguage());
        jsonObject.addProperty("ApplicationType", "KidsFox");
        jsonObject.addProperty("PhoneNumber", phone);

        String api = String.format(sendParentApi, token);
        if (ssoToken != null) {
            api += "?ssoToken=" + ssoToken;
        }

        JsonElement response = msClient.getServiceClient().invokeApi(
                api, jsonObject, HTTP_METHOD_POST, null, JsonElement.class).get();

        return response.getAsJsonObject().get("userId").getAsString();
    }

    /**
     * Registers a teacher with the same profile fields as registerParent, plus an optional
     * ssoToken query. The server answer is waited for but not read.
     */
    public void registerTeacher(String token, String email, String password, String firstName, String lastName,
                                String title, String phoneNumber, String ssoToken) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Email", email);
        jsonObject.addProperty("Password", password);
        jsonObject.addProperty("FirstName", firstName);
        jsonObject.addProperty("LastName", lastName);
        jsonObject.addProperty("Title", title);
        jsonObject.addProperty("AppLanguageCode", CommonUtils.getLocale().getLanguage());
        jsonObject.addProperty("ApplicationType", "KidsFox");
        jsonObject.addProperty("PhoneNumber", phoneNumber);

        String url = String.format(sendTeacherApi, token);

        if (ssoToken != null) {
            url += "?ssoToken=" + ssoToken;
        }

        msClient.getServiceClient().invokeApi(
                String.format(url, token), jsonObject).get();
    }

    /**
     * Pulls the whole Teachers table without a filter or query id.
     */
    public void syncTeachers() throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Teachers> localTeachersTable = msClient.getServiceClient().getSyncTable(Teachers.class);
        localTeachersTable.pull(null).get();
    }

    /**
     * Pulls Teachers through the PRINCIPAL client, readying that client's database first, so the
     * rows land in the principal's local store.
     */
    public void syncTeachersToSchool() throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed(msClient.getServiceClient(RoleType.PRINCIPAL), RoleType.PRINCIPAL);
        MobileServiceSyncTable<Teachers> localTeachersTable = msClient.getServiceClient(RoleType.PRINCIPAL).getSyncTable(Teachers.class);
        localTeachersTable.pull(null).get();
    }

    /**
     * Throws unless name resolves to a path strictly inside directory. Canonical paths resolve
     * ".." and links, so "../x.pdf" is caught. The added separator stops a sibling such as
     * /data/dir2 from passing for the base /data/dir. Callers run it before opening the target
     * file.
     */
    private static void ensureInsideDirectory(String directory, String name) throws IOException {
        File base = new File(directory);
        String basePath = base.getCanonicalPath();
        String targetPath = new File(base, name).getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("File name points outside of " + basePath + ": " + name);
        }
    }

    /**
     * Sorts a failure. An unauthorized one posts UnauthorizedErrorEvent on the app's event bus;
     * any other is only logged, and not logged at all when its message is null. Callers that use
     * it return normally, so a failed sync looks to them like one that brought nothing.
     */
    private void handleException(Exception exception) {
        if (CommonUtils.isNonAuthorizedException(exception)) {
            SchoolFoxApplication.getEventBus().post(new UnauthorizedErrorEvent());
        } else {
            if (exception.getMessage() != null) {
                android.util.Log.e(TAG, exception.getMessage());
            }
        }
    }

    /**
     * Sends a message to parents. The pupil ids go as a JSON array body to the route built from
     * the message id, using the two-argument invokeApi (POST), and the callback gets the raw
     * answer.
     */
    public void sendMessage(String messageId, List<String> pupilIds, FutureCallback<JsonElement> callback) {
        persistenceFacade.initDatabaseIfNeed();
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        JsonElement jsonElement = gson.toJsonTree(pupilIds, type);

        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(String.format(sendMessageToParentsApi, messageId), jsonElement);
        Futures.addCallback(response, callback);
    }

    /**
     * Sends a message to recipients and blocks until the server answers.
     */
    public void sendMessage(String messageId, List<String> pupilIds, List<String> coSenders) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        JsonObject requestBody = new JsonObject();

        // A principal sends coSenders as one object with the current class id and an empty
        // teacherIds array, ignoring the coSenders argument. For example:
        // {"pupilIds":["p1"],"coSenders":[{"schoolClassId":"c1","teacherIds":[]}]}.
        if (settingsFacade.getActiveRole() == RoleType.PRINCIPAL) {
            JsonObject coSender = new JsonObject();
            JsonArray coSendersArray = new JsonArray();
            JsonArray pupilIdsJson = new JsonArray();
            JsonArray teacherIds = new JsonArray();

            for (String pupilId : pupilIds) {
                pupilIdsJson.add(pupilId);
            }

            coSender.addProperty("schoolClassId", settingsFacade.getCurrentClassId());
            coSender.add("teacherIds", teacherIds);
            coSendersArray.add(coSender);

            requestBody.add("pupilIds", pupilIdsJson);
            requestBody.add("coSenders", coSendersArray);
        } else {
            // Other roles send coSenders as a flat list of teacher ids, and a null list becomes an
            // empty array. For example: {"pupilIds":["p1"],"coSenders":["t1"]}.
            JsonArray pupilIdsJson = new JsonArray();
            JsonArray coSendersJson = new JsonArray();

            for (String pupilId : pupilIds) {
                pupilIdsJson.add(pupilId);
            }

            if (coSenders != null) {
                for (String teacherId : coSenders) {
                    coSendersJson.add(teacherId);
                }
            }

            requestBody.add("pupilIds", pupilIdsJson);
            requestBody.add("coSenders", coSendersJson);
        }

        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(String.format(sendMessageToRecipientsApi, messageId), requestBody);
        response.get();
    }

    /**
     * Teacher variant: the pattern takes the message id and then the class id, and the pupil ids
     * go as a JSON array.
     */
    public void sendMessage(String messageId,
                            String schoolClassId,
                            List<String> pupilIds,
                            FutureCallback<JsonElement> callback) {
        persistenceFacade.initDatabaseIfNeed();
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        JsonElement jsonElement = gson.toJsonTree(pupilIds, type);

        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(String.format(sendMessageToTeacherApi, messageId, schoolClassId), jsonElement);
        Futures.addCallback(response, callback);
    }

    /**
     * Blocking form of the teacher send; the answer is waited for and discarded.
     */
    public void sendMessage(String messageId,
                            String schoolClassId,
                            List<String> pupilIds) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        JsonElement jsonElement = gson.toJsonTree(pupilIds, type);

        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(String.format(sendMessageToTeacherApi, messageId, schoolClassId), jsonElement);
        response.get();
    }

    /**
     * Inserts the message on the server and returns the row as the server stored it; the local
     * Messages store gets it only through a later pull.
     */
    public Messages saveMessage(Messages message) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceTable<Messages> remoteTable = msClient.getServiceClient().getTable(Messages.class);
        return remoteTable.insert(message).get();
    }

    /**
     * Pushes all pending changes and hands the outcome to a ConflictResolverFutureCallback built
     * from the listener and the same sync context.
     */
    public void syncAllResolvingConflicts(Listener<Void> listener) {
        persistenceFacade.initDatabaseIfNeed();
        ListenableFuture<Void> future = msClient.getServiceClient().getSyncContext().push();
        ConflictResolverFutureCallback callback = new ConflictResolverFutureCallback(listener, msClient.getServiceClient().getSyncContext());

        Futures.addCallback(future, callback);
    }

    /**
     * Starts a push and returns at once; its result and any failure are not observed here.
     */
    public void syncAll() {
        persistenceFacade.initDatabaseIfNeed();
        msClient.getServiceClient().getSyncContext().push();
    }

    /**
     * Blocks until the push of all pending changes finishes; a failed push throws
     * ExecutionException.
     */
    public void push() throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        ListenableFuture<Void> future = msClient.getServiceClient().getSyncContext().push();
        future.get();
    }

    /**
     * Pushes the RoleType.DEFAULT client's pending changes and waits, and only afterwards calls
     * initDatabaseIfNeed for that client.
     */
    public void pushDefaultClient() throws ExecutionException, InterruptedException {
        msClient.getServiceClient(RoleType.DEFAULT).getSyncContext().push().get();
        MobileServiceClient defaultClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultClient, RoleType.DEFAULT);
    }


    /**
     * PUTs to the reminder route with no body. Success and failure are logged and passed to the
     * callback, success as null.
     */
    public void notifyMessageRecipients(final String messageId, final FutureCallback<Void> callback) {
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(String.format(notifyMessageRecipients, messageId), null, HTTP_METHOD_PUT, null);

        Futures.addCallback(response, new FutureCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                Log.d(TAG, "Reminder for " + messageId + " was sent successfully");
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "Reminder for " + messageId + " wasn't sent", t);
                callback.onFailure(t);

            }
        });

    }

    /**
     * Blocking form; the answer is discarded.
     */
    public void notifyMessageRecipients(String messageId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(notifyMessageRecipients, messageId), null, HTTP_METHOD_PUT, null).get();
    }

    /**
     * Records the amount a member (pupil) of a payment request has paid, in the request's
     * currency. The server sets the member's status from it (open, partially paid, paid).
     */
    public void changePaymentPaidAmount(String paymentRequestId, String pupilId, float amount, String currency) throws ExecutionException, InterruptedException {
        JsonObject body = new JsonObject();
        body.addProperty("paidAmount", amount);
        body.addProperty("currency", currency);
        msClient.getServiceClient().invokeApi(String.format(changePaymentStatusRequest, paymentRequestId, pupilId),
                body, HTTP_METHOD_PUT, null).get();
    }

    /** Sets a member (pupil) of a payment request back to open: nothing paid. */
    public void markMemberAsUnpaid(String paymentRequestId, String pupilId) throws ExecutionException, InterruptedException {
        JsonObject body = new JsonObject();
        body.addProperty("status", "Open");
        body.addProperty("paidAmount", 0);
        msClient.getServiceClient().invokeApi(String.format(changePaymentStatusRequest, paymentRequestId, pupilId),
                body, HTTP_METHOD_PUT, null).get();
    }

    /**
     * Copies each picked file into the message's folder under its lower-cased name, clears the
     * temp and resized-image folders, then uploads each copy as a multipart "file" part. A failed
     * copy or upload is handled and the loop moves on. If the folder is null, nothing is copied
     * and so nothing is uploaded.
     */
    public void attachFilesToMessage(Context context, String messageId, List<AttachmentFile> filesList) {
        File dir = FileUtils.getMessageDir(context, messageId);

        List<String> destFilesList = new ArrayList<>();

        if (dir != null) {
            for (int i = 0; i < filesList.size(); i++) {
                AttachmentFile attachmentFile = filesList.get(i);
                AttachmentFile fileItem = filesList.get(i);
                File source = new File(fileItem.getFilePath());
                File dest = new File(dir.getPath() + "/" + attachmentFile.getName().toLowerCase());

                try {
                    dest.createNewFile();
                    FileUtils.copyStream(new FileInputStream(source), new FileOutputStream(dest));
                    destFilesList.add(dest.getPath());
                } catch (IOException e) {
                    handleException(e);
                }
            }

            FileUtils.deleteRecursively(FileUtils.getTempFolder(context));
            FileUtils.deleteRecursively(ImagePicker.getTempResizedFolder(context));
        }

        if (destFilesList.isEmpty()) {
            return;
        }

        for (final String item : destFilesList) {
            File file = new File(item);
            // The type is guessed from the name without "#": for example, "photo#1.jpg" is typed
            // as "photo1.jpg", while the part keeps the real name. Files with no guessable type
            // are skipped.
            String contentType = NewFileUtils.guessContentTypeFromName(file.getName().replace("#", ""));
            if (TextUtils.isEmpty(contentType)) {
                continue;
            }

            RequestBody requestFile;
            try {
                // A body that cannot be built skips only that file.
                requestFile = RequestBody.create(MediaType.parse(contentType), file);
            } catch (Exception e) {
                continue;
            }

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            try {
                customApiFacade.getFileService().uploadFile(messageId, body).execute();
            } catch (IOException ex) {
                handleException(ex);
            }
        }
    }

    /**
     * Lists the message's files on the server. The result is never null: an I/O error, a non-2xx
     * answer or an empty body all give an empty list.
     */
    public List<MessageFile> getMessageFiles(String messageId) {
        List<MessageFile> messageFiles = null;
        try {
            Response<List<MessageFile>> response = customApiFacade.getFileService().getMessageFiles(messageId).execute();
            if (response.isSuccessful()) {
                messageFiles = response.body();
            }
        } catch (IOException exception) {
            handleException(exception);
        }

        if (messageFiles == null) {
            messageFiles = new ArrayList<>();
        }

        return messageFiles;
    }

    /**
     * Downloads an attachment of a school info item into its folder under attachmentName and
     * returns the path. An empty string comes back on a non-2xx answer, a missing body, a name
     * that leaves the folder, or any I/O error.
     */
    public String downloadSchoolInfoAttachment(String schoolId, String schoolInfoId, String attachmentId, String attachmentName) {
        String pathName = "";
        try {
            Response<ResponseBody> response = customApiFacade.getFileService().getSchoolInfoAttachment(schoolId, schoolInfoId, attachmentId).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    return "";
                }

                ensureInsideDirectory(String.valueOf(FileUtils.getSchoolInfoAttachmentDir(context, schoolId, schoolInfoId)), attachmentName);
                String filePath = FileUtils.getSchoolInfoAttachmentDir(context, schoolId, schoolInfoId) + "/" + attachmentName;
                InputStream inputStream = responseBody.byteStream();

                FileUtils.copyStream(inputStream, new FileOutputStream(filePath));
                pathName = filePath;
            }
        } catch (IOException e) {
            handleException(e);
        }
        return pathName;
    }

    /**
     * Makes the network call of getMessageFiles; a failed call counts as no files.
     */
    public boolean hasMessageFiles(String messageId) {
        return !getMessageFiles(messageId).isEmpty();
    }

    /**
     * Brings the message's local folder in line with the server list. It keeps copies whose name
     * (ignoring case) and size match, downloads missing or resized ones, then deletes local files
     * the server no longer lists. An empty server list returns before any delete or download. For
     * example, a local 2048-byte a.pdf against a server size of 4096 is removed and fetched again.
     */
    public void loadFilesIfNeed(Context context, String messageId) {
        List<String> files = FileUtils.getFilesForMessage(context, messageId);
        List<MessageFile> messageFiles = getMessageFiles(messageId);
        if (messageFiles.isEmpty()) {
            return;
        }

        List<String> messageAttachmentsList = new ArrayList<>();
        File messageFilePath = FileUtils.getMessageDir(context, messageId);

        for (MessageFile item : messageFiles) {
            boolean fileExists = false;
            String fileName = item.getName();
            messageAttachmentsList.add(fileName);

            // A local copy with a different size is treated as outdated and removed
            for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
                String file = it.next();
                File fileItem = new File(file);

                if (fileItem.exists() && fileItem.getName().equalsIgnoreCase(fileName)) {
                    if (fileItem.length() != item.getSize()) {
                        if (fileItem.delete()) {
                            it.remove();
                        }
                    } else {
                        fileExists = true;
                    }
                    break;
                }
            }

            if (!fileExists) {
                // A failed request leaves response null, so that file is skipped; a failed write
                // is ignored.
                Response<ResponseBody> response = null;
                try {
                    response = customApiFacade.getFileService().getMessageFile(messageId, fileName).execute();
                } catch (IOException exception) {
                    handleException(exception);
                }

                if (response != null && response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            ensureInsideDirectory(String.valueOf(messageFilePath), fileName);
                            FileUtils.copyStream(responseBody.byteStream(), new FileOutputStream(messageFilePath + "/" + fileName));
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

        // Names are compared with exact case here, against the names from the server list.
        for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
            String file = it.next();
            File fileItem = new File(file);

            if (fileItem.exists() && !messageAttachmentsList.contains(fileItem.getName())) {
                FileUtils.deleteRecursively(fileItem);
            }
        }
    }

    /**
     * Downloads one named file of a message into messageFilePath, overwriting any copy, with no
     * size check. Request errors are handled and write errors ignored.
     */
    public void loadMessageFilesIfNeed(String messageId, String fileName, File messageFilePath) {
        Response<ResponseBody> response = null;
        try {
            response = customApiFacade.getFileService().getMessageFile(messageId, fileName).execute();
        } catch (IOException exception) {
            handleException(exception);
        }

        if (response != null && response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    ensureInsideDirectory(String.valueOf(messageFilePath), fileName);
                    FileUtils.copyStream(responseBody.byteStream(), new FileOutputStream(messageFilePath + "/" + fileName));
                } catch (IOException ignored) {
                }

            }
        }
    }

    /**
     * Matches the server's file list to newFileList by name. Server names missing from the new
     * list are deleted remotely and locally; new names missing on the server are uploaded through
     * attachFilesToMessage. For example, server [a.pdf, b.jpg] and new [b.jpg, c.png] delete a.pdf
     * and upload c.png, while b.jpg is kept even if its content changed.
     */
    public void updateFilesList(Context context, String messageId, List<AttachmentFile> newFileList) {
        List<MessageFile> currentMessageFiles = getMessageFiles(messageId);
        if (currentMessageFiles.isEmpty() && newFileList.isEmpty()) {
            return;
        }

        List<String> messageAttachmentsList = new ArrayList<>();
        for (MessageFile item : currentMessageFiles) {
            String fileName = item.getName();
            messageAttachmentsList.add(fileName);
        }

        List<String> newAttachmentsList = new ArrayList<>();
        for (AttachmentFile item : newFileList) {
            String fileName = item.getName();
            newAttachmentsList.add(fileName);
        }

        List<String> removeFileList = new ArrayList<>();
        for (String file : messageAttachmentsList) {
            if (!newAttachmentsList.contains(file)) {
                removeFileList.add(file);
            }
        }

        List<AttachmentFile> addFileList = new ArrayList<>();
        for (int i = 0; i < newFileList.size(); i++) {
            AttachmentFile fileItem = newFileList.get(i);
            String fileName = fileItem.getName();

            if (!messageAttachmentsList.contains(fileName)) {
                addFileList.add(fileItem);
            }
        }

        // Deletes run one by one. A failure is handled and the next name is still tried, and the
        // local copy is removed below either way.
        for (String remoteFileName : removeFileList) {
            try {
                customApiFacade.getFileService().deleteFile(messageId, remoteFileName).execute();
            } catch (IOException e) {
                handleException(e);
            }
        }

        // Local copies are removed only for names on the delete list, matched exactly.
        if (!removeFileList.isEmpty()) {
            List<String> files = FileUtils.getFilesForMessage(context, messageId);
            for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
                String file = it.next();
                File fileItem = new File(file);

                if (fileItem.exists() && removeFileList.contains(fileItem.getName())) {
                    FileUtils.deleteRecursively(fileItem);
                }
            }
        }
        attachFilesToMessage(context, messageId, addFileList);
    }

    /**
     * Deletes the named files of a message on the server one by one. Local copies are left alone,
     * and a failed delete does not stop the rest.
     */
    public void deleteRemoteFiles(String messageId, List<String> filesToDelete) {
        for (String remoteFileName : filesToDelete) {
            try {
                customApiFacade.getFileService().deleteFile(messageId, remoteFileName).execute();
            } catch (IOException e) {
                handleException(e);
            }
        }
    }

    /**
     * Pulls one pupil by id without a query id; the filter comes from QueryOperations rather than
     * a table's where(), and errors are handled.
     */
    public void syncPupilById(String id) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> pupilsLocalTable = msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);

        try {
            Query pupilsQuery = QueryOperations.field("id").eq(id);
            pupilsLocalTable.pull(pupilsQuery).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls one pupil incrementally under the pupil id as key; errors reach the caller.
     */
    public void syncPupil(String pupilId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Pupils> pupilsLocalTable = msClient.getServiceClient().getSyncTable("Pupils", Pupils.class);
        Query pupilsQuery = QueryOperations.field("id").eq(pupilId);
        pupilsLocalTable.pull(pupilsQuery, pupilId).get();
    }

    /**
     * Pulls the Users table with no filter, keyed by the current class id plus the current pupil
     * id; for example, "c1" and "p7" give "c1p7". A null id becomes the text "null" in the key, as
     * in "c1null".
     */
    public void syncUsers() {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Users> usersLocalTable = msClient.getServiceClient().getSyncTable(Users.class);
        try {
            String queryId = settingsFacade.getCurrentClassId() + settingsFacade.getCurrentPupilId();
            usersLocalTable.pull(null, queryId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the listed users with an OR of id matches; for example, ["u1","u2"] gives id eq u1 or
     * id eq u2. An empty array adds no condition.
     */
    public void syncUsers(String[] usersIds) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Users> usersLocalTable = msClient.getServiceClient().getSyncTable(Users.class);
        try {
            Query query = msClient.getServiceClient().getTable(Users.class).where();

            for (int i = 0; i < usersIds.length; i++) {
                if (i != 0) {
                    query.or();
                }

                query.field("id").eq(usersIds[i]);
            }

            usersLocalTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the pupil lists of a class without a query id; errors are handled.
     */
    public void syncPupilsLists(String classId) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<PupilsLists> localTable = msClient.getServiceClient().getSyncTable(PupilsLists.class);
        try {
            localTable
                    .pull(msClient.getServiceClient().getTable(PupilsLists.class).where().field("schoolClassId").eq(classId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the entries of one pupil list without a query id; errors are handled.
     */
    public void syncPupilsListsItems(String pupilsListId) {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<PupilsListItems> localTable = msClient.getServiceClient().getSyncTable(PupilsListItems.class);
        try {
            localTable
                    .pull(msClient.getServiceClient().getTable(PupilsListItems.class).where().field("pupilsListId").eq(pupilsListId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Sends the edited message via PATCH. It is serialized with the client's own Gson so field
     * names match table writes, deleted is forced to false, and the version field is left out of
     * the body.
     */
    public void updateMessage(Messages message, FutureCallback<JsonElement> callback) {
        Gson gson = msClient.getServiceClient().getGsonBuilder().create();
        JsonObject jsonObject = gson.toJsonTree(message).getAsJsonObject();

        jsonObject.addProperty("deleted", false);
        jsonObject.remove("version");

        List<Pair<String, String>> parameters = new ArrayList<>();
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(editMessageApi, message.getId()), jsonObject, HTTP_METHOD_PATCH, parameters);
        Futures.addCallback(jsonElementListenableFuture, callback);
    }

    /**
     * Blocking form of updateMessage, with the same body rules.
     */
    public void updateMessage(Messages message) throws ExecutionException, InterruptedException {
        Gson gson = msClient.getServiceClient().getGsonBuilder().create();
        JsonObject jsonObject = gson.toJsonTree(message).getAsJsonObject();

        jsonObject.addProperty("deleted", false);
        jsonObject.remove("version");

        List<Pair<String, String>> parameters = new ArrayList<>();
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(editMessageApi, message.getId()), jsonObject, HTTP_METHOD_PATCH, parameters);
        jsonElementListenableFuture.get();
    }

    /**
     * Stores a parent's attendance answer for a message and pupil. Null Boolean or Integer
     * arguments become JSON nulls in the body.
     */
    public void storeParentAttendance(String messageId, String pupilId, Boolean isPupilAttending,
                                             Boolean areParentsAttending, Integer numberAttendingParents, FutureCallback<JsonElement> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("IsPupilAttending", isPupilAttending);
        jsonObject.addProperty("AreParentsAttending", areParentsAttending);
        jsonObject.addProperty("NumberAttendingParents", numberAttendingParents);

        List<Pair<String, String>> parameters = new ArrayList<>();
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(messageStoreParentAttendance, messageId, pupilId), jsonObject, "POST", parameters);
        Futures.addCallback(jsonElementListenableFuture, callback);
    }

    /**
     * Votes for the chosen options of one survey question, each id sent as {"Id": id} in a JSON
     * array. For example, ["o1","o2"] gives [{"Id":"o1"},{"Id":"o2"}].
     */
    public void surveyVotes(String messageId, String messageSurveyQuestionId, List<String> optionsIds, FutureCallback<JsonElement> callback) {
        JsonArray jsonArray = new JsonArray();
        for (String id : optionsIds) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Id", id);
            jsonArray.add(jsonObject);
        }

        List<Pair<String, String>> parameters = new ArrayList<>();
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(
                        String.format(messageSurveyVotes, messageId, messageSurveyQuestionId), jsonArray, "POST", parameters);
        Futures.addCallback(jsonElementListenableFuture, callback);
    }

    /**
     * Translates a message into the user's language code, falling back to the device locale when
     * there is no user or the code is empty. For example, an empty code with a German locale asks
     * for "de".
     */
    public void translateMessage(String messageId, FutureCallback<Messages> callback) {
        Users user = settingsFacade.getUser();
        String languageCode = "";
        if (user != null) {
            languageCode = user.getLanguageCode();
        }

        if (TextUtils.isEmpty(languageCode)) {
            languageCode = CommonUtils.getLocale().getLanguage();
        }

        ListenableFuture<Messages> response =
                msClient.getServiceClient().invokeApi(
                        String.format(translateMessageApi, messageId, languageCode), null, HTTP_METHOD_GET, null, Messages.class);
        Futures.addCallback(response, callback);
    }

    /**
     * Translates into the given code, without any fallback.
     */
    public Messages translateMessage(String messageId, String languageCode) throws ExecutionException, InterruptedException {
       return msClient.getServiceClient().invokeApi(
                String.format(translateMessageApi, messageId, languageCode), null, HTTP_METHOD_GET, null, Messages.class).get();
    }

    /**
     * Translates replies with the same language fallback as translateMessage; the pattern takes
     * message id, replies id, then language.
     */
    public Messages translateMessageReplies(String messageId, String repliesId) throws ExecutionException, InterruptedException {
        Users user = settingsFacade.getUser();
        String languageCode = "";
        if (user != null) {
            languageCode = user.getLanguageCode();
        }

        if (TextUtils.isEmpty(languageCode)) {
            languageCode = CommonUtils.getLocale().getLanguage();
        }

        return  msClient.getServiceClient().invokeApi(
                String.format(translateMessageRepliesApi, messageId, repliesId, languageCode), null, HTTP_METHOD_GET, null, Messages.class).get();

    }

    /**
     * Async translation of archived replies, with the same fallback and argument order as
     * translateMessageReplies.
     */
    public void translateArchivedMessageReplies(String messageId, String repliesId, FutureCallback<Messages> callback) {
        Users user = settingsFacade.getUser();
        String languageCode = "";
        if (user != null) {
            languageCode = user.getLanguageCode();
        }

        if (TextUtils.isEmpty(languageCode)) {
            languageCode = CommonUtils.getLocale().getLanguage();
        }

        ListenableFuture<Messages> response =
                msClient.getServiceClient().invokeApi(
                        String.format(translateArchivedMessageRepliesApi, messageId, repliesId, languageCode), null, HTTP_METHOD_GET, null, Messages.class);
        Futures.addCallback(response, callback);
    }
    /**
     * Translates one conversation message with the same fallback. The pattern order is
     * organisation, conversation, language, then message id.
     */
    public ConversationMessages translateConversationMessage(String organizationId, String conversationId, String conversationMessageId) throws ExecutionException, InterruptedException {
        Users user = settingsFacade.getUser();
        String languageCode = "";
        if (user != null) {
            languageCode = user.getLanguageCode();
        }

        if (TextUtils.isEmpty(languageCode)) {
            languageCode = CommonUtils.getLocale().getLanguage();
        }

        return msClient.getServiceClient().invokeApi(
                String.format(translateConversationMessage, organizationId,conversationId, languageCode, conversationMessageId), null, HTTP_METHOD_GET, null, ConversationMessages.class).get();
    }

    /**
     * POSTs with no body; the pattern takes the e-mail and the fixed application type.
     */
    public void resendValidationEmail(String email, FutureCallback<JsonElement> callback) {
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(
                        String.format(resendValidationEmail, email, "KidsFox"), null, HTTP_METHOD_POST, null);
        Futures.addCallback(response, callback);
    }

    /**
     * Blocking form of resendValidationEmail.
     */
    public void resendValidationEmailUser(String email) throws ExecutionException, InterruptedException {
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(
                        String.format(resendValidationEmail, email, "KidsFox"), null, HTTP_METHOD_POST, null);
       response.get();
    }

    /**
     * PATCHes the teacher's class settings and passes the server's TeacherToClasses to the
     * callback.
     */
    public void saveTeacherToClasses(String teacherUserId, final TeacherToClasses teacherToClasses, FutureCallback<TeacherToClasses> callback) {
        ListenableFuture<TeacherToClasses> response =
                msClient.getServiceClient().invokeApi(String.format(updateClassSettingsApi, teacherUserId), teacherToClasses, HTTP_METHOD_PATCH, null, TeacherToClasses.class);
        Futures.addCallback(response, callback);
    }

    /**
     * Blocking form; the answer is read into TeacherToClasses but not returned.
     */
    public void saveTeacherToClasses(String teacherUserId, final TeacherToClasses teacherToClasses) throws InterruptedException, ExecutionException {
         msClient.getServiceClient().invokeApi(String.format(updateClassSettingsApi, teacherUserId), teacherToClasses, HTTP_METHOD_PATCH, null,TeacherToClasses.class).get();
    }

    /**
     * GETs the same route that the saves PATCH, returning the current settings.
     */
    public TeacherToClasses getTeacherToClasses(String teacherUserId) throws InterruptedException, ExecutionException {
        return msClient.getServiceClient().invokeApi(String.format(updateClassSettingsApi, teacherUserId), null, HTTP_METHOD_GET, null, TeacherToClasses.class).get();
    }

    /**
     * Marks a message done or not done for a class; the pattern takes message id, flag and class
     * id, and the flag formats as "true" or "false". The callback gets a MessageDoneResult built
     * from the arguments, not from the server's answer.
     */
    public void markMessageAsDone(final String messageId, String schoolClassId, final boolean isDone, final FutureCallback<MessageDoneResult> callback) {
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(messageMarkAsDoneApi, messageId, isDone, schoolClassId), null, HTTP_METHOD_POST, null);
        Futures.addCallback(jsonElementListenableFuture, new FutureCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                MessageDoneResult doneResult = new MessageDoneResult();
                doneResult.isDone = isDone;
                doneResult.messageId = messageId;
                callback.onSuccess(doneResult);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Same as markMessageAsDone, but for a pupil: the pupil id fills the last placeholder.
     */
    public void markMessageAsDoneByPupil(final String messageId, String pupilId, final boolean isDone, final FutureCallback<MessageDoneResult> callback) {
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(messageMarkAsDonePupilApi, messageId, isDone, pupilId), null, HTTP_METHOD_POST, null);
        Futures.addCallback(jsonElementListenableFuture, new FutureCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                MessageDoneResult doneResult = new MessageDoneResult();
                doneResult.isDone = isDone;
                doneResult.messageId = messageId;
                callback.onSuccess(doneResult);

            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Blocking form; the answer is discarded.
     */
    public void markMessageAsDone(String messageId, String schoolClassId, boolean isDone) throws ExecutionException, InterruptedException {
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(messageMarkAsDoneApi, messageId, isDone, schoolClassId), null, HTTP_METHOD_POST, null);
        jsonElementListenableFuture.get();
    }

    /**
     * Blocking pupil form; the answer is discarded.
     */
    public void markMessageAsDoneByPupil(final String messageId, String pupilId, boolean isDone) throws ExecutionException, InterruptedException {
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(String.format(messageMarkAsDonePupilApi, messageId, isDone, pupilId), null, HTTP_METHOD_POST, null);
        jsonElementListenableFuture.get();
    }

    /**
     * Builds the signing path. Parents use the parent pattern with the current pupil id, others
     * the teacher pattern with the current class id; message id, that id and the signing flag fill
     * it in order. For example, ".../m1/p7/true" becomes ".../m1/p7" when withSignature is false.
     */
    private String getSignApiUrl(String messageId, boolean withSignature, boolean isSigningSelected) {
        boolean isParent = settingsFacade.isParent();
        String signedMessageApiUrl = String.format(
                isParent ? signMessageParentApi : signMessageTeacherApi,
                messageId,
                isParent ? settingsFacade.getCurrentPupilId() : settingsFacade.getCurrentClassId(),
                isSigningSelected);

        // Without a signature the last path segment is dropped
        if (!withSignature) {
            signedMessageApiUrl = signedMessageApiUrl.substring(0, signedMessageApiUrl.lastIndexOf("/"));
        }

        return signedMessageApiUrl;
    }

    /**
     * Signs without a file through the one-argument invokeApi, a POST with no body.
     */
    public void signMessage(String messageId, boolean withSignature, boolean isSigningSelected) throws ExecutionException, InterruptedException {
        String signedMessageApiUrl = getSignApiUrl(messageId, withSignature, isSigningSelected);
        msClient.getServiceClient().invokeApi(signedMessageApiUrl).get();
    }
    /**
     * Signs with a signature file sent as a multipart "file" part. An I/O error reaches the
     * caller, and the HTTP status is not checked here.
     */
    public void signMessage(String messageId, boolean withSignature, boolean isSigningSelected, File file) throws IOException {
        String signedMessageApiUrl = getSignApiUrl(messageId, withSignature, isSigningSelected);

        RequestBody requestFile = RequestBody.create(MediaType.parse(NewFileUtils.guessContentTypeFromName(file.getName())), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The Retrofit call receives a full URL built from the base URL setting plus the relative signing
        // path, so the path must not start with "/".
        customApiFacade.getMessageService().signMessage(settingsFacade.getBackendBaseUrl() + "api/" + signedMessageApiUrl, body).execute();
    }
    /**
     * Sets a participant's attendance. Parents use their pattern with the current pupil id, others
     * the teacher pattern with the current class id, and the flag goes last.
     */
    public void updateAttendance(String participantId, boolean isAttending) throws ExecutionException, InterruptedException {
        String changeAttendanceApiUrl = String.format(
                settingsFacade.isParent() ? changeAttendanceParentApi : changeAttendanceTeacherApi,
                participantId,
                settingsFacade.isParent() ? settingsFacade.getCurrentPupilId() : settingsFacade.getCurrentClassId(),
                isAttending);

        msClient.getServiceClient().invokeApi(changeAttendanceApiUrl).get();
    }

    /**
     * Marks a message read for the current pupil (parents) or class (others) and passes the raw
     * answer to the callback.
     */
    public void markMessageAsRead(String messageId, FutureCallback<JsonElement> callback) {
        String url = String.format(
                settingsFacade.isParent() ? readMessageParentApi : readMessageTeacherApi,
                messageId,
                settingsFacade.isParent() ? settingsFacade.getCurrentPupilId() : settingsFacade.getCurrentClassId());

        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(url);
        Futures.addCallback(response, callback);
    }

    /**
     * Marks a group's instant messages read and waits for the answer.
     */
    public void markInstantMessagesAsRead(String instantMessageGroupId) throws ExecutionException, InterruptedException {
        String url = String.format(readInstantMessagesApi, instantMessageGroupId);
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(url);
        response.get();
    }

    /**
     * Turns instant messages on or off for a message and returns the raw JSON answer.
     */
    public JsonElement enableInstantMessages(String messageId, boolean isEnabled) throws ExecutionException, InterruptedException {
        String url = String.format(enableInstantMessagesApi, messageId, isEnabled);
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(url);
        return response.get();
    }

    /** The callback runs on the main thread (the screen that asked updates its views). */
    public void enableInstantMessages(String messageId, boolean isEnabled, FutureCallback<JsonElement> callback) {
        String url = String.format(enableInstantMessagesApi, messageId, isEnabled);
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(url);
        Futures.addCallback(response, callback, androidx.core.content.ContextCompat.getMainExecutor(context));
    }

    /**
     * Lists a class's teacher assignments; returns null on any failure, after handling it.
     */
    public TeacherToClasses[] getTeachersToClass(String schoolClassId) {
        try {
            return msClient.getServiceClient().invokeApi(String.format(getTeachersToClassApi, schoolClassId),
                    null, HTTP_METHOD_GET, null, TeacherToClasses[].class).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Same route as getTeachersToClass, read as Teachers[]; returns null on failure.
     */
    public Teachers[] getTeachers(String schoolClassId) {
        try {
            return msClient.getServiceClient().invokeApi(String.format(getTeachersToClassApi, schoolClassId),
                    null, HTTP_METHOD_GET, null, Teachers[].class).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Pulls the templates the current user created. A missing user throws inside the try, so it is
     * only logged like the other errors.
     */
    public void syncMessageTemplates() {
        try {
            MobileServiceSyncTable<MessageTemplates> localTable = msClient.getServiceClient().getSyncTable("MessageTemplates", MessageTemplates.class);
            Query query = msClient.getServiceClient().getTable(MessageTemplates.class).where().field("createdBy").eq(settingsFacade.getUser().getId());
            localTable.pull(query).get();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Pulls the users of a conversation through the RoleType.DEFAULT client without readying its
     * database here, so that must happen first.
     */
    public void syncConversationUsers(String organisationId, String conversationId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationUsers> localTable =
                defaultServiceClient.getSyncTable("ConversationUsers", ConversationUsers.class);

        MobileServiceTable<ConversationUsers> remoteTable =
                defaultServiceClient.getTable("ConversationUsers", ConversationUsers.class);
        Query query =
                remoteTable.where().field("organizationId").eq(organisationId)
                        .and().field("conversationId").eq(conversationId);

        localTable.pull(query).get();
    }

    /**
     * Pulls a conversation's user groups through the DEFAULT client, in full each time.
     */
    public void syncConversationUserGroups(String organisationId, String conversationId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationUserGroups> localTable =
                defaultServiceClient.getSyncTable("ConversationUserGroups", ConversationUserGroups.class);

        MobileServiceTable<ConversationUserGroups> remoteTable =
                defaultServiceClient.getTable("ConversationUserGroups", ConversationUserGroups.class);
        Query query =
                remoteTable.where().field("organizationId").eq(organisationId)
                        .and().field("conversationId").eq(conversationId);

        localTable.pull(query).get();
    }
    /**
     * Pulls the members of one user group of a conversation, matched on all three ids.
     */
    public void syncConversationUserGroupUsers(String organisationId, String conversationId, String userGroupId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationUserGroupUsers> localTable =
                defaultServiceClient.getSyncTable("ConversationUserGroupUsers", ConversationUserGroupUsers.class);

        MobileServiceTable<ConversationUserGroupUsers> remoteTable =
                defaultServiceClient.getTable("ConversationUserGroupUsers", ConversationUserGroupUsers.class);
        Query query =
                remoteTable.where().field("organizationId").eq(organisationId)
                        .and().field("conversationId").eq(conversationId)
                        .and().field("userGroupId").eq(userGroupId);

        localTable.pull(query).get();
    }

    /**
     * Pulls the survey options of a message in option order; errors are handled.
     */
    public void syncMessageSurveyOptions(String messageId) {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<MessageSurveyOptions> localTable = msClient.getServiceClient().getSyncTable("MessageSurveyOptions", MessageSurveyOptions.class);
        try {
            localTable.pull(msClient.getServiceClient().getTable(MessageSurveyOptions.class).where().orderBy(
                    "OptionOrder", QueryOrder.Ascending).field("MessageId").eq(messageId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Same pull as syncMessageSurveyOptions, but errors reach the caller.
     */
    public void syncMessagesSurveyOptions(String messageId) throws InterruptedException, ExecutionException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<MessageSurveyOptions> localTable = msClient.getServiceClient().getSyncTable("MessageSurveyOptions", MessageSurveyOptions.class);
        localTable.pull(msClient.getServiceClient().getTable(MessageSurveyOptions.class).where().orderBy(
                "optionOrder", QueryOrder.Ascending).field("messageId").eq(messageId)).get();
    }

    /**
     * Pulls the answers to one survey option, ordered by pupil name; errors are handled.
     */
    public void syncMessageSurveyOptionAnswers(String messageId, String surveyOptionId) {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<MessageSurveyOptionAnswers> localTable =
                msClient.getServiceClient().getSyncTable("MessageSurveyOptionAnswers", MessageSurveyOptionAnswers.class);
        try {
            localTable.pull(msClient.getServiceClient().getTable(MessageSurveyOptionAnswers.class).where().orderBy(
                    "PupilName", QueryOrder.Ascending).field("MessageId")
                    .eq(messageId).and().field("SurveyOptionId").eq(surveyOptionId)).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls every meeting the server returns, keyed by the current class plus the current pupil
     * id, so switching class or pupil uses another incremental position.
     */
    public void syncTeacherMeetings() {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetings> localTable = msClient.getServiceClient()
                .getSyncTable("ParentTeacherMeetings", ParentTeacherMeetings.class);
        try {
            String string = settingsFacade.getCurrentClassId() + settingsFacade.getCurrentPupilId();
            localTable.pull(msClient.getServiceClient().getTable(ParentTeacherMeetings.class).where(),
                    string).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls one meeting incrementally under its id.
     */
    public void syncTeacherMeeting(String meetingId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetings> localTable =
                msClient.getServiceClient().getSyncTable("ParentTeacherMeetings", ParentTeacherMeetings.class);
        localTable.pull(msClient.getServiceClient().getTable(ParentTeacherMeetings.class).where().field("id").eq(meetingId), meetingId)
                .get();
    }

    /**
     * Pulls all meeting slots, keyed like syncTeacherMeetings.
     */
    public void syncTeacherMeetingSlots() {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> localTable =
                msClient.getServiceClient().getSyncTable("ParentTeacherMeetingSlots", ParentTeacherMeetingSlots.class);
        try {
            String string = settingsFacade.getCurrentClassId() + settingsFacade.getCurrentPupilId();
            localTable.pull(msClient.getServiceClient().getTable(ParentTeacherMeetingSlots.class).where(), string).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }
    /**
     * Pulls all interviews without a query id; errors are handled.
     */
    public void syncParentTeacherInterviews() {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherInterviews> localTable =
                msClient.getServiceClient().getSyncTable("ParentTeacherInterviews", ParentTeacherInterviews.class);
        try {
            localTable.pull(msClient.getServiceClient().getTable(ParentTeacherInterviews.class).where()).get();

        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the slots of one meeting, keyed by the meeting id.
     */
    public void syncTeacherMeetingSlotsByMeetingId(String meetingId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<ParentTeacherMeetingSlots> localTable =
                msClient.getServiceClient().getSyncTable("ParentTeacherMeetingSlots", ParentTeacherMeetingSlots.class);
        localTable.pull(msClient.getServiceClient().getTable(ParentTeacherMeetingSlots.class).where()
                .field("meetingId").eq(meetingId), meetingId).get();
    }

    /**
     * POSTs the slot, the pupil and the book flag to the meetings route and waits for the answer.
     */
    public void bookMeetingSlot(String slotId, String selectedPupilId, boolean isBooking) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("interviewSlotId", slotId);
        jsonObject.addProperty("pupilId", selectedPupilId);
        jsonObject.addProperty("book", isBooking);
        msClient.getServiceClient().invokeApi(parentTeacherMeetingsApi, jsonObject, HTTP_METHOD_POST, new ArrayList()).get();
    }

    /**
     * PATCHes a consultation serialized with the client's Gson; the pattern takes the
     * consultation's school id and then consultationId.
     */
    public void updateConsultation(Consultations consultations, String consultationId) throws ExecutionException, InterruptedException {
        Gson gson = msClient.getServiceClient().getGsonBuilder().create();
        JsonObject jsonObject = gson.toJsonTree(consultations).getAsJsonObject();
        msClient.getServiceClient()
                .invokeApi(
                        String.format(updateConsultation, consultations.getSchoolId(), consultationId),
                        jsonObject, HTTP_METHOD_PATCH, null, Consultations.class)
                .get();
    }

    /**
     * Calls the full form with no message to ignore.
     */
    public void checkAbsenceExistence(String pupilId, Date startDate, Date endDate, FutureCallback<Boolean> callback) {
        this.checkAbsenceExistence(null, pupilId, startDate, endDate, callback);
    }

    /**
     * Asks whether the pupil already has an absence in the range. Dates go in UTC without seconds;
     * for example, 10:15 at UTC+2 is sent as "...T08:15Z". A non-empty messageId is sent as
     * ignoreMessageId. An exception while building the request, such as a null date, is handled,
     * and the callback is then never called.
     */
    public void checkAbsenceExistence(String messageId, String pupilId, Date startDate, Date endDate, FutureCallback<Boolean> callback) {
        try {
            List<Pair<String, String>> parameters = new ArrayList<>();

            if (!TextUtils.isEmpty(messageId)) {
                parameters.add(new Pair<>("ignoreMessageId", messageId));
            }

            parameters.add(new Pair<>("pupilId", pupilId));

            TimeZone utc = TimeZone.getTimeZone("UTC");
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault());
            dateFormat.setTimeZone(utc);
            String startDateStr = dateFormat.format(startDate);
            String endDateStr = dateFormat.format(endDate);

            parameters.add(new Pair<>("startDate", startDateStr));
            parameters.add(new Pair<>("endDate", endDateStr));

            ListenableFuture<Boolean> jsonElementListenableFuture =
                    msClient.getServiceClient().invokeApi(checkAbsenceExistenceApi, HTTP_METHOD_GET, parameters, Boolean.class);
            Futures.addCallback(jsonElementListenableFuture, callback);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Pulls system messages whose applicationType is null or the fixed application type, keyed by
     * the current class plus the current pupil id.
     */
    public void syncSystemMessages() {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<SystemMessages> localTable =
                msClient.getServiceClient().getSyncTable("SystemMessages", SystemMessages.class);
        try {
            MobileServiceTable<SystemMessages> remoteTable = msClient.getServiceClient().getTable(SystemMessages.class);
            ExecutableQuery query = remoteTable.where(remoteTable.where().field("applicationType").eq((String) null).or().field("applicationType").eq("KidsFox"));
            String queryId = settingsFacade.getCurrentClassId() + settingsFacade.getCurrentPupilId();
            localTable.pull(query, queryId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls a class's teacher assignments, keyed by the class id; errors are handled.
     */
    public void syncTeacherToClasses(String schoolClassId) {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<TeacherToClasses> localTable =
                msClient.getServiceClient().getSyncTable("TeacherToClasses", TeacherToClasses.class);
        try {
            MobileServiceTable<TeacherToClasses> remoteTable = msClient.getServiceClient().getTable(TeacherToClasses.class);
            ExecutableQuery query = remoteTable.where().field("classId").eq(schoolClassId);
            localTable.pull(query, schoolClassId).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }
    /**
     * Pulls a school's principals, keyed by the organisation id.
     */
    public void syncPrincipals(String organizationId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<Principals> localTable =
                msClient.getServiceClient().getSyncTable("Principals", Principals.class);
        MobileServiceTable<Principals> remoteTable = msClient.getServiceClient().getTable(Principals.class);
        ExecutableQuery query = remoteTable.where().field("schoolId").eq(organizationId);
        localTable.pull(query, organizationId).get();
    }

    /**
     * Pulls one teacher's assignment to a class. pupilId is matched against teacherUserId, and the
     * key joins both ids; for example, "c1" and "t3" give "c1t3".
     */
    public void syncTeacherToClasses(String schoolClassId, String pupilId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<TeacherToClasses> localTable = msClient.getServiceClient()
                .getSyncTable("TeacherToClasses", TeacherToClasses.class);
        MobileServiceTable<TeacherToClasses> remoteTable = msClient.getServiceClient().getTable(TeacherToClasses.class);
        ExecutableQuery query = remoteTable.where().field("classId").eq(schoolClassId).and().field("teacherUserId").eq(pupilId);
        localTable.pull(query, schoolClassId + pupilId).get();
    }

    /**
     * Pulls an organisation's conversations through the DEFAULT client, in full each time.
     */
    public void syncConversations(String organisationId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<Conversation> localTable =
                defaultServiceClient.getSyncTable("Conversations", Conversation.class);

        MobileServiceTable<Conversation> remoteTable = defaultServiceClient.getTable("Conversations", Conversation.class);

        Query query = remoteTable.where().field("organizationId").eq(organisationId);

        localTable.pull(query).get();
    }

    /**
     * Pulls the attachments whose conversationId equals messageId, in full each time.
     */
    public void syncConversationAttachments(String messageId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationAttachment> localTable =
                defaultServiceClient.getSyncTable("ConversationAttachments", ConversationAttachment.class);

        MobileServiceTable<ConversationAttachment> remoteTable = defaultServiceClient.getTable("ConversationAttachments", ConversationAttachment.class);

        Query query = remoteTable.where().field("conversationId").eq(messageId);

        localTable.pull(query).get();
    }

    public void syncConversationMessageAttachments(String messageId, String tagId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ConversationAttachment> localTable =
                defaultServiceClient.getSyncTable("ConversationAttachments", ConversationAttachment.class);

        MobileServiceTable<ConversationAttachment> remoteTable = defaultServiceClient.getTable("ConversationAttachments", ConversationAttachment.class);

        Query query = remoteTable.where().field("conversationId").eq(messageId).and().field("messageId").eq(tagId);

        // The key joins the conversation id and the message id, so each message of a
        // conversation keeps its own pull position.
        localTable.pull(query, messageId + ":" + tagId).get();
    }

    /** A refused pull (403: the user is no member of the conversation) reaches the caller. */
    public void syncConversationMessages(String messageId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<ConversationMessages> localTable =
                msClient.getServiceClient().getSyncTable("ConversationMessages", ConversationMessages.class);

        MobileServiceTable<ConversationMessages> remoteTable = msClient.getServiceClient().getTable(ConversationMessages.class);

        Query query = remoteTable.where().field("conversationId").eq(messageId);
        // includeDeleted brings rows marked deleted on the server into the pull as well.
        query.includeDeleted();
        localTable.pull(query, messageId).get();
    }

    /**
     * Marks a system message read and passes the raw answer to the callback.
     */
    public void markSystemMessageAsRead(String messageId, FutureCallback<JsonElement> callback) {
        String url = String.format(readSystemMessageApi, messageId);

        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(url);
        Futures.addCallback(response, callback);
    }

    /**
     * Blocking form; the answer is discarded.
     */
    public void markSystemMessageAsRead(String messageId) throws ExecutionException, InterruptedException {
        String url = String.format(readSystemMessageApi, messageId);
        ListenableFuture<JsonElement> response =
                msClient.getServiceClient().invokeApi(url);
        response.get();
    }

    /**
     * POSTs a class feature change request serialized with a plain Gson.
     */
    public void submitPurchasedFeatureChangeRequestForClass(SubmitPurchasedFeature request) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(submitPurchasedFeatureChangeRequestApi, new Gson().toJsonTree(request), "POST", null).get();
    }

    /**
     * The same request for the school, sent through the PRINCIPAL client.
     */
    public void submitPurchasedFeatureChangeRequestForSchool(SubmitPurchasedFeature request) throws ExecutionException, InterruptedException {
        msClient.getServiceClient(RoleType.PRINCIPAL).invokeApi(schoolSubmitPurchasedFeatureChangeRequestApi, new Gson().toJsonTree(request), "POST", null).get();
    }

    /**
     * Asks for unread counts. SchoolClassId and PupilId are sent only when non-empty, so with both
     * empty the body is {}.
     */
    public UnreadMessageInfo getUnreadMessagesInfo(String classId, String pupilId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(classId)) {
            jsonObject.addProperty("SchoolClassId", classId);
        }

        if (!TextUtils.isEmpty(pupilId)) {
            jsonObject.addProperty("PupilId", pupilId);
        }

        return msClient.getServiceClient().invokeApi(
                unreadMessagesInfoApi, jsonObject, HTTP_METHOD_POST, null, UnreadMessageInfo.class).get();
    }

    /**
     * Uploads a class logo as a multipart "file" part. The HTTP status is not checked, and I/O
     * errors reach the caller.
     */
    public void uploadLogoForClass(String classId, File logo) throws IOException {
        RequestBody requestFile = RequestBody.create(MediaType.parse(NewFileUtils.guessContentTypeFromName(logo.getName())), logo);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", logo.getName(), requestFile);
        customApiFacade.getFileService().uploadClassLogo(classId, body).execute();
    }

    /**
     * Inserts an instant message on the server and returns the stored row.
     */
    public InstantMessages saveInstantMessage(InstantMessages message) throws ExecutionException, InterruptedException {
        MobileServiceTable<InstantMessages> remoteTable = msClient.getServiceClient().getTable(InstantMessages.class);

        return remoteTable.insert(message).get();
    }

    /**
     * Async insert; the callback gets the stored row.
     */
    public void saveInstantMessage(InstantMessages message, FutureCallback<InstantMessages> callback) {
        MobileServiceTable<InstantMessages> remoteTable = msClient.getServiceClient().getTable(InstantMessages.class);
        Futures.addCallback(remoteTable.insert(message), callback);
    }

    /**
     * Inserts an instant message group on the server and returns the stored row.
     */
    public InstantMessageGroups saveInstantMessageGroup(InstantMessageGroups message) throws ExecutionException, InterruptedException {
        MobileServiceTable<InstantMessageGroups> remoteTable = msClient.getServiceClient().getTable(InstantMessageGroups.class);
        return remoteTable.insert(message).get();
    }

    /**
     * GETs a message's video conference link for a pupil, read as a string.
     */
    public String getMessagesVideoConferenceLink(String messageId, String pupilId) throws ExecutionException, InterruptedException {
        String link = String.format(messageGetVideoConferenceLinkApi, messageId, pupilId);

        return msClient.getServiceClient().invokeApi(
                link, null, "GET", null, String.class).get();
    }

    /**
     * Pulls one folder level of a class's drive, after initDriveItems runs. The filter is class
     * AND parent (null for the top level) AND Deleted=false, plus, for a pupil, items with no
     * pupil or that pupil. For example, class c1 at the top level with pupil p7 pulls
     * schoolClassId=c1, parentItemId=null, Deleted=false, pupilId null or p7.
     */
    public void syncFoxDriveItems(String classId, String parentItemId, String pupilId) throws ExecutionException, InterruptedException, MobileServiceLocalStoreException {
        persistenceFacade.initDriveItems(classId, parentItemId, pupilId);
        MobileServiceSyncTable<FoxDriveItems> localDriveTable = msClient.getServiceClient().getSyncTable("FoxDriveItems", FoxDriveItems.class);
        MobileServiceTable<FoxDriveItems> remoteTable = msClient.getServiceClient().getTable(FoxDriveItems.class);

        Query query = remoteTable.where().field("schoolClassId").eq(classId);
        if (TextUtils.isEmpty(parentItemId)) {
            query.and(remoteTable.where().field("parentItemId").eq((String) null));
        } else {
            query.and(remoteTable.where().field("parentItemId").eq(parentItemId));
        }

        query.and(remoteTable.where().field("Deleted").eq(false));

        if (!TextUtils.isEmpty(pupilId)) {
            query.and(remoteTable.where().field("pupilId").eq((String) null).or().field("pupilId").eq(pupilId));
        }

        localDriveTable.pull(query).get();
    }

    /**
     * Uploads files into a drive folder in one multipart request, one "file" part each, named by
     * foxDriveFile.getName() rather than by the file on disk. After the call returns, the temp and
     * resized-image folders are cleared. A non-2xx answer then throws with its code and its
     * message plus error body, and a null body throws with code 400.
     */
    public List<FoxDriveFileUploadResult> uploadFileToFoxDrive(String parentFolderId, List<FoxDriveFile> files, String pupilId) throws RemoteFacadeException, IOException {
        List<MultipartBody.Part> parts = new ArrayList<>();

        for (FoxDriveFile foxDriveFile : files) {
            File file = new File(foxDriveFile.getPath());
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(NewFileUtils.guessContentTypeFromName(file.getName())), file);

            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", foxDriveFile.getName(), requestFile);
            parts.add(body);
        }


        Response<List<FoxDriveItems>> response = customApiFacade.getFileService().uploadFileToFoxDrive(parentFolderId, parts, pupilId).execute();
        FileUtils.deleteRecursively(FileUtils.getTempFolder(context));
        FileUtils.deleteRecursively(ImagePicker.getTempResizedFolder(context));


        RemoteFacadeException exception;
        if (!response.isSuccessful()) {
            String message = response.message();
            if (response.errorBody() != null) {
                message += response.errorBody().string();
            }
            exception = new RemoteFacadeException(response.code(), message, null);
            throw exception;
        }

        List<FoxDriveItems> list = response.body();
        if (list == null) {
            throw new RemoteFacadeException(400, "", null);
        }

        // A missing id marks a failed upload; items with the all-zero id are not reported
        List<FoxDriveFileUploadResult> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FoxDriveItems item = list.get(i);
            if (item.getId() == null) {
                result.add(new FoxDriveFileUploadResult.Error(item.getFullPath(), item.getName()));
            } else if(!item.getId().equals("00000000-0000-0000-0000-000000000000")) {
                result.add(new FoxDriveFileUploadResult.Success(item.getFullPath(), item.getName()));
            }
        }

        return result;
    }

    /**
     * Downloads a drive item into the class's drive folder and returns its path. A non-thumbnail
     * copy of the expected size is reused without a request; for example, a local 1500-byte file
     * with size 1500. Thumbnails and mismatched copies are deleted and fetched again. The temp
     * folder is cleared first, and non-2xx or bodiless answers throw RemoteFacadeException.
     */
    public String downloadFoxDriveItem(String classId, String folderItemId, String itemName, long size, boolean isThumbnail) throws RemoteFacadeException, IOException {
        FileUtils.deleteRecursively(FileUtils.getTempFolder(context));
        ensureInsideDirectory(String.valueOf(FileUtils.getFoxDriveDir(context, classId)), itemName);
        String targetPath = FileUtils.getFoxDriveDir(context, classId) + "/" + itemName;
        File targetFile = new File(targetPath);
        if (!isThumbnail && targetFile.exists() && targetFile.length() == size) {
            return targetPath;
        } else {
            if (targetFile.exists()) {
                FileUtils.deleteRecursively(targetFile);
            }

            Response<ResponseBody> response = customApiFacade.getFileService().getFoxDriveItem(folderItemId, itemName).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();

                if (body != null) {
                    FileUtils.copyStream(body.byteStream(), new FileOutputStream(targetPath));
                    return targetPath;
                } else {
                    throw new RemoteFacadeException(0, "", null);
                }
            } else {
                throw new RemoteFacadeException(response.code(), response.message(), null);
            }
        }
    }

    /**
     * Deletes the drive item on the server by id.
     */
    public void deleteFoxDriveItem(String itemId) throws ExecutionException, InterruptedException {
        MobileServiceTableBase table = msClient.getServiceClient().getTable(FoxDriveItems.class);
        table.delete(itemId).get();
    }

    /**
     * Renames via PUT, with the new name as the newName query parameter.
     */
    public void renameFoxDriveItem(String classId, String itemId, String newItemName) throws ExecutionException, InterruptedException {
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair<>("newName", newItemName));

        msClient.getServiceClient().invokeApi(String.format(foxDriveItemRenameApi, classId, itemId),
                null, "PUT", queryParams, FoxDriveItems.class).get();
    }

    /**
     * GETs the participants of a folder.
     */
    public Participant[] getFoxDriveFolderParticipants(String folderId) throws ExecutionException, InterruptedException {
        return  msClient.getServiceClient().invokeApi(
                String.format(foxDriveParticipantsApi, folderId), null, HTTP_METHOD_GET, null, Participant[].class).get();
    }

    /**
     * Creates a folder. serializeNulls sends null fields as JSON nulls, so a top-level folder
     * carries "parentItemId": null.
     */
    public void createFoxDriveFolder(FoxDriveFolder folder) throws ExecutionException, InterruptedException {
        Gson gson = new GsonBuilder().serializeNulls().create();
        msClient.getServiceClient().invokeApi(
                foxDriveCreateFolderApi, gson.toJsonTree(folder), HTTP_METHOD_POST, null, FoxDriveItems.class).get();
    }

    /**
     * Updates a folder via PATCH, with the same null handling.
     */
    public void updateFoxDriveFolder(FoxDriveFolder folder) throws ExecutionException, InterruptedException {
        Gson gson = new GsonBuilder().serializeNulls().create();
        msClient.getServiceClient().invokeApi(
                foxDriveUpdateFolderApi, gson.toJsonTree(folder), HTTP_METHOD_PATCH, null, FoxDriveItems.class).get();
    }

    /**
     * Creates a portfolio subfolder through the folder route, with only parent, name and class in
     * the body.
     */
    public FoxDriveItems createPortfolioSubfolder(String parentFolderId, String name, String schoolClassId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("parentItemId", parentFolderId);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("schoolClassId", schoolClassId);

        return msClient.getServiceClient().invokeApi(foxDriveCreateFolderApi, jsonObject, HTTP_METHOD_POST, null, FoxDriveItems.class).get();
    }

    /**
     * PATCHes a subfolder through the folder route with its id, class, name and parentItemId, and
     * returns the updated item.
     */
    public FoxDriveItems updatePortfolioSubfolder(String subFolderId, String newParentId, String newName, String schoolClassId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", subFolderId);
        jsonObject.addProperty("schoolClassId", schoolClassId);
        jsonObject.addProperty("name", newName);
        jsonObject.addProperty("parentItemId", newParentId);

        return msClient.getServiceClient().invokeApi(foxDriveUpdateFolderApi, jsonObject, HTTP_METHOD_PATCH, null, FoxDriveItems.class).get();
    }

    /**
     * Creates a link in a folder; pupilId is sent only when non-empty.
     */
    public FoxDriveItems createFoxDriveLink(String parentId, String name, String url, String description, String pupilId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("description", description);
        if (!TextUtils.isEmpty(pupilId)) {
            jsonObject.addProperty("pupilId", pupilId);
        }

        return msClient.getServiceClient().invokeApi(
                String.format(foxDriveCreateLinkApi, parentId), jsonObject, HTTP_METHOD_POST, null, FoxDriveItems.class).get();
    }

    /**
     * Updates a link via PUT; the pattern takes the item id before the folder id.
     */
    public FoxDriveItems updateFoxDriveLink(String parentId, String itemId, String name, String url, String description, String pupilId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("description", description);
        if (!TextUtils.isEmpty(pupilId)) {
            jsonObject.addProperty("pupilId", pupilId);
        }

        return msClient.getServiceClient().invokeApi(String.format(foxDriveUpdateLinkApi, itemId, parentId), jsonObject, HTTP_METHOD_PUT, null, FoxDriveItems.class).get();
    }

    /**
     * Creates a note in a folder; the text goes as content, and pupilId only when non-empty.
     */
    public FoxDriveItems createFoxDriveNote(String parentId, String name, String text, String pupilId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("content", text);
        if (!TextUtils.isEmpty(pupilId)) {
            jsonObject.addProperty("pupilId", pupilId);
        }

        return msClient.getServiceClient().invokeApi(
                String.format(foxDriveCreateNoteApi, parentId), jsonObject, HTTP_METHOD_POST, null, FoxDriveItems.class).get();
    }

    /**
     * Updates a note via PUT; the pattern takes the note id before the folder id.
     */
    public FoxDriveItems updateFoxDriveNote(String parentId, String noteId, String name, String text, String pupilId) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("content", text);
        if (!TextUtils.isEmpty(pupilId)) {
            jsonObject.addProperty("pupilId", pupilId);
        }

        return msClient.getServiceClient().invokeApi(
                String.format(foxDriveUpdateNoteApi, noteId, parentId), jsonObject, HTTP_METHOD_PUT, null, FoxDriveItems.class).get();
    }

    /**
     * Pulls one drive entry of the class into the local store (no other entry of its folder is
     * touched), so a single item can be refreshed without knowing its folder.
     */
    public void syncFoxDriveItem(String classId, String itemId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        // Readies both the default client's database and the active role's, then pulls through
        // getServiceClient().
        persistenceFacade.initDatabaseIfNeed(msClient.getServiceClient(settingsFacade.getActiveRole()), settingsFacade.getActiveRole());
        MobileServiceSyncTable<FoxDriveItems> localDriveTable = msClient.getServiceClient().getSyncTable("FoxDriveItems", FoxDriveItems.class);
        MobileServiceTable<FoxDriveItems> remoteTable = msClient.getServiceClient().getTable(FoxDriveItems.class);

        Query query = remoteTable.where().field("schoolClassId").eq(classId);
        query.and(remoteTable.where().field("id").eq(itemId));

        localDriveTable.pull(query).get();
    }

    /** The stored link (name, url, description); the pattern takes the item id, then the folder id. */
    public com.renvirix.data.model.foxdrive.FoxDriveLink getFoxDriveLink(String parentId, String itemId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(foxDriveGetLinkApi, itemId, parentId),
                null, HTTP_METHOD_GET, null, com.renvirix.data.model.foxdrive.FoxDriveLink.class).get();
    }

    /** The stored note (name, content); the pattern takes the note id, then the folder id. */
    public com.renvirix.data.model.foxdrive.FoxDriveNote getFoxDriveNote(String parentId, String noteId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(foxDriveGetNoteApi, noteId, parentId),
                null, HTTP_METHOD_GET, null, com.renvirix.data.model.foxdrive.FoxDriveNote.class).get();
    }

    /** Moves a file or folder from one folder into another; answers the moved entry. */
    public FoxDriveItems moveFoxDriveItem(String sourceFolderId, String itemId, String destinationFolderId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(foxDriveMoveItemApi, sourceFolderId, itemId, destinationFolderId),
                null, HTTP_METHOD_PUT, null, FoxDriveItems.class).get();
    }

    /**
     * Asks the server to pack the folder and e-mail the user a download link. A parent asks for
     * what the folder holds for their child (pupilId); a teacher, for the whole folder.
     */
    public void requestFoxDriveDownloadAll(String folderId, String classId, String pupilId) throws ExecutionException, InterruptedException {
        String path = TextUtils.isEmpty(pupilId)
                ? String.format(foxDriveDownloadAllTeacherApi, folderId, classId)
                : String.format(foxDriveDownloadAllParentApi, folderId, classId, pupilId);
        // The cast picks the invokeApi overload that takes a JsonElement body.
        msClient.getServiceClient().invokeApi(path, (JsonElement) null, HTTP_METHOD_POST, null).get();
    }

    /** Where the package of an e-mailed download link lies, and its file name. */
    public com.renvirix.data.model.foxdrive.DownloadFolderLinkInfo getFoxDriveDownloadPackage(String linkKey) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(foxDriveDownloadPackageApi, linkKey),
                null, HTTP_METHOD_GET, null, com.renvirix.data.model.foxdrive.DownloadFolderLinkInfo.class).get();
    }

    /** The share link of a folder; null when the server answers without one. */
    public com.renvirix.data.model.foxdrive.FoxDriveShareLink getFoxDriveShareLink(String itemId, String schoolClassId) throws ExecutionException, InterruptedException {
        // The class id goes as a query parameter.
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair<>("schoolClassId", schoolClassId));
        return msClient.getServiceClient().invokeApi(String.format(foxDriveGetShareLinkApi, itemId),
                null, HTTP_METHOD_GET, queryParams, com.renvirix.data.model.foxdrive.FoxDriveShareLink.class).get();
    }

    /**
     * Creates a share link for an item, with the body from shareLinkBody.
     */
    public com.renvirix.data.model.foxdrive.FoxDriveShareLink createFoxDriveShareLink(String itemId, String parentItemId, String pupilId, String schoolClassId, boolean isImportAllowed) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(foxDriveCreateShareLinkApi, itemId),
                shareLinkBody(parentItemId, pupilId, schoolClassId, isImportAllowed), HTTP_METHOD_POST, null,
                com.renvirix.data.model.foxdrive.FoxDriveShareLink.class).get();
    }

    /**
     * Updates a share link via PUT; the pattern takes the item id, then the link key.
     */
    public com.renvirix.data.model.foxdrive.FoxDriveShareLink updateFoxDriveShareLink(String linkKey, String itemId, String parentItemId, String pupilId, String schoolClassId, boolean isImportAllowed) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(foxDriveUpdateShareLinkApi, itemId, linkKey),
                shareLinkBody(parentItemId, pupilId, schoolClassId, isImportAllowed), HTTP_METHOD_PUT, null,
                com.renvirix.data.model.foxdrive.FoxDriveShareLink.class).get();
    }

    /**
     * Deletes a share link. The class id is always sent; parent and pupil only when non-empty.
     */
    public void deleteFoxDriveShareLink(String linkKey, String itemId, String parentItemId, String pupilId, String schoolClassId) throws ExecutionException, InterruptedException {
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair<>("schoolClassId", schoolClassId));
        if (!TextUtils.isEmpty(parentItemId)) {
            queryParams.add(new Pair<>("parentItemId", parentItemId));
        }
        if (!TextUtils.isEmpty(pupilId)) {
            queryParams.add(new Pair<>("pupilId", pupilId));
        }
        msClient.getServiceClient().invokeApi(String.format(foxDriveDeleteShareLinkApi, itemId, linkKey),
                (JsonElement) null, "DELETE", queryParams).get();
    }

    /** Body of a share link: the folder's parent and pupil (left out when empty), class, import flag. */
    private JsonObject shareLinkBody(String parentItemId, String pupilId, String schoolClassId, boolean isImportAllowed) {
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(parentItemId)) {
            jsonObject.addProperty("parentItemId", parentItemId);
        }
        if (!TextUtils.isEmpty(pupilId)) {
            jsonObject.addProperty("pupilId", pupilId);
        }
        jsonObject.addProperty("schoolClassId", schoolClassId);
        jsonObject.addProperty("isImportAllowed", isImportAllowed);
        return jsonObject;
    }

    /**
     * Copies a shared folder (given by its share link) into the class's drive: into folderId, or
     * at the top level when it is empty. A non-empty newName renames the copy.
     */
    public FoxDriveItems importFoxDriveFolder(String link, String folderId, String schoolClassId, String newName) throws ExecutionException, InterruptedException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("link", link);
        // An empty folder id is sent as null.
        jsonObject.addProperty("parentItemId", TextUtils.isEmpty(folderId) ? null : folderId);
        jsonObject.addProperty("schoolClassId", schoolClassId);
        if (!TextUtils.isEmpty(newName)) {
            jsonObject.addProperty("name", newName);
        }
        return msClient.getServiceClient().invokeApi(foxDriveImportFolderApi, jsonObject, HTTP_METHOD_POST, null, FoxDriveItems.class).get();
    }

    /** The root portfolio folder that a portfolio subfolder lies in. */
    public com.renvirix.data.entities.PortfolioRootFolderId getPortfolioRootFolderId(String subfolderId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(String.format(portfolioParentFolderApi, subfolderId),
                null, HTTP_METHOD_GET, null, com.renvirix.data.entities.PortfolioRootFolderId.class).get();
    }

    /** Whether portfolios are on for the class, its root folder and (for a pupil) the pupil's folder. */
    public com.renvirix.data.entities.PortfolioStatusClass getPortfolioStatusClass(String schoolId, String classId, String pupilId) throws ExecutionException, InterruptedException {
        // pupilId goes as a query parameter only when non-empty.
        List<Pair<String, String>> queryParams = new ArrayList<>();
        if (!TextUtils.isEmpty(pupilId)) {
            queryParams.add(new Pair<>("pupilId", pupilId));
        }
        return msClient.getServiceClient().invokeApi(String.format(portfolioStatusClassApi, schoolId, classId),
                null, HTTP_METHOD_GET, queryParams, com.renvirix.data.entities.PortfolioStatusClass.class).get();
    }

    /** The portfolio settings of the class as JSON (isEnabled, the access settings). */
    public JsonObject getPortfolioSettings(String classId) throws ExecutionException, InterruptedException {
        JsonElement json = msClient.getServiceClient().invokeApi(String.format(portfolioSettingsApi, classId),
                (JsonElement) null, HTTP_METHOD_GET, null).get();
        // A null or non-object answer gives an empty JsonObject, so callers never get null.
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /**
     * PUTs the caller-built settings JSON unchanged.
     */
    public void updatePortfolioSettings(String classId, JsonObject settings) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(portfolioUpdateSettingsApi, classId), settings, HTTP_METHOD_PUT, null).get();
    }

    /**
     * POSTs with no body to the class's disable route.
     */
    public void disablePortfolioClass(String classId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(portfolioDisableClassApi, classId), (JsonElement) null, HTTP_METHOD_POST, null).get();
    }

    /**
     * Approves one file with a POST that has no body.
     */
    public void approvePortfolioFile(String classId, String fileId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(portfolioApproveFileApi, classId, fileId), (JsonElement) null, HTTP_METHOD_POST, null).get();
    }

    /**
     * Approves every file of a folder with a POST that has no body.
     */
    public void approvePortfolioAllFiles(String classId, String folderId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(portfolioApproveAllFilesApi, classId, folderId), (JsonElement) null, HTTP_METHOD_POST, null).get();
    }

    /**
     * Deletes one portfolio file.
     */
    public void deletePortfolioFile(String classId, String fileId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(portfolioDeleteFileApi, classId, fileId), (JsonElement) null, "DELETE", null).get();
    }

    /**
     * Deletes every file of a folder.
     */
    public void deletePortfolioAllFiles(String classId, String folderId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(String.format(portfolioDeleteAllFilesApi, classId, folderId), (JsonElement) null, "DELETE", null).get();
    }

    /**
     * POSTs with no body and returns the code as a string.
     */
    public String generateSupportLoginCode() throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                generateSupportLoginCodeApi, null, HTTP_METHOD_POST, null, String.class).get();
    }

    /**
     * GETs the invitation check with the code and the fixed application type, and returns the
     * school.
     */
    public Schools isInvitationCodeValid(String invitationCode) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                String.format(isInvitationCodeValidApi, invitationCode, "KidsFox"), null, HTTP_METHOD_GET, null, Schools.class).get();
    }

    /**
     * Creates a demo class; the pattern takes the e-mail, the fixed application type and the
     * device language from Locale.getDefault().
     */
    public String createDemoClass(String email) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                String.format(createDemoClassApi, email, "KidsFox", Locale.getDefault().getLanguage())
                , null, HTTP_METHOD_GET, null, String.class).get();
    }

    /**
     * Resends the demo class e-mail with a GET.
     */
    public void resendDemoClassEmail(String demoClassId) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(
                String.format(resendDemoEmailApi, demoClassId), null, HTTP_METHOD_GET, null).get();
    }

    /**
     * Pulls up to 300 inventory rows ordered by name into the local "Common" table. Errors of the
     * pull are handled here.
     */
    public void syncInventories() throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> localTable =
                defaultServiceClient.getSyncTable("Common", Inventory.class);

        MobileServiceTable<Inventory> remoteTable = defaultServiceClient.getTable(Inventory.class);
        Query query =
                remoteTable.where()
                        .orderBy("name", QueryOrder.Ascending)
                        .top(300);

        try {
            localTable.pull(query).get();
        } catch (InterruptedException | ExecutionException e) {
            handleException(e);
        }
    }

    /**
     * Pulls the feed items of the fixed application type, newest first, in full each time.
     */
    public void syncActivityFeedItems() throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ActivityFeedItems> localTable =
                defaultServiceClient.getSyncTable("ActivityFeedItems", ActivityFeedItems.class);

        MobileServiceTable<ActivityFeedItems> remoteTable = defaultServiceClient.getTable(ActivityFeedItems.class);
        Query query =
                remoteTable.where()
                        .field("applicationType").eq("KidsFox")
                        .orderBy("createdAt", QueryOrder.Descending);

        localTable.pull(query).get();
    }

    /**
     * Pulls feed items filtered by role. A teacher gets items with no organisation, or items of
     * this organisation with no pupil and with no class or this class, acted by no one or a
     * teacher. Any other roleType, null included, gets items with no organisation, or items of
     * this organisation for this pupil or with no class or no pupil, acted by no one or a parent.
     */
    public void syncActivityFeedClassItems(String roleType, String organizationId, String schoolClassId, String pupilId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ActivityFeedItems> localTable =
                defaultServiceClient.getSyncTable("ActivityFeedItems", ActivityFeedItems.class);

        MobileServiceTable<ActivityFeedItems> remoteTable = defaultServiceClient.getTable(ActivityFeedItems.class);
        ExecutableQuery query;
        if (Objects.equals(roleType, RoleType.TEACHER.getValue())) {
            query = remoteTable.where()
                    .field("applicationType").eq("KidsFox")
                    .and(remoteTable
                            .where()
                            .field("organizationId").eq().val((String) null)
                            .or(remoteTable
                                    .where()
                                    .field("organizationId").eq(organizationId)
                                    .and()
                                    .field("pupilId").eq().val((String) null)
                                    .and(remoteTable
                                            .where()
                                            .field("classId").eq().val((String) null)
                                            .or()
                                            .field("classId").eq(schoolClassId)
                                    )
                            ))
                    .and(
                            remoteTable
                                    .where()
                                    .field("actorType").eq().val((String) null)
                                    .or()
                                    .field("actorType").eq("Teacher")
                    )
                    .orderBy("createdAt", QueryOrder.Descending);
        } else {
            query = remoteTable.where()
                    .field("applicationType").eq("KidsFox")
                    .and(remoteTable
                            .where()
                            .field("organizationId").eq().val((String) null)
                            .or(remoteTable
                                    .where()
                                    .field("organizationId").eq(organizationId)
                                    .and(remoteTable
                                            .where()
                                            .field("pupilId").eq(pupilId)
                                            .or(remoteTable
                                                    .where()
                                                    .field("classId").eq().val((String) null)
                                                    .or()
                                                    .field("pupilId").eq().val((String) null)
                                            )
                                    )
                            ))
                    .and(
                            remoteTable
                                    .where()
                                    .field("actorType").eq().val((String) null)
                                    .or()
                                    .field("actorType").eq("Parent")
                    )
                    .orderBy("createdAt", QueryOrder.Descending);
        }

        localTable.pull(query).get();
    }

    /**
     * Pulls a school's class names, in full each time.
     */
    public void syncOrganizationClassesNames(String organizationId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<OrganizationClassesNames> localTable =
                defaultServiceClient.getSyncTable("OrganizationClassesNames",
                        OrganizationClassesNames.class);

        MobileServiceTable<OrganizationClassesNames> remoteTable =
                defaultServiceClient.getTable(OrganizationClassesNames.class);
        Query query =
                remoteTable.where().field("schoolId").eq(organizationId);

        localTable.pull(query).get();
    }

    /**
     * Pulls up to 300 inventory rows whose applicationType equals categoryId, ordered by name,
     * into the same "Common" table; errors reach the caller.
     */
    public void syncInventoriesByApplicationType(String categoryId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<Inventory> localTable =
                defaultServiceClient.getSyncTable("Common", Inventory.class);

        MobileServiceTable<Inventory> remoteTable = defaultServiceClient.getTable(Inventory.class);
        Query query =
                remoteTable.where().field("applicationType").eq(categoryId)
                        .orderBy("name", QueryOrder.Ascending)
                        .top(300);

        localTable.pull(query).get();
    }

    /**
     * Pulls a school's info items, in full each time.
     */
    public void syncSchoolInfoItems(String schoolId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolInfoItems> localTable =
                msClient.getServiceClient().getSyncTable("SchoolInfoItems", SchoolInfoItems.class);

        MobileServiceTable<SchoolInfoItems> remoteTable = msClient.getServiceClient().getTable(SchoolInfoItems.class);
        Query query =
                remoteTable.where().field("schoolId").eq(schoolId);

        localTable.pull(query).get();
    }


    /**
     * GETs whether the school has a pending feature change request.
     */
    public Boolean schoolHasPurchasedFeatureChangeRequest(String organizationId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                String.format(schoolHasPurchasedFeatureChangeRequest, organizationId), null, HTTP_METHOD_GET, null, Boolean.class).get();
    }

    /**
     * Reads the hasForClass boolean from the JSON answer.
     */
    public Boolean classHasPurchasedFeatureChangeRequest(String schoolClassId) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                String.format(hasPurchasedFeatureChangeRequestApi, schoolClassId), null, HTTP_METHOD_GET, null).get()
                .getAsJsonObject().get("hasForClass").getAsBoolean();
    }

    /**
     * Deletes the class logo; the HTTP status is not checked.
     */
    public void deleteClassPicture(String schoolClassId) throws IOException {
        customApiFacade.getFileService().deleteClassLogo(schoolClassId).execute();
    }

    /**
     * Pulls the timetable items of one class into the local "TimeTableItems" table.
     */
    public void syncTimetableItems(String schoolId, String schoolClassId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<TimetableItems> localTable =
                defaultServiceClient.getSyncTable("TimeTableItems", TimetableItems.class);

        MobileServiceTable<TimetableItems> remoteTable = defaultServiceClient.getTable(TimetableItems.class);
        Query query =
                remoteTable.where().field("schoolId").eq(schoolId)
                        .and().field("schoolClassId").eq(schoolClassId);

        localTable.pull(query).get();
    }

    /**
     * Pulls one teacher's timetable items into the same local table.
     */
    public void syncTimetableItemsByTeacherId(String schoolId, String teacherId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<TimetableItems> localTable =
                defaultServiceClient.getSyncTable("TimeTableItems", TimetableItems.class);

        MobileServiceTable<TimetableItems> remoteTable = defaultServiceClient.getTable(TimetableItems.class);
        Query query =
                remoteTable.where().field("schoolId").eq(schoolId)
                        .and().field("teacherId").eq(teacherId);

        localTable.pull(query).get();
    }

    /**
     * Pulls a school's lesson times, keyed by the school id.
     */
    public void syncLessonTimes(String schoolId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<LessonTimes> localTable =
                msClient.getServiceClient().getSyncTable("LessonTimes", LessonTimes.class);

        MobileServiceTable<LessonTimes> remoteTable = msClient.getServiceClient().getTable("LessonTimes", LessonTimes.class);
        Query query =
                remoteTable.where().field("schoolId").eq(schoolId);

        localTable.pull(query, schoolId).get();
    }

    /**
     * Pulls a school's classes, except those with isTeamClass true.
     */
    public void syncRolesSchoolClasses(String schoolId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<SchoolClassesShort> localTable =
                msClient.getServiceClient().getSyncTable("AllRolesSchoolClassesShort", SchoolClassesShort.class);

        MobileServiceTable<SchoolClassesShort> remoteTable =
                msClient.getServiceClient().getTable("AllRolesSchoolClassesShort", SchoolClassesShort.class);
        Query query =
                remoteTable.where()
                        .field("schoolId").eq(schoolId)
                        .and().field("isTeamClass").ne(true);

        localTable.pull(query).get();
    }

    /**
     * GETs a meeting's video conference link as a string.
     */
    public String getMeetingVideoConferenceLink(String meetingId) throws ExecutionException, InterruptedException {
        String link = String.format(meetingGetVideoConferenceLink, meetingId);

        return msClient.getServiceClient().invokeApi(
                link, null, "GET", null, String.class).get();
    }

    /**
     * Signs in with an SSO token; the pattern takes the token and the fixed application type.
     */
    public LoginResponse loginWithSso(String tokenId) throws ExecutionException, InterruptedException {
        String url = String.format(loginWithSsoApi, tokenId, "KidsFox");
        return msClient.getServiceClient().invokeApi(
                url, null, "GET", null, LoginResponse.class).get();
    }

    /**
     * Updates the user directly on the server; unlike updateUser, there is no local write, push or
     * rollback.
     */
    public void updateUsers(final Users user) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        msClient.getServiceClient().getTable(Users.class).update(user).get();
    }

    /**
     * PUTs the reset with the e-mail, the new password and the fixed application type filled into
     * the pattern.
     */
    public void resetUserPassword(String email, String password) throws ExecutionException, InterruptedException {
        msClient.getServiceClient().invokeApi(
                String.format(passwordResetApi, email, password, "KidsFox"), null, "PUT", null).get();
    }

    /**
     * Reads the check answer as a boolean.
     */
    public boolean isEmailAlreadyInUse(final String email) throws ExecutionException, InterruptedException {
        return msClient.getServiceClient().invokeApi(
                String.format(checkEmailApi, email), null, HTTP_METHOD_GET, null, JsonElement.class).get().getAsBoolean();
    }

    /**
     * Pulls active consultations ending after endDate, latest end first. With allConsultations
     * true, the pull has no key and fetches all matches; otherwise it is incremental under the
     * organisation id.
     */
    public void syncConsultations(Date endDate, String organisationId, Boolean allConsultations) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<ConsultationResponse> localTable =
                msClient.getServiceClient().getSyncTable("Consultations", ConsultationResponse.class);

        MobileServiceTable<ConsultationResponse> remoteTable =
                msClient.getServiceClient().getTable("Consultations", ConsultationResponse.class);
        Query query = remoteTable.where().field("end").gt(endDate).and().field("schoolId").eq(organisationId)
                .and().field("isActive").eq(true).orderBy("end", QueryOrder.Descending);
        if (allConsultations) {
             localTable.pull(query).get();
        } else {
            localTable.pull(query, organisationId).get();
        }
    }

    /**
     * Pulls a school's appointments ending after today or with no end, latest first. A non-null
     * pupilId adds a pupilMasterDataId match to the same query.
     */
    public void syncConsultationAppointments(String schoolId, String pupilId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);
        MobileServiceSyncTable<ConsultationAppointmentResponse> localTable =
                defaultServiceClient.getSyncTable("ConsultationAppointments", ConsultationAppointmentResponse.class);

        MobileServiceTable<ConsultationAppointmentResponse> remoteTable =
                defaultServiceClient.getTable("ConsultationAppointments", ConsultationAppointmentResponse.class);
        Query query =
                remoteTable.where().
                        field("schoolId").eq(schoolId)
                        .and(remoteTable.where().field("end").gt(DateTimeUtils.getTodayTime())
                                .or().field("end").eq().val((String) null))
                        .orderBy("end", QueryOrder.Descending);
        if (pupilId != null) {
            query.and().field("pupilMasterDataId").eq(pupilId);
        }

        localTable.pull(query).get();
    }

    /**
     * Pulls one appointment by id, in full each time.
     */
    public void syncConsultationAppointment(String consultationId) throws ExecutionException, InterruptedException {
        MobileServiceClient defaultServiceClient = msClient.getServiceClient(RoleType.DEFAULT);
        persistenceFacade.initDatabaseIfNeed(defaultServiceClient, RoleType.DEFAULT);

        MobileServiceSyncTable<ConsultationAppointmentResponse> localTable =
                defaultServiceClient.getSyncTable("ConsultationAppointments", ConsultationAppointmentResponse.class);

        MobileServiceTable<ConsultationAppointmentResponse> remoteTable =
                defaultServiceClient.getTable("ConsultationAppointments", ConsultationAppointmentResponse.class);
        Query query =
                remoteTable.where().field("id").eq(consultationId);


        localTable.pull(query).get();
    }

    public void syncClassRegisterAttendances(String organisationId, String classRegisterId, Date startDate, Date endDate) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<ClassRegisterAttendancesResponse> localTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);

        MobileServiceTable<ClassRegisterAttendancesResponse> remoteTable =
                msClient.getServiceClient().getTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);
        // This is an overlap test. An attendance matches when it starts on or before endDate and
        // ends on or after startDate, or has no end yet. For a Monday-to-Friday range, an attendance
        // from Thursday to Sunday matches.
        Query query = remoteTable.where().field("schoolId").eq(organisationId).and()
                .field("attendanceType").eq(classRegisterId).and().field("startDateTime").le(endDate)
                .and(remoteTable.where().field("endDateTime").ge(startDate).or().field("endDateTime").eq((String) null));

        // The key is schoolId plus attendance type plus the date range, so each date range
        // keeps its own incremental position.
        localTable.pull(query, (organisationId + classRegisterId + ":" + startDate.getTime() + ":" + endDate.getTime())).get();
    }

    /** Pulls the class registers of the class (one per school year) into the local store. */
    public void syncClassRegisters(String schoolId, String classId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<ClassRegisterCommonModel> localTable =
                msClient.getServiceClient().getSyncTable("ClassRegisters", ClassRegisterCommonModel.class);

        MobileServiceTable<ClassRegisterCommonModel> remoteTable =
                msClient.getServiceClient().getTable("ClassRegisters", ClassRegisterCommonModel.class);
        Query query = remoteTable.where().field("schoolId").eq(schoolId).and().field("classId").eq(classId);

        // For example, school s1 and class c2 give the key "ClassRegisterss1c2".
        localTable.pull(query, "ClassRegisters" + schoolId + classId).get();
    }

    /** Pulls the class register entries of the class for one week of the year into the local store. */
    public void syncClassRegisterRecords(String schoolId, String classId, String weekOfYear) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<ClassRegisterRecord> localTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterRecords", ClassRegisterRecord.class);

        MobileServiceTable<ClassRegisterRecord> remoteTable =
                msClient.getServiceClient().getTable("ClassRegisterRecords", ClassRegisterRecord.class);
        // For example, week 14 of class c2 in school s1 is keyed "ClassRegisterRecordss1c214".
        Query query = remoteTable.where().field("schoolId").eq(schoolId).and().field("classId").eq(classId)
                .and().field("weekOfYear").eq(weekOfYear);

        // One incremental position per class and week.
        localTable.pull(query, "ClassRegisterRecords" + schoolId + classId + weekOfYear).get();
    }

    /**
     * Creates an entry in the class register on the server (which files it under the week of its
     * date) and answers the stored entry. The local store gets it with the next pull of that week.
     */
    public ClassRegisterRecord createClassRegisterRecord(ClassRegisterCreateRecordBody body) throws ExecutionException, InterruptedException {
        // The body is serialized with CustomApiFacade's Gson rather than the client's, and
        // schoolId also goes as a query parameter.
        JsonElement json = CustomApiFacade.createGson().toJsonTree(body);
        List<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair<>("schoolId", body.getSchoolId()));
        return msClient.getServiceClient().invokeApi(CLASS_REGISTER_RECORDS_PATH, json, HTTP_METHOD_POST, queryParams,
                ClassRegisterRecord.class).get();
    }

    /**
     * Downloads an attachment of a class register entry into the entry's folder under the app's
     * files (as filename) and answers the file. userToken is the token of the role the caller
     * acts in. A non-2xx answer throws RemoteFacadeException with its code; one without a body,
     * code 0.
     */
    public File downloadClassRegisterRecordAttachment(String recordId, String attachmentId, String schoolId,
                                                      String userToken, String filename) throws RemoteFacadeException, IOException {
        // Each record gets its own folder; if the folder is still missing after mkdirs, the
        // download stops.
        File dir = new File(FileUtils.getFilesDir(context), "class_register/" + recordId);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        ensureInsideDirectory(dir.getPath(), filename);
        File target = new File(dir, filename);

        // addPathSegment encodes each id as one segment, so a "/" inside an id cannot change the
        // route.
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(settingsFacade.getBackendBaseUrl() + "api/").newBuilder()
                .addPathSegment(CLASS_REGISTER_RECORDS_PATH)
                .addPathSegment(recordId)
                .addPathSegment("Attachments")
                .addPathSegment(attachmentId)
                .addQueryParameter("schoolId", schoolId)
                .build();
        // X-ZUMO-AUTH is the header the mobile-service backend reads the user token from.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).header("X-ZUMO-AUTH", userToken).get().build();
        // try-with-resources closes the response on every path, including the throws.
        try (okhttp3.Response response = fileHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RemoteFacadeException(response.code(), response.message(), null);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new RemoteFacadeException(0, "", null);
            }
            FileUtils.copyStream(body.byteStream(), new FileOutputStream(target));
        }
        return target;
    }

    /**
     * Used as the invokeApi route for creating records and as the first path segment of attachment
     * downloads.
     */
    private static final String CLASS_REGISTER_RECORDS_PATH = "ClassRegisterRecords";

    /**
     * Built on first use by fileHttpClient() and reused after that.
     */
    private okhttp3.OkHttpClient fileHttpClient;

    /** The HTTP client of direct file downloads (the app's X-FOX headers on every request). */
    private synchronized okhttp3.OkHttpClient fileHttpClient() {
        // synchronized keeps two threads from building two clients.
        if (fileHttpClient == null) {
            fileHttpClient = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                    .addInterceptor(new HttpHeaderInterceptor(settingsFacade))
                    .build();
        }
        return fileHttpClient;
    }

    /**
     * Pulls a pupil's attendances of one type, keyed by pupil id plus type id; for example, "p7"
     * and "a1" give "p7a1".
     */
    public void syncClassRegisterAttendanceHistory(String organisationId, String pupilId, String classRegisterId) throws ExecutionException,
            InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<ClassRegisterAttendancesResponse> localTable =
                msClient.getServiceClient().getSyncTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);

        MobileServiceTable<ClassRegisterAttendancesResponse> remoteTable =
                msClient.getServiceClient().getTable("ClassRegisterAttendances", ClassRegisterAttendancesResponse.class);
        Query query = remoteTable.where().field("schoolId").eq(organisationId)
                .and().field("pupilMasterDataId").eq(pupilId).and().field("attendanceType").eq(classRegisterId);

        localTable.pull(query, (pupilId + classRegisterId)).get();
    }

    /**
     * Pulls a payment request's members; a non-null externalKey narrows them further.
     */
    public void syncPaymentMembersForTeacher(String organisationId, String paymentRequestId, String externalKey) throws ExecutionException,
            InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<PaymentMemberResponse> localTable =
                msClient.getServiceClient().getSyncTable("PaymentRequestMembers", PaymentMemberResponse.class);

        MobileServiceTable<PaymentMemberResponse> remoteTable =
                msClient.getServiceClient().getTable("PaymentRequestMembers", PaymentMemberResponse.class);
        Query query = remoteTable.where().field("organizationId").eq(organisationId)
                .and().field("paymentRequestId").eq(paymentRequestId);

        if (externalKey != null) {
            query.and().field("externalKey").eq(externalKey);
        }
        localTable.pull(query).get();
    }

    /**
     * Pulls absences running until currentDate or later, keyed by organisation.
     */
    public void syncTeacherAbsences(String organisationId, Date currentDate) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<TeacherAbsences> localTable =
                msClient.getServiceClient().getSyncTable("TeacherAbsences", TeacherAbsences.class);

        MobileServiceTable<TeacherAbsences> remoteTable =
                msClient.getServiceClient().getTable("TeacherAbsences", TeacherAbsences.class);
        Query query = remoteTable.where().field("schoolId").eq(organisationId).and()
                .field("absentTo").ge(currentDate);

        localTable.pull(query, organisationId).get();
    }

    /**
     * POSTs the options as a JSON array, with null fields kept.
     */
    public void sendSurveyOptions(List<SurveyOptions> messageSurveyOptions, String messageId) throws ExecutionException, InterruptedException {
        Gson gson = new GsonBuilder().serializeNulls().create();
        String url = String.format(sendSurveyOptions, messageId);
        ListenableFuture<JsonElement> jsonElementListenableFuture =
                msClient.getServiceClient().invokeApi(
                        url, gson.toJsonTree(messageSurveyOptions), HTTP_METHOD_POST, new ArrayList());
        jsonElementListenableFuture.get();
    }

    /**
     * Registers the push token with the provider name and the fixed application type; errors are
     * handled.
     */
    public void sendHmsToken(String params) {
        try {
            DeviceInfo deviceInfo = new DeviceInfo(params, "Huawei", "KidsFox");
            customApiFacade.getPushService().subscribeForPushes(deviceInfo).execute();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Unregisters the same device info; errors are handled.
     */
    public void removeHmsToken(String params) {
        try {
            DeviceInfo deviceInfo = new DeviceInfo(params, "Huawei", "KidsFox");
            customApiFacade.getPushService().unsubscribeFromPushes(deviceInfo).execute();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Uploads the given paths as they are, with no copy, no temp clean-up and no "#" stripping,
     * unlike attachFilesToMessage.
     */
    public void sendFilesToMessage(String messageId, List<String> filesList) {
        if (filesList.isEmpty()) {
            return;
        }

        for (final String item : filesList) {
            File file = new File(item);
            String contentType = NewFileUtils.guessContentTypeFromName(file.getName());
            if (TextUtils.isEmpty(contentType)) {
                continue;
            }

            RequestBody requestFile;
            try {
                requestFile = RequestBody.create(MediaType.parse(contentType), file);
            } catch (Exception e) {
                continue;
            }

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            try {
                customApiFacade.getFileService().uploadFile(messageId, body).execute();
            } catch (IOException ex) {
                handleException(ex);
            }
        }
    }

    /**
     * GETs the class's feature units.
     */
    public FeaturesUnits[] getFeaturesUnits(String classId) throws ExecutionException, InterruptedException {
        String url = String.format(getFeaturesUnits, classId);
        return msClient.getServiceClient().invokeApi(
                url, null, HTTP_METHOD_GET, null, FeaturesUnits[].class).get();
    }

    /**
     * Pulls service categories; parameter() sends schoolId as a custom query parameter, not as a
     * filter.
     */
    public void syncServicesCategories(String organisationId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();

        final MobileServiceSyncTable<FoxServicesCategory> localTable =
                msClient.getServiceClient().getSyncTable("FoxServicesCategories", FoxServicesCategory.class);

        MobileServiceTable<FoxServicesCategory> remoteTable = msClient.getServiceClient().getTable("FoxServicesCategories", FoxServicesCategory.class);
        ExecutableQuery query = remoteTable.where().parameter("schoolId", organisationId);

        localTable.pull(query).get();
    }

    /**
     * Pulls a category's services for the country or with no country, with schoolId as a custom
     * parameter, keyed by organisation plus category.
     */
    public void syncServices(String organisationId, String categoryId, String country) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        final MobileServiceSyncTable<FoxServices> localTable =
                msClient.getServiceClient().getSyncTable("FoxServices", FoxServices.class);

        MobileServiceTable<FoxServices> remoteTable =
                msClient.getServiceClient().getTable("FoxServices", FoxServices.class);
        Query query = remoteTable.where()
                .field("categoryId").eq(categoryId).and(
                        remoteTable
                                .where()
                                .field("country").eq(country)
                                .or()
                                .field("country").eq().val((String) null)
                ).parameter("schoolId", organisationId);

        localTable.pull(query, organisationId + categoryId).get();
    }

    /**
     * GETs the services status of the organisation.
     */
    public ServicesStatus getServicesStatus(String organisationId) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        return msClient.getServiceClient().invokeApi(
                String.format(getServicesEnabledStatusRequest, organisationId), null, HTTP_METHOD_GET, null, ServicesStatus.class).get();
    }

    /**
     * Pulls one school, only if it is active.
     */
    public void syncSchool(String id) throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Schools> localTable = msClient.getServiceClient().getSyncTable("Schools", Schools.class);
        localTable.pull(msClient.getServiceClient().getTable(Schools.class).where().field("id").eq(id).and().field("isActive").eq(true)).get();
    }

    /**
     * Pulls all active schools.
     */
    public void syncSchools() throws ExecutionException, InterruptedException {
        persistenceFacade.initDatabaseIfNeed();
        MobileServiceSyncTable<Schools> localTable = msClient.getServiceClient().getSyncTable("Schools", Schools.class);
        localTable.pull(msClient.getServiceClient().getTable(Schools.class).where().field("isActive").eq(true)).get();
    }

    /**
     * Saves a service picture as "<serviceId>.jpg", so every pictureId of one service writes the
     * same file.
     */
    public void downloadServiceFile(String serviceId, String pictureId) {
        try {
            Response<ResponseBody> response = customApiFacade.getFileService().getPictureForFoxService(serviceId, pictureId).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    File file = new File(NewFileUtils.INSTANCE.getFoxServicesDir(context) + "/" + serviceId + ".jpg");
                    InputStream inputStream = responseBody.byteStream();

                    FileUtils.copyStream(inputStream, new FileOutputStream(file));
                }
            }
        } catch (IOException exception) {
            handleException(exception);
        }
    }

    /**
     * Returns the inquiry, or null on failure or a non-2xx answer.
     */
    public ServiceInquiry getFoxServiceInquiry(String schoolId, String serviceId) {
        ServiceInquiry serviceInquiry = null;
        try {
            Response<ServiceInquiry> response = customApiFacade.getFoxService().getFoxServiceInquiry(schoolId, serviceId).execute();
            if (response.isSuccessful()) {
                serviceInquiry = response.body();
            }
        } catch (Exception exception) {
            handleException(exception);
        }
        return serviceInquiry;
    }

    /**
     * True only for a 2xx answer; errors give false.
     */
    public boolean sendFoxServiceData(String schoolId, String serviceId, ServiceUserPayload payload) {
        boolean isSuccessful = false;
        try {
            Response<?> response = customApiFacade.getFoxService().sendFoxServiceData(schoolId, serviceId, payload).execute();
            isSuccessful = response.isSuccessful();
        } catch (Exception exception) {
            handleException(exception);
        }
        return isSuccessful;
    }

    /**
     * Outcome callback for updateUser and syncAllResolvingConflicts; updateUser passes null to
     * onSuccess.
     */
    public interface Listener<T> {
        void onSuccess(T value);

        void onFailed(Throwable throwable);
    }

    /**
     * What markMessageAsDone hands back: the id and the flag the caller passed.
     */
    public static class MessageDoneResult {
        public String messageId;
        public boolean isDone;
    }
}
