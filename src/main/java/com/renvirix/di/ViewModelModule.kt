package com.renvirix.di

import com.renvirix.data.entities.AnswersInfo
import com.renvirix.presentation.base.viewmodel.DownloadFolderViewModel
import com.renvirix.presentation.dialog.DownloadAllViewModel
import com.renvirix.presentation.screen.accountDeletion.DeleteAccountViewModel
import com.renvirix.presentation.screen.attendance.activation.AttendanceActivationViewModel
import com.renvirix.presentation.screen.attendance.base.AttendanceBaseViewModel
import com.renvirix.presentation.screen.attendance.main.AttendanceAndAbsenceViewModel
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.PupilAttendanceViewModel
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.AttendanceHistoryViewModel
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit.EditAttendanceHistoryViewModel
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.search.SearchAttendancesViewModel
import com.renvirix.presentation.screen.attendance.main.tabs.reportedabsences.ReportedAbsencesViewModel
import com.renvirix.presentation.screen.childclassinfo.ChildClassInfoViewModel
import com.renvirix.presentation.screen.class_info.ClassContainerViewModel
import com.renvirix.presentation.screen.classregister.entry.ClassRegisterAttachmentListViewModel
import com.renvirix.presentation.screen.classregister.entry.ClassRegisterCreateOrEditEntryViewModel
import com.renvirix.presentation.screen.classregister.entry.model.RecordUiModel
import com.renvirix.presentation.screen.classregister.list.ClassRegisterViewModel
import com.renvirix.presentation.screen.classsettings.ClassSettingsViewModel
import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.presentation.screen.consultation.consultation_create_or_edit.CreateOrEditConsultationDayViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.ConsultationCreateAppointmentViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.additional_details.CreateConsultationDetailsViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.ChooseConsultationParticipantsViewModel
import com.renvirix.presentation.screen.consultation.consultationdays.ConsultationDaysViewModel
import com.renvirix.presentation.screen.consultation.consultationdays.promo.PromoViewModel
import com.renvirix.presentation.screen.consultation.pager.ConsultationsListBaseViewModel
import com.renvirix.presentation.screen.consultation.planned.PlannedConsultationViewModel
import com.renvirix.presentation.screen.consultation_appointment.booking.BookingAppointmentViewModel
import com.renvirix.presentation.screen.consultation_appointment.details.AppointmentDetailsViewModel
import com.renvirix.presentation.screen.consultation_appointment.pager.ConsultationAppointmentBaseViewModel
import com.renvirix.presentation.screen.consultation_appointment.video_room.AppointmentVideoRoomViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.ConsultationAppointmentsViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import com.renvirix.presentation.screen.consultation_details.details.ConsultationDetailsViewModel
import com.renvirix.presentation.screen.consultation_details.pager.ConsultationDetailsBaseViewModel
import com.renvirix.presentation.screen.conversations.ConversationsViewModel
import com.renvirix.presentation.screen.conversations.chat.ConversationChatViewModel
import com.renvirix.presentation.screen.conversations.chat.files.ConversationSendFilesViewModel
import com.renvirix.presentation.screen.conversations.info.ConversationsInfoViewModel
import com.renvirix.presentation.screen.conversations.info.SmartClassChatInfoViewModel
import com.renvirix.presentation.screen.conversations.info.class_participant_actions.ClassParticipantActionsViewModel
import com.renvirix.presentation.screen.conversations.info.media_library.ConversationMediaLibraryViewModel
import com.renvirix.presentation.screen.conversations.info.more_description.ConversationsMoreDescriptionViewModel
import com.renvirix.presentation.screen.conversations.info.participant_actions.ParticipantActionsViewModel
import com.renvirix.presentation.screen.conversations.info.participants.ConversationParticipantsViewModel
import com.renvirix.presentation.screen.conversations.info.participants.SmartClassChatParticipantsViewModel
import com.renvirix.presentation.screen.conversations.info.participants.SmartClassChatUserGroupParticipantsViewModel
import com.renvirix.presentation.screen.conversations.info.preview.ConversationFilesPreviewViewModel
import com.renvirix.presentation.screen.conversations.name.add.AddConversationNameViewModel
import com.renvirix.presentation.screen.conversations.name.add.AddSmartClassChatNameViewModel
import com.renvirix.presentation.screen.conversations.name.edit.EditConversationNameViewModel
import com.renvirix.presentation.screen.conversations.participants.add.AddConversationParticipantsViewModel
import com.renvirix.presentation.screen.conversations.participants.edit.EditConversationParticipantsViewModel
import com.renvirix.presentation.screen.conversations.participants.filters.classes.ConversationClassesViewModel
import com.renvirix.presentation.screen.conversations.participants.smartclass.AddSmartClassChatParticipantsViewModel
import com.renvirix.presentation.screen.conversations.participants.smartclass.CreateSmartClassChatViewModel
import com.renvirix.presentation.screen.conversations.participants.smartclass.edit.EditSmartChatParticipantsViewModel
import com.renvirix.presentation.screen.conversations.search.SearchConversationsViewModel
import com.renvirix.presentation.screen.conversations.state.ConversationStateViewModel
import com.renvirix.presentation.screen.countries.ChooseCountryViewModel
import com.renvirix.presentation.screen.deepLinks.main.DeepLinksViewModel
import com.renvirix.presentation.screen.demo.AccessDemoClassViewModel
import com.renvirix.presentation.screen.downloadfolder.DownloadCheckEmailViewModel
import com.renvirix.presentation.screen.feed.main.FeedViewModel
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderRenameViewModel
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderViewModel
import com.renvirix.presentation.screen.foxdrive.folder.importstarted.ImportFolderStartedViewModel
import com.renvirix.presentation.screen.foxdrive.folder.main.FoxDriveMainFolderViewModel
import com.renvirix.presentation.screen.foxdrive.folder.moveto.FoxDriveMoveToViewModel
import com.renvirix.presentation.screen.foxdrive.folder.participants.FoxDriveFolderParticipantsViewModel
import com.renvirix.presentation.screen.foxdrive.folder.share.ShareFolderLinkViewModel
import com.renvirix.presentation.screen.foxdrive.folder.sub.FoxDriveSubFolderViewModel
import com.renvirix.presentation.screen.foxdrive.link.LinkFoxDriveViewModel
import com.renvirix.presentation.screen.foxdrive.link.tab.edit.EditLinkFoxDriveViewModel
import com.renvirix.presentation.screen.foxdrive.note.NoteFoxDriveViewModel
import com.renvirix.presentation.screen.foxdrive.note.tab.edit.EditNoteFoxDriveViewModel
import com.renvirix.presentation.screen.foxservices.FoxServiceCategoriesViewModel
import com.renvirix.presentation.screen.go_student.GoStudentAdvertisingViewModel
import com.renvirix.presentation.screen.inventory.InventoryViewModel
import com.renvirix.presentation.screen.main.MainViewModel
import com.renvirix.presentation.screen.main_class.MainClassViewModel
import com.renvirix.presentation.screen.meeting.videocall.MeetingVideoCallViewModel
import com.renvirix.presentation.screen.meeting.videocall.StartVideoMeetingViewModel
import com.renvirix.presentation.screen.message.EditMessageViewModel
import com.renvirix.presentation.screen.message.absence.AbsenceMessageChooseRecipientsViewModel
import com.renvirix.presentation.screen.message.absence.EditAbsenceViewModel
import com.renvirix.presentation.screen.message.answers.MessageAnswersViewModel
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.details.MessageDetailsViewModel
import com.renvirix.presentation.screen.message.emergency.EmergencyMessageViewModel
import com.renvirix.presentation.screen.message.event.EditEventMessageViewModel
import com.renvirix.presentation.screen.message.overview.MessagesViewModel
import com.renvirix.presentation.screen.message.overview.SearchMessagesViewModel
import com.renvirix.presentation.screen.message.payment.EditPaymentViewModel
import com.renvirix.presentation.screen.message.payment.parent_details.PaymentParentDetailsViewModel
import com.renvirix.presentation.screen.message.payment.teacher_details.MessagePaymentDetailsViewModel
import com.renvirix.presentation.screen.message.payment.teacher_details.PaymentPartialValueViewModel
import com.renvirix.presentation.screen.message.survey.EditSurveyViewModel
import com.renvirix.presentation.screen.message.usual.EditUsualMessageViewModel
import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesViewModel
import com.renvirix.presentation.screen.messages.pager.MessageDetailsBaseViewModel
import com.renvirix.presentation.screen.messages.survey.message.SurveyMessageViewModel
import com.renvirix.presentation.screen.messages.survey.questions.parent.SurveyQuestionsParentViewModel
import com.renvirix.presentation.screen.messages.survey.questions.teacher.SurveyQuestionsViewModel
import com.renvirix.presentation.screen.messages.survey.questions.voting.SurveyVotingInfoViewModel
import com.renvirix.presentation.screen.portfolio.activation.PortfolioActivationViewModel
import com.renvirix.presentation.screen.portfolio.drive.imagepreview.PlayerViewViewModel
import com.renvirix.presentation.screen.portfolio.drive.imagepreview.PortfolioImagePreviewViewModel
import com.renvirix.presentation.screen.portfolio.drive.mainfolder.PortfolioMainFolderViewModel
import com.renvirix.presentation.screen.portfolio.drive.moveto.PortfolioMoveToViewModel
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PortfolioPupilFolderViewModel
import com.renvirix.presentation.screen.portfolio.main.PortfolioViewModel
import com.renvirix.presentation.screen.portfolio.participants.PortfolioParticipantsViewModel
import com.renvirix.presentation.screen.portfolio.role_host_screen.BasePortfolioRoleViewModel
import com.renvirix.presentation.screen.portfolio.setup.settings.PortfolioSettingsViewModel
import com.renvirix.presentation.screen.portfolio.setup.share_with.PortfolioShareSettingsViewModel
import com.renvirix.presentation.screen.portfolio.subfolder.EditPortfolioSubfolderViewModel
import com.renvirix.presentation.screen.pupilprofile.PupilProfileViewModel
import com.renvirix.presentation.screen.pupilsabsences.PupilsAndAbsencesViewModel
import com.renvirix.presentation.screen.pupilsabsences.tabs.absences.AbsencesListViewModel
import com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.PupilsListViewModel
import com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.search.SearchPupilsViewModel
import com.renvirix.presentation.screen.pupilschecklists.PupilsCheckListsViewModel
import com.renvirix.presentation.screen.pupilschecklists.creation.PupilsCheckListDetailsViewModel
import com.renvirix.presentation.screen.pupilschecklists.creation.PupilsCheckListSettingsViewModel
import com.renvirix.presentation.screen.purchase.blocker.BlockerViewModel
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanViewModel
import com.renvirix.presentation.screen.purchase.contactsales.ContactSalesViewModel
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import com.renvirix.presentation.screen.registration.steps.emailpassword.EmailPasswordViewModel
import com.renvirix.presentation.screen.registration.steps.entername.EnterNameViewModel
import com.renvirix.presentation.screen.registration.steps.leadgen.creation.GoStudentCreationViewModel
import com.renvirix.presentation.screen.registration.steps.leadgen.description.GoStudentDescriptionViewModel
import com.renvirix.presentation.screen.registration.steps.organizationinfo.OrganizationInfoViewModel
import com.renvirix.presentation.screen.resendemailpassword.cantlogin.CantLoginViewModel
import com.renvirix.presentation.screen.resendemailpassword.resend.ResendEmailPasswordViewModel
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoViewModel
import com.renvirix.presentation.screen.schoolinfo.attachments.SchoolInfoAttachmentsViewModel
import com.renvirix.presentation.screen.signaturepadactivity.SignatureViewModel
import com.renvirix.presentation.screen.sso_auth.login.LoginWithSsoViewModel
import com.renvirix.presentation.screen.sso_auth.login.univention.UniventionSearchSchoolViewModel
import com.renvirix.presentation.screen.sso_auth.login.untis.UntisSearchSchoolViewModel
import com.renvirix.presentation.screen.sso_auth.web.WebSsoViewModel
import com.renvirix.presentation.screen.start.NewAppPopUpViewModel
import com.renvirix.presentation.screen.start.StartViewModel
import com.renvirix.presentation.screen.syncuserdata.SyncUserDataViewModel
import com.renvirix.presentation.screen.systemmessage.CriticalUpdateViewModel
import com.renvirix.presentation.screen.timetable.TimetableViewModel
import com.renvirix.presentation.screen.userprofile.UserProfileViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * All ViewModels of the app are registered in this one module. Koin runs each lambda only when
 * that type is first requested for a ViewModelStoreOwner, so the order of these lines has no
 * effect. The instance is then kept in the owner's ViewModelStore, so a rotation or other
 * configuration change gets the same object back. A later request from another owner gets a fresh
 * one. Where a Definition file exists, the line points at it; the Definition resolves the
 * constructor's arguments from the container and reads the caller's parameters.
 */
val viewModelModule = module {
    // Registering the same class a second time without a qualifier gives two definitions under one
    // key. Keep each class to a single line in this module.
    viewModel { SignatureViewModel() }
    viewModel { ResendEmailPasswordViewModel() }
    viewModel { CantLoginViewModel() }
    viewModel(definition = StartViewModelDefinition)
    viewModel { FoxDriveMainFolderViewModel(get()) }
    viewModel { ClassContainerViewModel() }
    viewModel { FoxDriveSubFolderViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel(definition = DownloadCheckEmailViewModelDefinition)
    viewModel(definition = ImportFolderViewModelDefinition)
    viewModel { ImportFolderStartedViewModel() }
    viewModel(definition = ImportFolderRenameViewModelDefinition)
    viewModel(definition = FoxDriveMoveToViewModelDefinition)
    viewModel(definition = PortfolioMoveToViewModelDefinition)
    viewModel(definition = EditFolderFoxDriveViewModelDefinition)
    viewModel(definition = EditPortfolioSubfolderViewModelDefinition)
    viewModel(definition = LinkFoxDriveViewModelDefinition)
    viewModel(definition = NoteFoxDriveViewModelDefinition)
    viewModel(definition = EditLinkFoxDriveViewModelFactory)
    viewModel(definition = EditNoteFoxDriveViewModelFactory)
    viewModel(definition = FoxDriveFolderParticipantsViewModelFactory)
    viewModel(definition = BookingAppointmentViewModelFactory)
    viewModel(definition = ConsultationsListBaseViewModelFactory)
    viewModel(definition = ConsultationDaysViewModelFactory)
    viewModel(definition = PlannedConsultationViewModelFactory)
    viewModel(definition = ConsultationAppointmentBaseViewModelFactory)
    viewModel(definition = ConsultationDetailsBaseViewModelFactory)
    viewModel(definition = ConsultationAppointmentsViewModelFactory)
    viewModel(definition = EditAvailabilityViewModelFactory)
    viewModel(definition = ConsultationDetailsViewModelDefinition)
    viewModel(definition = AppointmentDetailsViewModelDefinition)
    viewModel(definition = AppointmentVideoRoomViewModelDefinition)
    viewModel { (data: ConsultationCreateOrEditData) -> CreateOrEditConsultationDayViewModel(data, get()) }
    viewModel { (consultationId: String?, userId: String?) ->
        ChooseConsultationParticipantsViewModel(consultationId, userId, get(), get(), get())
    }
    viewModel { (consultationId: String?) -> CreateConsultationDetailsViewModel(consultationId, get(), get()) }
    viewModel { (consultationId: String, start: Long) ->
        ConsultationCreateAppointmentViewModel(consultationId, start, get(), get(), get(), get())
    }
    viewModel(definition = PupilsAndAbsencesViewModelDefinition)
    viewModel(definition = PupilsListViewModelDefinition)
    viewModel(definition = AbsencesListViewModelDefinition)
    viewModel(definition = PupilProfileViewModelDefinition)
    viewModel(definition = ChooseCountryViewModelDefinition)
    viewModel(definition = RegistrationViewModelDefinition)
    viewModel(definition = GoStudentDescriptionViewModelDefinition)
    viewModel(definition = GoStudentCreationViewModelDefinition)
    viewModel(definition = OrganizationInfoViewModelDefinition)
    viewModel(definition = EmailPasswordViewModelDefinition)
    viewModel(definition = EnterNameViewModelDefinition)
    viewModel(definition = DownloadFolderViewModelDefinition)
    viewModel(definition = AccessDemoClassViewModelDefinition)
    viewModel(definition = BlockerViewModelDefinition)
    viewModel(definition = ContactSalesViewModelDefinition)
    viewModel(definition = SchoolInfoViewModelDefinition)
    viewModel(definition = EditEventMessageViewModelDefinition)
    viewModel(definition = PupilsCheckListsViewModelDefinition)
    viewModel { ClassRegisterViewModel(get()) }
    viewModel { (record: RecordUiModel) -> ClassRegisterCreateOrEditEntryViewModel(record, get(), get(), get()) }
    viewModel { (recordId: String, recordCreator: String) ->
        ClassRegisterAttachmentListViewModel(recordId, recordCreator, get(), get(), get(), get(), get())
    }
    viewModel(definition = ChildClassInfoViewModelDefinition)
    viewModel(definition = DeleteAccountViewModelDefinition)
    viewModel(definition = InventoryViewModelDefinition)
    viewModel(definition = TimetableViewModelDefinition)
    viewModel(definition = MeetingVideoCallViewModelDefinition)
    viewModel(definition = StartVideoMeetingViewModelDefinition)
    viewModel(definition = LoginWithSsoViewModelDefinition)
    viewModel(definition = UntisSearchSchoolViewModelDefinition)
    viewModel(definition = UniventionSearchSchoolViewModelDefinition)
    viewModel(definition = WebSsoViewModelDefinition)
    viewModel(definition = SchoolInfoAttachmentsViewModelDefinition)
    viewModel { UserProfileViewModel() }
    viewModel { MessagesViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel(definition = SearchMessagesViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel { (messageId: String) -> MessageDetailsBaseViewModel(messageId, get(), get()) }
    viewModel { DownloadAllViewModel() }
    viewModel { (messageId: String) -> SurveyQuestionsViewModel(messageId, get()) }
    viewModel(definition = SurveyQuestionsParentViewModelDefinition)
    viewModel(definition = SurveyVotingInfoViewModelDefinition)
    // `bind` adds EditMessageViewModel as a second lookup type for this definition. Four
    // definitions in this module bind that same type without a qualifier: EditSurveyViewModel,
    // EditUsualMessageViewModel, EmergencyMessageViewModel and EditAbsenceViewModel. A lookup by
    // EditMessageViewModel alone therefore does not pick out one of them. Callers that need a
    // specific editor must ask for the concrete class. The bound instance is cast to
    // EditMessageViewModel on lookup, so each of these classes has to extend it.
    viewModel(definition = EditSurveyViewModelDefinition) bind EditMessageViewModel::class
    // This is the second of the four definitions bound to EditMessageViewModel. The concrete type
    // stays the key that identifies this one.
    viewModel(definition = EditUsualMessageViewModelDefinition) bind EditMessageViewModel::class
    viewModel(definition = CreateEditMessageViewModelDefinition)
    viewModel(definition = CriticalUpdateViewModelDefinition)
    viewModel(definition = UpgradePlanViewModelDefinition)
    // This is the third definition bound to EditMessageViewModel. It is listed apart from the
    // other two, which has no effect on lookup.
    viewModel(definition = EmergencyMessageViewModelDefinition) bind EditMessageViewModel::class
    viewModel(definition = ClassSettingsViewModelDefinition)
    viewModel(definition = NewAppPopUpViewModelDefinition)
    viewModel(definition = FoxServiceCategoriesViewModelDefinition)
    viewModel(definition = AbsenceMessageChooseRecipientsViewModelDefinition)
    viewModel(definition = PupilsCheckListDetailsViewModelDefinition)
    viewModel(definition = PupilsCheckListSettingsViewModelDefinition)
    viewModel(definition = EditPaymentViewModelDefinition)
    viewModel(definition = PaymentPartialValueViewModelDefinition)
    viewModel(definition = MessagePaymentDetailsViewModelDefinition)
    viewModel(definition = PaymentParentDetailsViewModelDefinition)
    viewModel(definition = SyncUserDataViewModelDefinition)
    viewModel(definition = FeedViewModelDefinition)
    viewModel(definition = PortfolioViewModelDefinition)
    viewModel(definition = PortfolioActivationViewModelDefinition)
    viewModel(definition = PortfolioShareSettingsViewModelDefinition)
    viewModel(definition = PortfolioPupilFolderViewModelDefinition)
    viewModel(definition = PortfolioImagePreviewViewModelDefinition)
    viewModel(definition = PortfolioParticipantsViewModelDefinition)
    viewModel(definition = BasePortfolioRoleViewModelDefinition)
    viewModel(definition = PortfolioMainFolderViewModelFactory)
    viewModel(definition = PortfolioSettingsViewModelFactory)
    viewModel(definition = MessageChooseColleaguesViewModelFactory)
    viewModel(definition = ShareFolderLinkViewModelFactory)
    viewModel(definition = DeepLinksViewModelFactory)
    viewModel { SearchPupilsViewModel(get(), get(), get()) }
    viewModel { (answersInfo: AnswersInfo) -> MessageAnswersViewModel(answersInfo, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { (messageId: String, withSync: Boolean) -> MessageDetailsViewModel(messageId, withSync, get(), get()) }
    viewModel { (messageId: String) -> SurveyMessageViewModel(messageId, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // This is the fourth definition bound to EditMessageViewModel. Any new editor bound the same
    // way joins the set that a lookup by EditMessageViewModel cannot tell apart.
    viewModel { EditAbsenceViewModel() } bind EditMessageViewModel::class
    viewModel { PlayerViewViewModel() }
    viewModel(definition = MainClassViewModelDefinition)
    viewModel(definition = ConversationsViewModelDefinition)
    viewModel(definition = ConversationStateViewModelDefinition)
    viewModel(definition = AddConversationParticipantsViewModelDefinition)
    viewModel(definition = EditConversationParticipantsViewModelDefinition)
    viewModel(definition = EditSmartChatParticipantsViewModelDefinition)
    viewModel(definition = AddConversationNameViewModelDefinition)
    viewModel(definition = AddSmartClassChatNameViewModelDefinition)
    viewModel(definition = EditConversationNameViewModelDefinition)
    viewModel(definition = ConversationChatViewModelDefinition)
    viewModel(definition = ConversationSendFilesViewModelDefinition)
    viewModel(definition = ConversationFilesPreviewViewModelDefinition)
    viewModel(definition = ConversationMediaLibraryViewModelDefinition)
    viewModel(definition = ConversationClassesViewModelDefinition)
    viewModel(definition = SearchConversationsViewModelDefinition)
    viewModel(definition = ConversationsInfoViewModelDefinition)
    viewModel(definition = ConversationParticipantsViewModelDefinition)
    viewModel(definition = SmartClassChatParticipantsViewModelDefinition)
    viewModel(definition = SmartClassChatUserGroupParticipantsViewModelDefinition)
    viewModel(definition = ConversationsMoreDescriptionViewModelDefinition)
    viewModel(definition = ParticipantActionsViewModelDefinition)
    viewModel(definition = ClassParticipantActionsViewModelDefinition)
    viewModel(definition = CreateSmartClassChatViewModelDefinition)
    viewModel(definition = AddSmartClassChatParticipantsViewModelDefinition)
    viewModel(definition = SmartClassChatInfoViewModelDefinition)
    viewModel(definition = ContainerViewModelDefinition)
    viewModel(definition = AttendanceBaseViewModelDefinition)
    viewModel(definition = AttendanceAndAbsenceViewModelDefinition)
    viewModel(definition = AttendanceActivationViewModelDefinition)
    viewModel(definition = ReportedAbsencesViewModelDefinition)
    viewModel(definition = PupilAttendanceViewModelDefinition)
    viewModel(definition = SearchAttendancesViewModelDefinition)
    viewModel(definition = AttendanceHistoryViewModelDefinition)
    viewModel(definition = EditAttendanceHistoryViewModelDefinition)
    viewModel(definition = PromoViewModelDefinition)
    viewModel(definition = GoStudentAdvertisingViewModelDefinition)
}
