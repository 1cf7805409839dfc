/*
 * Builds and hands out the shared RemoteFacade for the application context, wiring it to the other
 * facade singletons and filling its API path fields from string resources. getInstance_ reduces
 * any context to the application context. Then, under the lock on RemoteFacade.class, it reuses
 * the static instance_ while that was built for the same context object, and otherwise builds a
 * replacement and runs init_. init_ pulls in SettingsFacade_, MSClient_ and PersistenceFacade_,
 * and the setup of PersistenceFacade_ asks for RemoteFacade_ again; that nested call finds
 * instance_ already set and returns it, so the two facades point at each other.
 */
package com.renvirix.data.facades;

import android.content.Context;

import com.renvirix.R;
import com.renvirix.settings.SettingsFacade_;

/**
 * Singleton bean of RemoteFacade, in the form AndroidAnnotations generates for
 * {@code @EBean(scope = Singleton)} with {@code @Bean} fields and {@code @StringRes} API paths
 * (written by hand: the build runs no annotation processor). It sets the facade's collaborators and
 * every API path field from the string resource of the same name (res/values/strings_api.xml).
 * One instance per application context.
 */
public final class RemoteFacade_
    extends RemoteFacade
{
    /**
     * The context this instance was built with; getInstance_ compares it by identity, so a
     * different context object, even an equal one, leads to a new instance.
     */
    private Context context_;
    /**
     * The one shared instance; it is read and replaced only inside the lock on RemoteFacade.class,
     * which makes the check and the replacement a single step across threads.
     */
    private static RemoteFacade_ instance_;

    /**
     * Private, so getInstance_ is the only way to get one; it stores the context but leaves every
     * facade field unset until init_ runs.
     */
    private RemoteFacade_(Context context) {
        context_ = context;
    }

    public static RemoteFacade_ getInstance_(Context context) {
        // When getApplicationContext returns null, the given context is used as is and becomes the
        // key that later calls are compared with.
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One lock for all facade beans: they reference each other while being set up.
        synchronized (RemoteFacade.class) {
            // A context other than the stored one replaces the instance: callers that kept the
            // earlier RemoteFacade_ still hold it, with its own collaborators, while new callers
            // get the rebuilt one.
            if (instance_ == null || instance_.context_ != applicationContext) {
                instance_ = new RemoteFacade_(applicationContext);
                // instance_ must be set before init_ runs. init_ reaches
                // PersistenceFacade_.getInstance_, and the init_ of PersistenceFacade_ calls
                // RemoteFacade_.getInstance_ on the same thread. The lock is reentrant, so that
                // call passes the check above and returns this half-built instance instead of
                // building another one and recursing without end.
                instance_.init_();
            }
            // A caller on another thread waits on the lock and so gets the instance only after
            // init_ has finished; only the nested call from PersistenceFacade_ sees it before its
            // fields are set.
            return instance_;
        }
    }

    private void init_() {
        this.context = context_;
        this.settingsFacade = SettingsFacade_.getInstance_(context_);
        this.msClient = MSClient_.getInstance_(context_);
        // Not a shared bean: each RemoteFacade_ gets its own CustomApiFacade, built on the
        // settings facade set on the line above, so that line must come first.
        this.customApiFacade = new CustomApiFacade(this.settingsFacade);
        // The setup of PersistenceFacade_ receives this instance while the path fields below are
        // still unset; they are filled before the outer getInstance_ returns.
        this.persistenceFacade = PersistenceFacade_.getInstance_(context_);
        // Each path is the string resource of the same name, resolved with the configuration
        // current at this moment; the field keeps that text, so a later locale or configuration
        // change does not update it.
        this.loginApi = context_.getString(R.string.loginApi);
        this.loginTokenApi = context_.getString(R.string.loginTokenApi);
        this.resendValidationEmail = context_.getString(R.string.resendValidationEmail);
        this.sendMessageToParentsApi = context_.getString(R.string.sendMessageToParentsApi);
        this.sendMessageToTeacherApi = context_.getString(R.string.sendMessageToTeacherApi);
        this.sendMessageToRecipientsApi = context_.getString(R.string.sendMessageToRecipientsApi);
        this.messageGetVideoConferenceLinkApi = context_.getString(R.string.messageGetVideoConferenceLinkApi);
        this.meetingGetVideoConferenceLink = context_.getString(R.string.meetingGetVideoConferenceLink);
        this.notifyMessageRecipients = context_.getString(R.string.notifyMessageRecipients);
        this.checkInternetConnectionApi = context_.getString(R.string.checkInternetConnectionApi);
        this.editMessageApi = context_.getString(R.string.editMessageApi);
        this.messageStoreParentAttendance = context_.getString(R.string.messageStoreParentAttendance);
        this.messageSurveyVotes = context_.getString(R.string.messageSurveyVotes);
        this.translateMessageApi = context_.getString(R.string.translateMessageApi);
        this.translateMessageRepliesApi = context_.getString(R.string.translateMessageRepliesApi);
        this.translateConversationMessage = context_.getString(R.string.translateConversationMessage);
        this.translateArchivedMessageRepliesApi = context_.getString(R.string.translateArchivedMessageRepliesApi);
        this.signMessageParentApi = context_.getString(R.string.signMessageParentApi);
        this.signMessageTeacherApi = context_.getString(R.string.signMessageTeacherApi);
        this.changePaymentStatusRequest = context_.getString(R.string.changePaymentStatusRequest);
        this.changeAttendanceTeacherApi = context_.getString(R.string.changeAttendanceTeacherApi);
        this.changeAttendanceParentApi = context_.getString(R.string.changeAttendanceParentApi);
        this.readMessageParentApi = context_.getString(R.string.readMessageParentApi);
        this.readMessageTeacherApi = context_.getString(R.string.readMessageTeacherApi);
        this.enableInstantMessagesApi = context_.getString(R.string.enableInstantMessagesApi);
        this.readInstantMessagesApi = context_.getString(R.string.readInstantMessagesApi);
        this.messageMarkAsDoneApi = context_.getString(R.string.messageMarkAsDoneApi);
        this.messageMarkAsDonePupilApi = context_.getString(R.string.messageMarkAsDonePupilApi);
        this.checkAbsenceExistenceApi = context_.getString(R.string.checkAbsenceExistenceApi);
        this.passwordResetApi = context_.getString(R.string.passwordResetApi);
        this.isInvitationCodeValidApi = context_.getString(R.string.isInvitationCodeValidApi);
        this.createDemoClassApi = context_.getString(R.string.createDemoClassApi);
        this.resendDemoEmailApi = context_.getString(R.string.resendDemoEmailApi);
        this.loginWithSsoApi = context_.getString(R.string.loginWithSsoApi);
        // The order of these reads does not matter: each line sets one field from one resource,
        // and none of them reads another field.
        this.sendParentApi = context_.getString(R.string.sendParentApi);
        this.sendTeacherApi = context_.getString(R.string.sendTeacherApi);
        this.connectParentApi = context_.getString(R.string.connectParentApi);
        this.connectTeacherApi = context_.getString(R.string.connectTeacherApi);
        this.parentNoCodeApi = context_.getString(R.string.parentNoCodeApi);
        this.parentTeacherMeetingsApi = context_.getString(R.string.parentTeacherMeetingsApi);
        this.checkParentCodeApi = context_.getString(R.string.checkParentCodeApi);
        this.checkEmailApi = context_.getString(R.string.checkEmailApi);
        this.generateSupportLoginCodeApi = context_.getString(R.string.generateSupportLoginCodeApi);
        this.readSystemMessageApi = context_.getString(R.string.readSystemMessageApi);
        this.unreadMessagesInfoApi = context_.getString(R.string.unreadMessagesInfoApi);
        this.submitPurchasedFeatureChangeRequestApi = context_.getString(R.string.submitPurchasedFeatureChangeRequestApi);
        this.schoolSubmitPurchasedFeatureChangeRequestApi = context_.getString(R.string.schoolSubmitPurchasedFeatureChangeRequestApi);
        this.updateClassSettingsApi = context_.getString(R.string.updateClassSettingsApi);
        this.getFeaturesUnits = context_.getString(R.string.getFeaturesUnits);
        this.schoolHasPurchasedFeatureChangeRequest = context_.getString(R.string.schoolHasPurchasedFeatureChangeRequest);
        this.hasPurchasedFeatureChangeRequestApi = context_.getString(R.string.hasPurchasedFeatureChangeRequestApi);
        this.getTeachersToClassApi = context_.getString(R.string.getTeachersToClassApi);
        this.setPupilsListsPupilsIdsApi = context_.getString(R.string.setPupilsListsPupilsIdsApi);
        this.resetPupilsListsApi = context_.getString(R.string.resetPupilsListsApi);
        this.sendReminderPupilsListsApi = context_.getString(R.string.sendReminderPupilsListsApi);
        this.foxDriveCreateFolderApi = context_.getString(R.string.foxDriveCreateFolderApi);
        this.foxDriveUpdateFolderApi = context_.getString(R.string.foxDriveUpdateFolderApi);
        this.foxDriveUpdateLinkApi = context_.getString(R.string.foxDriveUpdateLinkApi);
        this.foxDriveCreateLinkApi = context_.getString(R.string.foxDriveCreateLinkApi);
        this.foxDriveParticipantsApi = context_.getString(R.string.foxDriveParticipantsApi);
        this.foxDriveUpdateNoteApi = context_.getString(R.string.foxDriveUpdateNoteApi);
        this.foxDriveCreateNoteApi = context_.getString(R.string.foxDriveCreateNoteApi);
        this.termsAndPrivacyApi = context_.getString(R.string.termsAndPrivacyApi);
        this.foxDriveItemRenameApi = context_.getString(R.string.foxDriveItemRenameApi);
        this.foxDriveGetLinkApi = context_.getString(R.string.foxDriveGetLinkApi);
        this.foxDriveGetNoteApi = context_.getString(R.string.foxDriveGetNoteApi);
        this.foxDriveMoveItemApi = context_.getString(R.string.foxDriveMoveItemApi);
        this.foxDriveDownloadAllTeacherApi = context_.getString(R.string.foxDriveDownloadAllTeacherApi);
        this.foxDriveDownloadAllParentApi = context_.getString(R.string.foxDriveDownloadAllParentApi);
        this.foxDriveDownloadPackageApi = context_.getString(R.string.foxDriveDownloadPackageApi);
        this.foxDriveGetShareLinkApi = context_.getString(R.string.foxDriveGetShareLinkApi);
        this.foxDriveCreateShareLinkApi = context_.getString(R.string.foxDriveCreateShareLinkApi);
        this.foxDriveUpdateShareLinkApi = context_.getString(R.string.foxDriveUpdateShareLinkApi);
        this.foxDriveDeleteShareLinkApi = context_.getString(R.string.foxDriveDeleteShareLinkApi);
        this.foxDriveImportFolderApi = context_.getString(R.string.foxDriveImportFolderApi);
        this.portfolioParentFolderApi = context_.getString(R.string.portfolioParentFolderApi);
        this.portfolioStatusClassApi = context_.getString(R.string.portfolioStatusClassApi);
        this.portfolioSettingsApi = context_.getString(R.string.portfolioSettingsApi);
        this.portfolioUpdateSettingsApi = context_.getString(R.string.portfolioUpdateSettingsApi);
        this.portfolioDisableClassApi = context_.getString(R.string.portfolioDisableClassApi);
        this.portfolioApproveFileApi = context_.getString(R.string.portfolioApproveFileApi);
        this.portfolioApproveAllFilesApi = context_.getString(R.string.portfolioApproveAllFilesApi);
        this.portfolioDeleteFileApi = context_.getString(R.string.portfolioDeleteFileApi);
        this.portfolioDeleteAllFilesApi = context_.getString(R.string.portfolioDeleteAllFilesApi);
        this.updateConsultation = context_.getString(R.string.updateConsultation);
        this.sendHmsToken = context_.getString(R.string.sendHmsToken);
        this.sendSurveyOptions = context_.getString(R.string.sendSurveyOptions);
        // A new API path field in RemoteFacade needs its own line here and a string resource of
        // the same name; a field without a line here keeps whatever value RemoteFacade gives it.
        this.getServicesEnabledStatusRequest = context_.getString(R.string.getServicesEnabledStatusRequest);
    }
}
