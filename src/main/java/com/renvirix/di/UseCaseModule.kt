package com.renvirix.di

import com.renvirix.domain.attendance.CreateAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.DeleteAttendanceUseCase
import com.renvirix.domain.attendance.EditAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.EndAttendanceUseCase
import com.renvirix.domain.attendance.GetAttendanceHistoryRecordsUseCase
import com.renvirix.domain.attendance.GetAttendanceModuleStatusUseCase
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendancesUseCase
import com.renvirix.domain.attendance.StartAttendanceUseCase
import com.renvirix.domain.auth.CheckAccessForLinkUseCase
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.auth.ClearDataUseCase
import com.renvirix.domain.auth.GetFcmTokenFlowUseCase
import com.renvirix.domain.auth.GetUntisLoginDataUseCase
import com.renvirix.domain.auth.HasAccessToClassUseCase
import com.renvirix.domain.auth.HasAccessToSchoolUseCase
import com.renvirix.domain.auth.LoginUseCase
import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.domain.auth.RegisterWithSsoUseCase
import com.renvirix.domain.childclassinfo.GetChildClassInfoUseCase
import com.renvirix.domain.common.CheckIsUserHasOnlyAdminRole
import com.renvirix.domain.common.CurrentLanguageFlowUseCase
import com.renvirix.domain.common.GetActiveRoleUseCase
import com.renvirix.domain.common.GetAllCountriesUseCase
import com.renvirix.domain.common.GetCountryByNameUseCase
import com.renvirix.domain.common.GetCurrentSchoolOrgTypeUseCase
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.common.GetInternetConnectiveStatusFlowUseCase
import com.renvirix.domain.common.GetOrganizationRoleUseCase
import com.renvirix.domain.common.IsNeededShowTutorialUseCase
import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.common.IsTeacherRoleUseCase
import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import com.renvirix.domain.common.IsTranslationAllowedByClassAdminUseCase
import com.renvirix.domain.common.IsTranslationAllowedBySchoolAdminUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import com.renvirix.domain.common.UpdateCurrentSchoolOrgTypeUseCase
import com.renvirix.domain.consultations.BookAppointmentUseCase
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.domain.consultations.GetConsultationAppointmentsListUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetConsultationsListUseCase
import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase
import com.renvirix.domain.consultations.GetHostSlotsUseCase
import com.renvirix.domain.consultations.GetVideoRoomLinkUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.domain.consultations.TranslateConsultationInfoUseCase
import com.renvirix.domain.conversations.AddConversationParticipantsUseCase
import com.renvirix.domain.conversations.ChangeIsConversationMutedUseCase
import com.renvirix.domain.conversations.ChangeParticipantRoleUseCase
import com.renvirix.domain.conversations.ChangePinnedStatusUseCase
import com.renvirix.domain.conversations.CloseConversationUseCase
import com.renvirix.domain.conversations.CreateConversationUseCase
import com.renvirix.domain.conversations.DeleteConversationFileUseCase
import com.renvirix.domain.conversations.DeleteConversationMessageUseCase
import com.renvirix.domain.conversations.DeleteConversationUseCase
import com.renvirix.domain.conversations.DownloadConversationFileUseCase
import com.renvirix.domain.conversations.EditConversationMessageUseCase
import com.renvirix.domain.conversations.EditConversationUseCase
import com.renvirix.domain.conversations.GetActiveConversationParticipantUseCase
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import com.renvirix.domain.conversations.GetAlertScreenVisibilityUseCase
import com.renvirix.domain.conversations.GetAllConversationClassesUseCase
import com.renvirix.domain.conversations.GetConversationAttachmentFilesPreviewUseCase
import com.renvirix.domain.conversations.GetConversationAttachmentFilesUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.conversations.GetConversationClassesUseCase
import com.renvirix.domain.conversations.GetConversationInfoUseCase
import com.renvirix.domain.conversations.GetConversationMessagesUseCase
import com.renvirix.domain.conversations.GetConversationParticipantsUseCase
import com.renvirix.domain.conversations.GetConversationStatusUseCase
import com.renvirix.domain.conversations.GetConversationsUseCase
import com.renvirix.domain.conversations.GetMessageBannerVisibilityUseCase
import com.renvirix.domain.conversations.GetNextClassAfterTeamClass
import com.renvirix.domain.conversations.HasUnreadConversationUseCase
import com.renvirix.domain.conversations.LeaveConversationUseCase
import com.renvirix.domain.conversations.MarkAsReadConversationUseCase
import com.renvirix.domain.conversations.OpenConversationUseCase
import com.renvirix.domain.conversations.RemoveFromConversationUseCase
import com.renvirix.domain.conversations.SendConversationFileMessageUseCase
import com.renvirix.domain.conversations.SendConversationMessageUseCase
import com.renvirix.domain.conversations.SetConversationMembersReadonlyUseCase
import com.renvirix.domain.conversations.TranslateConversationMessageUseCase
import com.renvirix.domain.conversations.UpdateAlertScreenVisibilityUseCase
import com.renvirix.domain.conversations.UpdateMessageBannerVisibilityUseCase
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatStatusUseCase
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatUseCase
import com.renvirix.domain.conversations.smart_class.CreateSmartClassChatUseCase
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupUsersUseCase
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.domain.conversations.smart_class.RemoveGroupFromChatUseCase
import com.renvirix.domain.conversations.smart_class.StartSmartClassChatUseCase
import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.feed.GetClassNameForFeedUseCase
import com.renvirix.domain.feed.GetFeedListUseCase
import com.renvirix.domain.feed.LastSeenClassFeedFlowUseCase
import com.renvirix.domain.feed.LastSeenGlobalFeedFlowUseCase
import com.renvirix.domain.feed.SaveSeenFeedUseCase
import com.renvirix.domain.feed.UpdateLastSeenFeedUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.CreateFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.DeleteFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.DriveFolderCreateLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderDeleteLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderGetLinkUseCase
import com.renvirix.domain.foxdrive.DriveFolderUpdateLinkUseCase
import com.renvirix.domain.foxdrive.GetDownloadFolderUrlUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantIdsUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantItemsUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantsUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemFileUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemToShareLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSortingOrderUseCase
import com.renvirix.domain.foxdrive.GetImportedFolderNameUseCase
import com.renvirix.domain.foxdrive.GetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.ImportFolderRenameUseCase
import com.renvirix.domain.foxdrive.ImportFolderUseCase
import com.renvirix.domain.foxdrive.MoveItemToFolderUseCase
import com.renvirix.domain.foxdrive.RenameFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.RequestDownloadAllUseCase
import com.renvirix.domain.foxdrive.SaveFoxDriveFolderUseCase
import com.renvirix.domain.foxdrive.SetFoxDriveSortingOrderUseCase
import com.renvirix.domain.foxdrive.SetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveLinkUseCase
import com.renvirix.domain.foxdrive.UpdateFoxDriveNoteUseCase
import com.renvirix.domain.foxdrive.UploadFileToFoxDriveUseCase
import com.renvirix.domain.foxservices.GetServicesStatusUseCase
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.GetNeedShowPrivateModeHintUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.domain.inventory.GetExistingHolderUseCase
import com.renvirix.domain.inventory.GetInventoriesUseCase
import com.renvirix.domain.inventory.GetInventoryItemTypeUseCase
import com.renvirix.domain.inventory.GetUserActorTypeUseCase
import com.renvirix.domain.inventory.GetUserRoleUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.inventory.InitSyncWorkersUseCase
import com.renvirix.domain.main.CompareSchoolsInfoUseCase
import com.renvirix.domain.main.GetHeaderDataUseCase
import com.renvirix.domain.main.GetLastScreenFlowUseCase
import com.renvirix.domain.main.GetUnreadStatusUseCase
import com.renvirix.domain.main.IsNeedShowNewAppPopUpUseCase
import com.renvirix.domain.main.SaveLastScreenUseCase
import com.renvirix.domain.main.SetNeedShowTutorialUseCase
import com.renvirix.domain.main.SetNewAppPopUpShownUseCase
import com.renvirix.domain.meeting.BookMeetingSlotUseCase
import com.renvirix.domain.meeting.GetMeetingSlotsByMeetingIdUseCase
import com.renvirix.domain.meeting.GetMeetingSlotsByUserIdUseCase
import com.renvirix.domain.meeting.GetMeetingUseCase
import com.renvirix.domain.meeting.GetMeetingVideoCallUseCase
import com.renvirix.domain.messages.CloseOrReopenPaymentUseCase
import com.renvirix.domain.messages.DeleteSignatureMessageUseCase
import com.renvirix.domain.messages.EnableInstantMessagesUseCase
import com.renvirix.domain.messages.GetInstantMessageTranslationUseCase
import com.renvirix.domain.messages.GetMessageAnswersUseCase
import com.renvirix.domain.messages.GetMessageCoSendersUseCase
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.messages.GetMessageParticipantsUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.GetMessagesUseCase
import com.renvirix.domain.messages.GetParentTeacherMeetingsUseCase
import com.renvirix.domain.messages.GetParentTeachersInterviewUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.messages.GetSurveyOptionsUseCase
import com.renvirix.domain.messages.GetTodayAbsenceMessagesUseCase
import com.renvirix.domain.messages.GetTranslatedMessageUseCase
import com.renvirix.domain.messages.GetUnreadMessagesInfoUseCase
import com.renvirix.domain.messages.GetVideoConferenceLinkUseCase
import com.renvirix.domain.messages.IsAbsenceExistsUseCase
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import com.renvirix.domain.messages.IsUserMessageOwnerAndNotParent
import com.renvirix.domain.messages.LoadMessageAttachmentsUseCase
import com.renvirix.domain.messages.MarkInstantMessagesAsReadUseCase
import com.renvirix.domain.messages.MarkMessageAsDoneUseCase
import com.renvirix.domain.messages.MarkMessagesAsReadUseCase
import com.renvirix.domain.messages.MarkSystemMessageAsReadUseCase
import com.renvirix.domain.messages.SaveInstantMessageGroupUseCase
import com.renvirix.domain.messages.SaveInstantMessageUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.SendMessageReminderUseCase
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.SendSurveyOptionsUseCase
import com.renvirix.domain.messages.SignMessageUseCase
import com.renvirix.domain.messages.SignSignatureMessageUseCase
import com.renvirix.domain.messages.UpdateAttendanceUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.ChangePaymentPaidAmountUseCase
import com.renvirix.domain.messages.payment.GetMessagePaymentDetailsUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.domain.messages.payment.GetPaymentMemberForParentUseCase
import com.renvirix.domain.messages.payment.GetPaymentMemberUseCase
import com.renvirix.domain.messages.payment.GetPaymentMembersForTeacherUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsForParentUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsUseCase
import com.renvirix.domain.messages.payment.PaymentMarkMemberAsUnpaidUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionAnswersUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import com.renvirix.domain.messages.suvey.SendSurveyParentAnswersUseCase
import com.renvirix.domain.messages.suvey.SendSurveyQuestionsUseCase
import com.renvirix.domain.portfolio.ApprovePortfolioAllFilesUseCase
import com.renvirix.domain.portfolio.ApprovePortfolioFileUseCase
import com.renvirix.domain.portfolio.DeletePortfolioAllFilesUseCase
import com.renvirix.domain.portfolio.DeletePortfolioFileUseCase
import com.renvirix.domain.portfolio.DisablePortfolioClassUseCase
import com.renvirix.domain.portfolio.GetClassRegionUseCase
import com.renvirix.domain.portfolio.GetPortfolioDefaultSettingsUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioParentFolderIdUseCase
import com.renvirix.domain.portfolio.GetPortfolioSettingsUseCase
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoFlowUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.IsPortfolioNewUploadsEmptyListUseCase
import com.renvirix.domain.portfolio.SavePortfolioSubfolderUseCase
import com.renvirix.domain.portfolio.UpdatePortfolioSettingsUseCase
import com.renvirix.domain.pupil.GetPupilParentsUseCase
import com.renvirix.domain.pupil.GetPupilUseCase
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.pupil.UpdatePupilUseCase
import com.renvirix.domain.pupilschecklists.ClearPupilsTableUseCase
import com.renvirix.domain.pupilschecklists.DeletePupilsListsUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsCheckListsUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import com.renvirix.domain.pupilschecklists.IsMarkedNamesHiddenFlowUseCase
import com.renvirix.domain.pupilschecklists.ResetPupilsListsUseCase
import com.renvirix.domain.pupilschecklists.SavePupilsListUseCase
import com.renvirix.domain.pupilschecklists.SendReminderPupilsListUseCase
import com.renvirix.domain.pupilschecklists.SetIsMarkedNamesHiddenUseCase
import com.renvirix.domain.pupilschecklists.SetPupilsListsPupilsIdsUseCase
import com.renvirix.domain.pupilschecklists.UpdatePupilsListItemsUseCase
import com.renvirix.domain.purchase.CheckExpirationUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForSchoolUseCase
import com.renvirix.domain.purchase.ExpirationCheckFeatureEnabledForSchoolUseCase
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.domain.purchase.SubmitPurchasedFeatureChangeRequestUseCase
import com.renvirix.domain.registration.ConnectParentUseCase
import com.renvirix.domain.registration.ConnectTeacherUseCase
import com.renvirix.domain.registration.CreateDemoClassUseCase
import com.renvirix.domain.registration.GetPackageForInvitationCodeErrorUseCase
import com.renvirix.domain.registration.GetPupilByParentCodeUseCase
import com.renvirix.domain.registration.IsEmailAlreadyUsedUseCase
import com.renvirix.domain.registration.RegisterParentUseCase
import com.renvirix.domain.registration.RegisterTeacherUseCase
import com.renvirix.domain.registration.ResendDemoClassEmailUseCase
import com.renvirix.domain.registration.ValidateInvitationCodeUseCase
import com.renvirix.domain.registration.gostudentlead.CreateLeadUseCase
import com.renvirix.domain.registration.gostudentlead.GetLeadSubjectsUseCase
import com.renvirix.domain.registration.gostudentlead.RejectGoStudentUseCase
import com.renvirix.domain.schoolclass.DeleteClassLogoUseCase
import com.renvirix.domain.schoolclass.GetAppsIntegrationsEnabledUseCase
import com.renvirix.domain.schoolclass.GetColleaguesListItemsUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.domain.schoolclass.GetOrganizationParticipantsTypeUseCase
import com.renvirix.domain.schoolclass.GetPrincipalsToSchoolUseCase
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.domain.schoolclass.GetTeacherToClassByUserIdUseCase
import com.renvirix.domain.schoolclass.GetTeacherToClassesUseCase
import com.renvirix.domain.schoolclass.GetTeachersAndPrincipalsToClassUseCase
import com.renvirix.domain.schoolclass.GetTeachersToClassUseCase
import com.renvirix.domain.schoolclass.IsSchoolClassBasicUseCase
import com.renvirix.domain.schoolclass.IsSchoolClassPlusDemoUseCase
import com.renvirix.domain.schoolclass.IsSchoolClassPlusMaxDemoUseCase
import com.renvirix.domain.schoolclass.IsSchoolClassPlusUseCase
import com.renvirix.domain.schoolclass.IsTeamSchoolClassUseCase
import com.renvirix.domain.schoolclass.SaveTeacherToClassUseCase
import com.renvirix.domain.schoolclass.SetEmployeesParticipantsTypeUseCase
import com.renvirix.domain.schoolclass.SyncSchoolClassUseCase
import com.renvirix.domain.schoolclass.UpdateSchoolClassUseCase
import com.renvirix.domain.schoolclass.UploadClassLogoUseCase
import com.renvirix.domain.schoolinfo.ClearUnreadStatusUseCase
import com.renvirix.domain.schoolinfo.GetFuturePlanInfoUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoAttachmentUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoItemAttachmentsUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoUseCase
import com.renvirix.domain.schoolinfo.GetUniventionSchoolsUseCase
import com.renvirix.domain.schoolinfo.GetUntisSchoolsUseCase
import com.renvirix.domain.schoolinfo.HasUnreadDataFlowUseCase
import com.renvirix.domain.schoolinfo.UpdateUnreadDataUseCase
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesWithSyncUseCase
import com.renvirix.domain.schoolproperties.SetCurrentSchoolProhibitedPropertiesUseCase
import com.renvirix.domain.signaturepad.SaveSignatureUseCase
import com.renvirix.domain.smartclasschat.IsSmartClassChatInfoShownUseCase
import com.renvirix.domain.smartclasschat.SetSmartClassChatInfoShownUseCase
import com.renvirix.domain.systemmessages.GetSystemMessagesUseCase
import com.renvirix.domain.timetable.GetChooseTimetableClassItemsUseCase
import com.renvirix.domain.timetable.GetChooseTimetableTeacherItemsUseCase
import com.renvirix.domain.timetable.GetCurrentTimeTableUseCase
import com.renvirix.domain.timetable.GetTimetableItemsUseCase
import com.renvirix.domain.timetable.GetTimetableTypesUseCase
import com.renvirix.domain.timetable.SetCurrentTimetableUseCase
import com.renvirix.domain.timetable.SyncLessonTimesUseCase
import com.renvirix.domain.timetable.SyncTeacherAbsencesUseCase
import com.renvirix.domain.tracking.SendLogUseCase
import com.renvirix.domain.tracking.TrackErrorUseCase
import com.renvirix.domain.tracking.TrackEventUseCase
import com.renvirix.domain.tracking.TrackLastActivityUseCase
import com.renvirix.domain.user.ClearUserInfoUseCase
import com.renvirix.domain.user.ConfirmEmailUseCase
import com.renvirix.domain.user.GetSupportLoginCodeUseCase
import com.renvirix.domain.user.RemindThePasswordUseCase
import com.renvirix.domain.user.RequestDeleteAccountUseCase
import com.renvirix.domain.user.ResetPasswordUseCase
import com.renvirix.domain.user.SyncUserDataUseCase
import com.renvirix.domain.user.UpdateUserUseCase

import org.koin.dsl.module

/**
 * Koin module holding every use case. Each entry is a single: Koin builds it lazily on the first
 * request and then gives that same object to every caller for as long as the container lives. Any
 * state a use case keeps is therefore shared by every screen that injects it. Declaration order
 * means nothing here, because each get() runs only when its instance is first built. A binding can
 * depend on one declared further down, or in another module loaded into the same container. A
 * missing binding shows up only at runtime, on the first injection that needs it, not at compile
 * time.
 */
internal val useCaseModule = module {
    // The key of each binding is the type argument of single, here the concrete use-case class
    // itself. A caller that asks for a supertype or interface of it finds no binding unless that
    // type is also bound.
    single<HasUnreadDataFlowUseCase> { HasUnreadDataFlowUseCase(schoolRepository = get()) }
    single<UpdateUnreadDataUseCase> { UpdateUnreadDataUseCase(schoolInfoDataRepository = get()) }
    single<ClearUnreadStatusUseCase> { ClearUnreadStatusUseCase(schoolRepository = get()) }
    single<GetFuturePlanInfoUseCase> { GetFuturePlanInfoUseCase(schoolInfoDataRepository = get()) }
    single<SaveSignatureUseCase> { SaveSignatureUseCase(userRepository = get()) }
    single<GetCurrentUserInfoUseCase> { GetCurrentUserInfoUseCase(userInfoDataRepository = get()) }
    single<GetCurrentUserFlowUseCase> { GetCurrentUserFlowUseCase(userInfoDataRepository = get()) }
    single<RemindThePasswordUseCase> {
        RemindThePasswordUseCase(authRepository = get())
    }
    single<RequestDeleteAccountUseCase> {
        RequestDeleteAccountUseCase(
            authRepository = get()
        )
    }
    single<ConfirmEmailUseCase> { ConfirmEmailUseCase(authRepository = get()) }
    // The named argument only chooses the constructor parameter. get() infers what to fetch from
    // that parameter's declared type. So "repository = get()" fetches a different repository on
    // each line, depending on which use case is being built.
    single<GetFoxDriveItemsListUseCase> { GetFoxDriveItemsListUseCase(repository = get()) }
    single<GetFoxDriveItemUseCase> { GetFoxDriveItemUseCase(repository = get()) }
    single<GetFoxDriveFolderParticipantsUseCase> { GetFoxDriveFolderParticipantsUseCase(repository = get()) }
    single<GetFoxDriveSortingOrderUseCase> { GetFoxDriveSortingOrderUseCase(repository = get()) }
    single<GetPortfolioSortingOrderUseCase> { GetPortfolioSortingOrderUseCase(repository = get()) }

    single<ImportFolderUseCase> { ImportFolderUseCase(repository = get()) }
    single<ImportFolderRenameUseCase> { ImportFolderRenameUseCase(repository = get()) }
    single<SetFoxDriveSortingOrderUseCase> {
        SetFoxDriveSortingOrderUseCase(repository = get())
    }
    single<SetPortfolioSortingOrderUseCase> {
        SetPortfolioSortingOrderUseCase(repository = get())
    }

    single<UploadFileToFoxDriveUseCase> { UploadFileToFoxDriveUseCase(repository = get()) }

    single<RenameFoxDriveItemUseCase> { RenameFoxDriveItemUseCase(repository = get()) }
    single<DeleteFoxDriveItemUseCase> { DeleteFoxDriveItemUseCase(repository = get()) }
    single<GetDownloadFolderUrlUseCase> { GetDownloadFolderUrlUseCase(repository = get()) }

    single<DriveFolderUpdateLinkUseCase> {
        DriveFolderUpdateLinkUseCase(
            driveRepository = get()
        )
    }
    single<DriveFolderCreateLinkUseCase> {
        DriveFolderCreateLinkUseCase(
            driveRepository = get()
        )
    }
    single<DriveFolderGetLinkUseCase> { DriveFolderGetLinkUseCase(driveRepository = get()) }
    single<DriveFolderDeleteLinkUseCase> { DriveFolderDeleteLinkUseCase(driveRepository = get()) }
    single<GetFoxDriveItemFileUseCase> { GetFoxDriveItemFileUseCase(filesRepository = get()) }
    single<GetFoxDriveSizeUseCase> { GetFoxDriveSizeUseCase(repository = get()) }
    single<GetFoxDriveFolderParticipantIdsUseCase> { GetFoxDriveFolderParticipantIdsUseCase(repository = get()) }
    single<SaveFoxDriveFolderUseCase> {
        SaveFoxDriveFolderUseCase(driveRepository = get())
    }
    single<SavePortfolioSubfolderUseCase> {
        SavePortfolioSubfolderUseCase(driveRepository = get())
    }
    single<CreateFoxDriveLinkUseCase> { CreateFoxDriveLinkUseCase(repository = get()) }
    single<RequestDownloadAllUseCase> {
        RequestDownloadAllUseCase(repository = get())
    }
    single<UpdateFoxDriveLinkUseCase> { UpdateFoxDriveLinkUseCase(repository = get()) }
    single<CreateFoxDriveNoteUseCase> { CreateFoxDriveNoteUseCase(repository = get()) }
    single<UpdateFoxDriveNoteUseCase> { UpdateFoxDriveNoteUseCase(repository = get()) }
    single<GetFoxDriveLinkUseCase> {
        GetFoxDriveLinkUseCase(repository = get())
    }
    single<GetFoxDriveNoteUseCase> {
        GetFoxDriveNoteUseCase(repository = get())
    }
    single<GetFoxDriveFolderParticipantItemsUseCase> { GetFoxDriveFolderParticipantItemsUseCase(repository = get()) }
    single<SyncSchoolClassUseCase> { SyncSchoolClassUseCase(schoolClassRepository = get()) }
    single<GetOrganizationEmployeesTypeUseCase> { GetOrganizationEmployeesTypeUseCase(repository = get()) }
    single<GetOrganizationParticipantsTypeUseCase> { GetOrganizationParticipantsTypeUseCase(repository = get()) }
    single<GetTeachersAndPrincipalsToClassUseCase> { GetTeachersAndPrincipalsToClassUseCase(repository = get()) }
    single<GetCurrentTeacherToClassUseCase> { GetCurrentTeacherToClassUseCase(repository = get()) }
    single<GetTeacherToClassByUserIdUseCase> { GetTeacherToClassByUserIdUseCase(repository = get()) }
    single<CheckIsFeatureEnabledForClassUseCase> { CheckIsFeatureEnabledForClassUseCase(classRepository = get()) }
    single<CheckIsFeatureEnabledForSchoolUseCase> { CheckIsFeatureEnabledForSchoolUseCase(schoolRepository = get()) }
    single<ExpirationCheckFeatureEnabledForSchoolUseCase> { ExpirationCheckFeatureEnabledForSchoolUseCase(schoolRepository = get()) }
    single<IsSchoolClassBasicUseCase> { IsSchoolClassBasicUseCase(classRepository = get()) }
    single<IsSchoolClassPlusUseCase> { IsSchoolClassPlusUseCase(classRepository = get()) }
    single<IsSchoolClassPlusDemoUseCase> { IsSchoolClassPlusDemoUseCase(classRepository = get()) }
    single<IsSchoolClassPlusMaxDemoUseCase> { IsSchoolClassPlusMaxDemoUseCase(classRepository = get()) }
    single<CheckExpirationUseCase> { CheckExpirationUseCase(purchaseRepository = get()) }
    single<SetExpirationPopupSkipDateUseCase> { SetExpirationPopupSkipDateUseCase(purchaseRepository = get()) }
    single<SubmitPurchasedFeatureChangeRequestUseCase> { SubmitPurchasedFeatureChangeRequestUseCase(purchaseRepository = get()) }
    single<GetInventoryItemTypeUseCase> { GetInventoryItemTypeUseCase(inventoryRepository = get()) }
    single<GetTeacherToClassesUseCase> { GetTeacherToClassesUseCase(repository = get()) }
    single<GetTodayAbsenceMessagesUseCase> { GetTodayAbsenceMessagesUseCase(messagesRepository = get()) }
    single<GetMessageUseCase> { GetMessageUseCase(messagesRepository = get()) }
    single<SendMessageUseCase> { SendMessageUseCase(messagesRepository = get()) }
    single<UpdateMessageUseCase> { UpdateMessageUseCase(messagesRepository = get()) }

    single<GetCurrentSchoolName> { GetCurrentSchoolName(repository = get()) }
    single<GetConsultationsListUseCase> {
        GetConsultationsListUseCase(
            repository = get()
        )
    }
    single<GetConsultationAppointmentsListUseCase> {
        GetConsultationAppointmentsListUseCase(
            repository = get()
        )
    }
    single<GetAppointmentByIdUseCase> {
        GetAppointmentByIdUseCase(
            repository = get()
        )
    }
    single<GetConsultationByIdUseCase> {
        GetConsultationByIdUseCase(
            repository = get()
        )
    }
    single<GetHostDetailsByIdUseCase> {
        GetHostDetailsByIdUseCase(
            repository = get()
        )
    }
    single<GetHostSlotsByIdUseCase> {
        GetHostSlotsByIdUseCase(
            repository = get()
        )
    }
    single<GetHostSlotsPreviewUseCase> {
        GetHostSlotsPreviewUseCase(
            repository = get()
        )
    }
    single<SetHostAvailabilitiesUseCase> {
        SetHostAvailabilitiesUseCase(
            repository = get()
        )
    }
    single<GetVideoRoomLinkUseCase> { GetVideoRoomLinkUseCase(repository = get()) }
    single<TranslateConsultationInfoUseCase> {
        TranslateConsultationInfoUseCase(
            repository = get()
        )
    }

    single<GetMeetingSlotsByMeetingIdUseCase> {
        GetMeetingSlotsByMeetingIdUseCase(
            repository = get()
        )
    }
    single<BookMeetingSlotUseCase> { BookMeetingSlotUseCase(repository = get()) }
    single<GetMeetingUseCase> {
        GetMeetingUseCase(repository = get())
    }
    single<GetPupilUseCase> {
        GetPupilUseCase(repository = get())
    }
    single<GetPupilsFromClassUseCase> {
        GetPupilsFromClassUseCase(repository = get())
    }
    single<GetPupilParentsUseCase> {
        GetPupilParentsUseCase(repository = get())
    }
    single<UpdatePupilUseCase> {
        UpdatePupilUseCase(repository = get())
    }
    // The argument is positional, so get() asks for the type of the first constructor parameter.
    // Reordering that constructor changes which type is requested, even though this line still
    // compiles.
    single<GetCountryByNameUseCase> { GetCountryByNameUseCase(get()) }
    single<GetAllCountriesUseCase> { GetAllCountriesUseCase(get()) }
    single<CheckTokenUseCase> { CheckTokenUseCase(userRepository = get()) }
    single<ValidateInvitationCodeUseCase> {
        ValidateInvitationCodeUseCase(
            connectRepository = get()
        )
    }
    single<GetPupilByParentCodeUseCase> {
        GetPupilByParentCodeUseCase(
            connectRepository = get()
        )
    }
    // This use case takes another binding through getPupilByParentCode, so building it builds that
    // dependency first. Chains like this must never loop back to their start, or neither instance
    // could be constructed.
    single<IsEmailAlreadyUsedUseCase> {
        IsEmailAlreadyUsedUseCase(
            getPupilByParentCode = get(),
            userRepository = get()
        )
    }
    // tracker is resolved by type for each registration and connect use case. When that binding is
    // a single, they all report through one tracker.
    single<ConnectParentUseCase> { ConnectParentUseCase(repository = get(), tracker = get()) }
    single<ConnectTeacherUseCase> { ConnectTeacherUseCase(repository = get(), tracker = get()) }
    single<RegisterTeacherUseCase> { RegisterTeacherUseCase(repository = get(), tracker = get()) }
    single<RegisterParentUseCase> { RegisterParentUseCase(repository = get(), tracker = get()) }
    // getActiveRole is resolved only when LoginUseCase is first built. Its definition can
    // therefore sit below this line, or in another loaded module, without breaking startup.
    single<LoginUseCase> { LoginUseCase(userRepository = get(), getActiveRole = get()) }
    single<CreateDemoClassUseCase> { CreateDemoClassUseCase(userRepository = get()) }
    single<ResendDemoClassEmailUseCase> { ResendDemoClassEmailUseCase(userRepository = get()) }
    // Takes nothing from the container. It is still a single, so every caller shares one instance.
    single<GetPackageForInvitationCodeErrorUseCase> { GetPackageForInvitationCodeErrorUseCase() }
    single<CreateLeadUseCase> { CreateLeadUseCase(classRepository = get()) }
    // Needs both the class and the connect repository, while the neighbouring lead use cases take
    // only the class repository.
    single<GetLeadSubjectsUseCase> {
        GetLeadSubjectsUseCase(
            classRepository = get(),
            connectRepository = get()
        )
    }
    single<RejectGoStudentUseCase> { RejectGoStudentUseCase(classRepository = get()) }

    single<UpdateAlertScreenVisibilityUseCase> {
        UpdateAlertScreenVisibilityUseCase(
            settingsRepository = get()
        )
    }
    single<GetAlertScreenVisibilityUseCase> {
        GetAlertScreenVisibilityUseCase(
            settingsRepository = get()
        )
    }
    single<GetConversationsUseCase> { GetConversationsUseCase(repository = get()) }
    // prefs is a second dependency beside the repository. Both must be bound before this use case
    // is first injected.
    single<HasUnreadConversationUseCase> {
        HasUnreadConversationUseCase(
            repository = get(),
            prefs = get()
        )
    }
    single<GetConversationStatusUseCase> { GetConversationStatusUseCase(repository = get()) }
    single<MarkAsReadConversationUseCase> { MarkAsReadConversationUseCase(repository = get()) }
    single<SendConversationMessageUseCase> { SendConversationMessageUseCase(repository = get()) }
    single<EditConversationMessageUseCase> { EditConversationMessageUseCase(repository = get()) }
    single<DeleteConversationMessageUseCase> { DeleteConversationMessageUseCase(repository = get()) }
    single<SetConversationMembersReadonlyUseCase> {
        SetConversationMembersReadonlyUseCase(
            repository = get()
        )
    }
    single<GetConversationClassesUseCase> { GetConversationClassesUseCase(repository = get()) }
    single<GetAllConversationClassesUseCase> { GetAllConversationClassesUseCase(repository = get()) }
    single<DownloadConversationFileUseCase> { DownloadConversationFileUseCase(repository = get()) }
    single<GetConversationAttachmentFilesPreviewUseCase> {
        GetConversationAttachmentFilesPreviewUseCase(
            repository = get()
        )
    }
    single<GetConversationAttachmentFilesUseCase> {
        GetConversationAttachmentFilesUseCase(
            repository = get()
        )
    }
    single<GetConversationParticipantsUseCase> { GetConversationParticipantsUseCase(repository = get()) }
    single<GetConversationByIdUseCase> { GetConversationByIdUseCase(repository = get()) }
    single<CreateConversationUseCase> { CreateConversationUseCase(repository = get()) }
    single<GetConversationMessagesUseCase> { GetConversationMessagesUseCase(repository = get()) }
    single<EditConversationUseCase> { EditConversationUseCase(repository = get()) }
    single<ChangeIsConversationMutedUseCase> {
        ChangeIsConversationMutedUseCase(
            repository = get()
        )
    }
    single<ChangePinnedStatusUseCase> { ChangePinnedStatusUseCase(repository = get()) }
    single<CreateSmartClassChatUseCase> { CreateSmartClassChatUseCase(repository = get()) }
    single<UpdateMessageBannerVisibilityUseCase> {
        UpdateMessageBannerVisibilityUseCase(
            settingsRepository = get()
        )
    }
    single<GetMessageBannerVisibilityUseCase> {
        GetMessageBannerVisibilityUseCase(
            settingsRepository = get()
        )
    }
    single<GetConversationInfoUseCase> { GetConversationInfoUseCase(repository = get()) }
    single<LeaveConversationUseCase> { LeaveConversationUseCase(repository = get()) }
    single<CloseConversationUseCase> { CloseConversationUseCase(repository = get()) }
    single<OpenConversationUseCase> { OpenConversationUseCase(repository = get()) }
    single<DeleteConversationUseCase> { DeleteConversationUseCase(repository = get()) }
    single<DeleteConversationFileUseCase> { DeleteConversationFileUseCase(repository = get()) }
    // Unread status combines three repositories. All three must be bound, or building this use
    // case fails on its first injection.
    single<GetUnreadStatusUseCase> {
        GetUnreadStatusUseCase(
            messagesRepository = get(),
            schoolRepository = get(),
            conversationsRepository = get()
        )
    }
    single<GetSchoolInfoUseCase> { GetSchoolInfoUseCase(schoolInfoDataRepository = get()) }
    single<GetSchoolInfoItemAttachmentsUseCase> { GetSchoolInfoItemAttachmentsUseCase(schoolInfoDataRepository = get()) }
    single<GetSchoolInfoAttachmentUseCase> { GetSchoolInfoAttachmentUseCase(schoolInfoDataRepository = get()) }
    // Takes no dependencies, unlike IsTranslationAllowedByClassAdminUseCase below, which reads the
    // class repository.
    single<IsTranslationAllowedBySchoolAdminUseCase> { IsTranslationAllowedBySchoolAdminUseCase() }
    single<IsTranslationAllowedByClassAdminUseCase> { IsTranslationAllowedByClassAdminUseCase(schoolClassRepository = get()) }
    single<GetImportedFolderNameUseCase> { GetImportedFolderNameUseCase(repository = get()) }
    single<IsNeededShowTutorialUseCase> { IsNeededShowTutorialUseCase(userInfoDataRepository = get()) }
    single<GetActiveRoleUseCase> { GetActiveRoleUseCase(userInfoDataRepository = get()) }
    single<CurrentLanguageFlowUseCase> { CurrentLanguageFlowUseCase(userInfoDataRepository = get()) }
    single<IsParentRoleFlowUseCase> { IsParentRoleFlowUseCase(userInfoDataRepository = get()) }
    single<IsParentRoleUseCase> {
        IsParentRoleUseCase(
            userInfoDataRepository = get(),
            schoolClassRepository = get()
        )
    }
    single<IsTeacherRoleUseCase> {
        IsTeacherRoleUseCase(
            userInfoDataRepository = get(),
            schoolClassRepository = get()
        )
    }
    single<IsTeamSchoolClassUseCase> { IsTeamSchoolClassUseCase(organizationRepository = get()) }
    single<ResetCurrentClassAndPupilUseCase> { ResetCurrentClassAndPupilUseCase(userInfoDataRepository = get()) }
    single<SetInventoryIdsUseCase> { SetInventoryIdsUseCase(columnValueRepository = get()) }
    single<GetOrganizationRoleUseCase> { GetOrganizationRoleUseCase(repository = get()) }
    single<CurrentInventoryIdFlowUseCase> { CurrentInventoryIdFlowUseCase(columnValueRepository = get()) }
    single<CurrentInventoryFlowUseCase> { CurrentInventoryFlowUseCase(inventoriesRepository = get()) }
    single<GetInventoriesUseCase> { GetInventoriesUseCase(repository = get()) }
    // errorHandler and trackerRepository must both be bound before the first error is tracked.
    // Otherwise the first injection of this use case fails.
    single<TrackErrorUseCase> {
        TrackErrorUseCase(
            errorHandler = get(),
            trackerRepository = get()
        )
    }
    // logCollector is also injected into SendLogUseCase. If that binding is a single, events
    // tracked here and logs sent there go through one collector.
    single<TrackEventUseCase> {
        TrackEventUseCase(
            trackerRepository = get(),
            logCollector = get()
        )
    }
    // This resolves logCollector the same way TrackEventUseCase does. Both use cases therefore
    // receive whatever that one binding yields.
    single<SendLogUseCase> { SendLogUseCase(logCollector = get()) }
    // interval is taken from the container like any other dependency, so a binding of its
    // parameter type must be registered. An unqualified get() returns the default, unqualified
    // definition of that type.
    single<TrackLastActivityUseCase> {
        TrackLastActivityUseCase(
            trackerRepository = get(),
            interval = get()
        )
    }
    // All three repositories are resolved when this use case is first built, not when it runs.
    single<GetChildClassInfoUseCase> {
        GetChildClassInfoUseCase(
            messagesRepository = get(),
            schoolInfoRepository = get(),
            attendanceRepository = get()
        )
    }
    single<GetPupilsCheckListsUseCase> { GetPupilsCheckListsUseCase(repository = get()) }
    single<InitSyncWorkersUseCase> { InitSyncWorkersUseCase(workersRepository = get()) }
    single<GetExistingHolderUseCase> {
        GetExistingHolderUseCase(repository = get())
    }
    single<SetTranslatePermissionNotNeededUseCase> {
        SetTranslatePermissionNotNeededUseCase(
            schoolInfoDataRepository = get()
        )
    }
    single<IsTranslatePermissionNeededUseCase> {
        IsTranslatePermissionNeededUseCase(
            repository = get()
        )
    }
    single<UpdateCurrentSchoolOrgTypeUseCase> { UpdateCurrentSchoolOrgTypeUseCase(organizationRepository = get()) }
    single<GetCurrentSchoolOrgTypeUseCase> { GetCurrentSchoolOrgTypeUseCase(organizationRepository = get()) }
    single<SetCurrentTimetableUseCase> { SetCurrentTimetableUseCase(organizationRepository = get()) }
    single<GetCurrentTimeTableUseCase> { GetCurrentTimeTableUseCase(schoolRepository = get()) }
    single<GetMeetingVideoCallUseCase> {
        GetMeetingVideoCallUseCase(
            repository = get()
        )
    }
    single<SetIsHintShownUseCase> { SetIsHintShownUseCase(schoolInfoDataRepository = get()) }
    single<GetIsHintShownUseCase> { GetIsHintShownUseCase(schoolInfoRepository = get()) }
    single<GetNeedShowPrivateModeHintUseCase> { GetNeedShowPrivateModeHintUseCase(repository = get()) }
    single<SetSmartClassChatInfoShownUseCase> { SetSmartClassChatInfoShownUseCase(schoolInfoDataRepository = get()) }
    single<IsSmartClassChatInfoShownUseCase> { IsSmartClassChatInfoShownUseCase(schoolInfoDataRepository = get()) }
    single<GetTimetableTypesUseCase> { GetTimetableTypesUseCase(organizationRepository = get()) }
    single<GetChooseTimetableTeacherItemsUseCase> { GetChooseTimetableTeacherItemsUseCase(schoolInfoRepository = get()) }
    single<GetChooseTimetableClassItemsUseCase> { GetChooseTimetableClassItemsUseCase(schoolInfoRepository = get()) }
    single<GetTimetableItemsUseCase> { GetTimetableItemsUseCase(schoolInfoRepository = get()) }
    // userManager is resolved from the container. With a single binding, the same instance is
    // shared with IsReachedFeatureLimitUseCase and GetRemainingFeatureUnitsUseCase.
    single<GetUserRoleUseCase> {
        GetUserRoleUseCase(
            inventoryRepository = get(),
            userManager = get()
        )
    }
    // Needs both the user and the SSO repository bound. A missing one fails only when SSO login is
    // first injected.
    single<LoginWithSsoUseCase> { LoginWithSsoUseCase(userRepository = get(), ssoRepository = get()) }
    single<GetUntisSchoolsUseCase> {
        GetUntisSchoolsUseCase(
            untisRepository = get()
        )
    }
    single<GetUniventionSchoolsUseCase> {
        GetUniventionSchoolsUseCase(
            univentionRepository = get()
        )
    }
    // SSO registration takes tracker from the same binding as the other registration use cases.
    single<RegisterWithSsoUseCase> { RegisterWithSsoUseCase(repository = get(), tracker = get()) }
    single<SyncLessonTimesUseCase> { SyncLessonTimesUseCase(repository = get()) }
    single<UpdateUserUseCase> { UpdateUserUseCase(userRepository = get()) }
    single<ResetPasswordUseCase> { ResetPasswordUseCase(userRepository = get()) }
    single<GetSupportLoginCodeUseCase> { GetSupportLoginCodeUseCase(userRepository = get()) }
    // isParentRoleFlowUseCase comes from the container, so this receives the same single every
    // other injector of that type gets.
    single<GetFcmTokenFlowUseCase> {
        GetFcmTokenFlowUseCase(
            userInfoDataRepository = get(),
            isParentRoleFlowUseCase = get()
        )
    }
    // isParentRoleUseCase is likewise the shared single of its type.
    single<GetUntisLoginDataUseCase> {
        GetUntisLoginDataUseCase(
            userInfoDataRepository = get(),
            isParentRoleUseCase = get()
        )
    }
    single<ClearUserInfoUseCase> { ClearUserInfoUseCase(repository = get()) }
    single<SyncUserDataUseCase> { SyncUserDataUseCase(repository = get()) }
    single<SyncTeacherAbsencesUseCase> {
        SyncTeacherAbsencesUseCase(
            repository = get()
        )
    }
    // eventBus is also handed to GetParentTeacherMeetingsUseCase. When that binding is a single,
    // both use cases see the same bus.
    single<GetMessagesUseCase> {
        GetMessagesUseCase(
            repository = get(),
            eventBus = get()
        )
    }
    single<GetParentTeachersInterviewUseCase> { GetParentTeachersInterviewUseCase(repository = get()) }
    // This shares the eventBus binding with GetMessagesUseCase.
    single<GetParentTeacherMeetingsUseCase> {
        GetParentTeacherMeetingsUseCase(
            repository = get(),
            eventBus = get()
        )
    }
    single<GetUnreadMessagesInfoUseCase> { GetUnreadMessagesInfoUseCase(messagesRepository = get()) }
    single<MarkSystemMessageAsReadUseCase> { MarkSystemMessageAsReadUseCase(repository = get()) }
    // Marking messages read needs both the messages and the meetings repository. Both are resolved
    // when this use case is first built.
    single<MarkMessagesAsReadUseCase> {
        MarkMessagesAsReadUseCase(
            messagesRepository = get(),
            meetingsRepository = get()
        )
    }
    single<MarkMessageAsDoneUseCase> { MarkMessageAsDoneUseCase(repository = get()) }
    single<GetMeetingSlotsByUserIdUseCase> {
        GetMeetingSlotsByUserIdUseCase(
            repository = get()
        )
    }
    single<GetSystemMessagesUseCase> { GetSystemMessagesUseCase(repository = get()) }
    single<GetInternetConnectiveStatusFlowUseCase> {
        GetInternetConnectiveStatusFlowUseCase(
            internetConnectivityRepository = get()
        )
    }
    single<SetEmployeesParticipantsTypeUseCase> {
        SetEmployeesParticipantsTypeUseCase(
            organizationRepository = get()
        )
    }
    // activeRoleUseCase is resolved from the container next to the three repositories. All four
    // must be available before the header data is first requested.
    single<GetHeaderDataUseCase> {
        GetHeaderDataUseCase(
            userInfoDataRepository = get(),
            schoolRepository = get(),
            schoolClassRepository = get(),
            activeRoleUseCase = get()
        )
    }
    single<GetLastScreenFlowUseCase> { GetLastScreenFlowUseCase(userInfoRepository = get()) }
    single<SaveLastScreenUseCase> { SaveLastScreenUseCase(userInfoRepository = get()) }
    // fileAttachmentUseCase is another container binding. It is built, if needed, before this use
    // case is constructed.
    single<SaveMessageUseCase> {
        SaveMessageUseCase(
            messagesRepository = get(),
            fileAttachmentUseCase = get()
        )
    }
    single<SendSurveyOptionsUseCase> {
        SendSurveyOptionsUseCase(
            messagesRepository = get()
        )
    }
    single<SendSurveyQuestionsUseCase> {
        SendSurveyQuestionsUseCase(
            messagesRepository = get()
        )
    }
    single<GetSurveyQuestionsUseCase> {
        GetSurveyQuestionsUseCase(
            repository = get()
        )
    }
    single<GetSurveyQuestionUseCase> { GetSurveyQuestionUseCase(repository = get()) }
    single<GetSurveyQuestionAnswersUseCase> { GetSurveyQuestionAnswersUseCase(repository = get()) }
    single<GetSurveyOptionsUseCase> {
        GetSurveyOptionsUseCase(
            repository = get()
        )
    }
    single<SendSurveyParentAnswersUseCase> {
        SendSurveyParentAnswersUseCase(
            repository = get()
        )
    }
    // All four collaborators, including generateRandomId, are resolved from the container by
    // parameter type. Each needs a binding before this use case is first injected.
    single<SendMessageAfterSaveUseCase> {
        SendMessageAfterSaveUseCase(
            messagesRepository = get(),
            fileNamesUseCase = get(),
            instantMessageUseCase = get(),
            generateRandomId = get()
        )
    }
    single<LoadMessageAttachmentsUseCase> { LoadMessageAttachmentsUseCase(messagesRepository = get()) }
    single<IsUserMessageOwnerAndNotParent> {
        IsUserMessageOwnerAndNotParent(
            repository = get(),
            schoolClassRepository = get()
        )
    }
    single<GetMessageDetailsUseCase> { GetMessageDetailsUseCase(repository = get()) }
    single<MarkInstantMessagesAsReadUseCase> { MarkInstantMessagesAsReadUseCase(repository = get()) }
    single<SaveInstantMessageUseCase> {
        SaveInstantMessageUseCase(
            repository = get()
        )
    }
    single<GetMessageAnswersUseCase> { GetMessageAnswersUseCase(repository = get()) }
    single<EnableInstantMessagesUseCase> { EnableInstantMessagesUseCase(repository = get()) }
    single<SaveInstantMessageGroupUseCase> { SaveInstantMessageGroupUseCase(repository = get()) }
    single<GetInstantMessageTranslationUseCase> {
        GetInstantMessageTranslationUseCase(repository = get())
    }
    single<IsAbsenceExistsUseCase> {
        IsAbsenceExistsUseCase(teacherAbsencesDataRepository = get())
    }
    // uploadSignatureUseCase is resolved from the container alongside the two repositories. Any
    // binding that supplies it must not in turn need SignMessageUseCase, since the chain would
    // then loop.
    single<SignMessageUseCase> {
        SignMessageUseCase(
            messagesRepository = get(),
            schoolClassRepository = get(),
            uploadSignatureUseCase = get()
        )
    }
    single<SignSignatureMessageUseCase> {
        SignSignatureMessageUseCase(
            messagesRepository = get(),
            schoolClassRepository = get()
        )
    }
    single<UpdateAttendanceUseCase> { UpdateAttendanceUseCase(updateAttendanceRepository = get()) }
    single<DeleteSignatureMessageUseCase> { DeleteSignatureMessageUseCase(repository = get()) }
    single<ClearDataUseCase> {
        ClearDataUseCase(clearDataRepository = get())
    }
    single<HasAccessToClassUseCase> { HasAccessToClassUseCase(repository = get()) }
    single<HasAccessToSchoolUseCase> { HasAccessToSchoolUseCase(repository = get()) }
    // Takes no dependencies. It is kept as a single like the rest, so one instance serves all
    // callers.
    single<GetAppsIntegrationsEnabledUseCase> { GetAppsIntegrationsEnabledUseCase() }
    // Needs three repositories. Any one left unbound makes the first injection fail.
    single<GetUserRolesForSchoolUseCase> {
        GetUserRolesForSchoolUseCase(
            userInfoDataRepository = get(),
            organizationRepository = get(),
            schoolRepository = get()
        )
    }
    single<GetUserActorTypeUseCase> {
        GetUserActorTypeUseCase(
            userInfoDataRepository = get(),
            schoolClassRepository = get()
        )
    }
    single<GetVideoConferenceLinkUseCase> { GetVideoConferenceLinkUseCase(repository = get()) }
    // Uses the same userManager binding as GetUserRoleUseCase and GetRemainingFeatureUnitsUseCase.
    single<IsReachedFeatureLimitUseCase> {
        IsReachedFeatureLimitUseCase(
            userManager = get(),
            schoolClassRepository = get()
        )
    }
    // Uses the same userManager binding as IsReachedFeatureLimitUseCase.
    single<GetRemainingFeatureUnitsUseCase> {
        GetRemainingFeatureUnitsUseCase(
            userManager = get(),
            schoolClassRepository = get()
        )
    }
    single<UploadClassLogoUseCase> {
        UploadClassLogoUseCase(
            repository = get()
        )
    }
    single<SaveTeacherToClassUseCase> {
        SaveTeacherToClassUseCase(
            repository = get()
        )
    }
    single<UpdateSchoolClassUseCase> {
        UpdateSchoolClassUseCase(
            repository = get()
        )
    }
    single<GetPrincipalsToSchoolUseCase> {
        GetPrincipalsToSchoolUseCase(
            repository = get()
        )
    }
    single<DeleteClassLogoUseCase> {
        DeleteClassLogoUseCase(
            repository = get()
        )
    }
    single<SetNeedShowTutorialUseCase> { SetNeedShowTutorialUseCase(schoolInfoDataRepository = get()) }
    single<SetNewAppPopUpShownUseCase> { SetNewAppPopUpShownUseCase(schoolInfoDataRepository = get()) }
    single<IsNeedShowNewAppPopUpUseCase> { IsNeedShowNewAppPopUpUseCase(repository = get()) }
    single<GetSchoolClassUseCase> {
        GetSchoolClassUseCase(
            repository = get()
        )
    }
    single<GetPupilsListItemsUseCase> {
        GetPupilsListItemsUseCase(
            repository = get()
        )
    }
    single<IsMarkedNamesHiddenFlowUseCase> {
        IsMarkedNamesHiddenFlowUseCase(
            repository = get()
        )
    }
    single<UpdatePupilsListItemsUseCase> {
        UpdatePupilsListItemsUseCase(
            repository = get()
        )
    }
    single<SetIsMarkedNamesHiddenUseCase> {
        SetIsMarkedNamesHiddenUseCase(
            repository = get()
        )
    }
    single<SendReminderPupilsListUseCase> {
        SendReminderPupilsListUseCase(
            repository = get()
        )
    }
    single<SavePupilsListUseCase> {
        SavePupilsListUseCase(
            repository = get()
        )
    }
    single<SetPupilsListsPupilsIdsUseCase> {
        SetPupilsListsPupilsIdsUseCase(
            repository = get()
        )
    }
    single<ResetPupilsListsUseCase> {
        ResetPupilsListsUseCase(
            repository = get()
        )
    }
    single<DeletePupilsListsUseCase> {
        DeletePupilsListsUseCase(
            repository = get()
        )
    }
    single<ClearPupilsTableUseCase> {
        ClearPupilsTableUseCase(
            repository = get()
        )
    }
    single<GetTeachersToClassUseCase> {
        GetTeachersToClassUseCase(
            repository = get()
        )
    }
    single<GetTranslatedMessageUseCase> {
        GetTranslatedMessageUseCase(
            repository = get()
        )
    }
    single<CloseOrReopenPaymentUseCase> {
        CloseOrReopenPaymentUseCase(
            repository = get()
        )
    }
    single<GetMessageParticipantsUseCase> {
        GetMessageParticipantsUseCase(
            repository = get()
        )
    }
    single<SendMessageReminderUseCase> {
        SendMessageReminderUseCase(
            repository = get()
        )
    }
    single<ChangePaymentPaidAmountUseCase> {
        ChangePaymentPaidAmountUseCase(
            repository = get()
        )
    }
    single<PaymentMarkMemberAsUnpaidUseCase> {
        PaymentMarkMemberAsUnpaidUseCase(
            repository = get()
        )
    }
    single<GetMessageCoSendersUseCase> {
        GetMessageCoSendersUseCase(
            repository = get()
        )
    }
    single<GetColleaguesListItemsUseCase> {
        GetColleaguesListItemsUseCase(
            repository = get()
        )
    }
    single<GetServicesStatusUseCase> { GetServicesStatusUseCase(repository = get()) }
    single<CompareSchoolsInfoUseCase> { CompareSchoolsInfoUseCase(schoolRepository = get()) }
    single<GetMessagePaymentDetailsUseCase> {
        GetMessagePaymentDetailsUseCase(
            repository = get()
        )
    }
    single<GetPaymentMembersForTeacherUseCase> { GetPaymentMembersForTeacherUseCase(repository = get()) }
    single<GetPaymentMemberUseCase> { GetPaymentMemberUseCase(repository = get()) }
    single<GetPaymentMemberForParentUseCase> { GetPaymentMemberForParentUseCase(repository = get()) }
    single<GetPaymentRequestDetailsUseCase> { GetPaymentRequestDetailsUseCase(repository = get()) }
    single<GetPaymentRequestDetailsForParentUseCase> { GetPaymentRequestDetailsForParentUseCase(repository = get()) }
    single<GetSchoolProhibitedPropertiesWithSyncUseCase> { GetSchoolProhibitedPropertiesWithSyncUseCase(repository = get()) }
    single<GetSchoolProhibitedPropertiesByIdUseCase> {
        GetSchoolProhibitedPropertiesByIdUseCase(
            repository = get()
        )
    }
    single<SetCurrentSchoolProhibitedPropertiesUseCase> {
        SetCurrentSchoolProhibitedPropertiesUseCase(
            repository = get()
        )
    }
    single<GetCurrencyPaymentUseCase> { GetCurrencyPaymentUseCase(repository = get()) }
    single<GetFeedListUseCase> { GetFeedListUseCase(repository = get()) }
    single<GetClassNameForFeedUseCase> { GetClassNameForFeedUseCase(schoolClassRepository = get()) }
    single<LastSeenClassFeedFlowUseCase> { LastSeenClassFeedFlowUseCase(repository = get()) }
    single<LastSeenGlobalFeedFlowUseCase> { LastSeenGlobalFeedFlowUseCase(repository = get()) }
    single<UpdateLastSeenFeedUseCase> { UpdateLastSeenFeedUseCase(repository = get()) }
    single<SaveSeenFeedUseCase> { SaveSeenFeedUseCase(repository = get()) }
    // portfolioService is a second dependency next to the repository.
    // UpdatePortfolioSettingsUseCase resolves it from the same binding.
    single<GetPortfolioStatusClassUseCase> {
        GetPortfolioStatusClassUseCase(
            repository = get(),
            portfolioService = get()
        )
    }
    single<GetPortfolioSettingsUseCase> { GetPortfolioSettingsUseCase(repository = get()) }
    // Shares the portfolioService binding with GetPortfolioStatusClassUseCase.
    single<UpdatePortfolioSettingsUseCase> {
        UpdatePortfolioSettingsUseCase(
            repository = get(),
            portfolioService = get()
        )
    }
    single<DisablePortfolioClassUseCase> {
        DisablePortfolioClassUseCase(
            repository = get()
        )
    }
    single<GetClassRegionUseCase> { GetClassRegionUseCase(userInfoDataRepository = get()) }
    single<GetPortfolioUserInfoUseCase> {
        GetPortfolioUserInfoUseCase(
            repository = get()
        )
    }
    single<GetPortfolioUserInfoFlowUseCase> {
        GetPortfolioUserInfoFlowUseCase(
            repository = get()
        )
    }
    single<GetPortfolioDriveItemUseCase> { GetPortfolioDriveItemUseCase(repository = get()) }
    single<GetPortfolioDriveItemsListUseCase> {
        GetPortfolioDriveItemsListUseCase(
            filesRepository = get()
        )
    }
    single<IsPortfolioNewUploadsEmptyListUseCase> { IsPortfolioNewUploadsEmptyListUseCase(repository = get()) }
    single<GetPortfolioDefaultSettingsUseCase> { GetPortfolioDefaultSettingsUseCase(repository = get()) }
    single<ApprovePortfolioFileUseCase> { ApprovePortfolioFileUseCase(repository = get()) }
    single<ApprovePortfolioAllFilesUseCase> {
        ApprovePortfolioAllFilesUseCase(
            repository = get()
        )
    }
    single<DeletePortfolioFileUseCase> { DeletePortfolioFileUseCase(repository = get()) }
    single<DeletePortfolioAllFilesUseCase> {
        DeletePortfolioAllFilesUseCase(
            repository = get()
        )
    }
    single<CheckAccessForLinkUseCase> { CheckAccessForLinkUseCase(repository = get()) }
    single<SetSchoolUseCase> { SetSchoolUseCase(schoolRepository = get()) }
    single<GetFoxDriveItemToShareLinkUseCase> {
        GetFoxDriveItemToShareLinkUseCase(
            repository = get()
        )
    }
    single<MoveItemToFolderUseCase> { MoveItemToFolderUseCase(repository = get()) }
    single<GetPortfolioParentFolderIdUseCase> { GetPortfolioParentFolderIdUseCase(repository = get()) }
    single<TranslateConversationMessageUseCase> { TranslateConversationMessageUseCase(repository = get()) }
    single<GetActiveConversationParticipantsUseCase> { GetActiveConversationParticipantsUseCase(repository = get()) }
    single<GetActiveConversationParticipantUseCase> { GetActiveConversationParticipantUseCase(repository = get()) }
    single<AddConversationParticipantsUseCase> { AddConversationParticipantsUseCase(repository = get()) }
    single<ChangeParticipantRoleUseCase> { ChangeParticipantRoleUseCase(repository = get()) }
    single<RemoveFromConversationUseCase> { RemoveFromConversationUseCase(repository = get()) }
    single<SendConversationFileMessageUseCase> { SendConversationFileMessageUseCase(repository = get()) }
    single<AddUserGroupToChatUseCase> { AddUserGroupToChatUseCase(repository = get()) }
    single<AddUserGroupToChatStatusUseCase> { AddUserGroupToChatStatusUseCase(repository = get()) }
    single<StartSmartClassChatUseCase> { StartSmartClassChatUseCase(repository = get()) }
    single<GetActiveSmartClassChatUserGroupsUseCase> { GetActiveSmartClassChatUserGroupsUseCase(repository = get()) }
    single<GetActiveSmartClassChatUserGroupUsersUseCase> { GetActiveSmartClassChatUserGroupUsersUseCase(repository = get()) }
    single<RemoveGroupFromChatUseCase> { RemoveGroupFromChatUseCase(repository = get()) }
    single<GetNextClassAfterTeamClass> { GetNextClassAfterTeamClass(schoolClassRepository = get()) }
    single<GetOrganizationPaymentMethodUseCase> { GetOrganizationPaymentMethodUseCase(repository = get()) }
    single<GetAttendanceModuleStatusUseCase> { GetAttendanceModuleStatusUseCase(repository = get()) }
    single<GetClassRegisterAttendancesUseCase> { GetClassRegisterAttendancesUseCase(repository = get()) }
    single<GetAttendanceHistoryRecordsUseCase> { GetAttendanceHistoryRecordsUseCase(repository = get()) }
    single<EditAttendanceHistoryRecordUseCase> { EditAttendanceHistoryRecordUseCase(repository = get()) }
    single<StartAttendanceUseCase> { StartAttendanceUseCase(repository = get()) }
    single<EndAttendanceUseCase> { EndAttendanceUseCase(repository = get()) }
    single<DeleteAttendanceUseCase> { DeleteAttendanceUseCase(repository = get()) }
    single<CreateAttendanceHistoryRecordUseCase> { CreateAttendanceHistoryRecordUseCase(repository = get()) }
    single<GetClassRegisterAttendanceItemUseCase> { GetClassRegisterAttendanceItemUseCase(repository = get()) }
    single<GetAttendanceTypeUseCase> { GetAttendanceTypeUseCase(repository = get()) }
    single<GetHostSlotsUseCase> { GetHostSlotsUseCase(repository = get()) }
    single<BookAppointmentUseCase> { BookAppointmentUseCase(repository = get()) }
    single<CancelAppointmentUseCase> { CancelAppointmentUseCase(repository = get()) }
    single<CheckIsUserHasOnlyAdminRole> { CheckIsUserHasOnlyAdminRole(organizationRepository = get()) }
    // All three dependencies come from the container, two of them other use-case bindings.
    // Constructing this one first constructs any of those not yet built. Those singles are the
    // same objects every other injector of their type receives.
    single<IsTranslationsAllowedUseCase> {
        IsTranslationsAllowedUseCase(
            adminTranslationUseCase = get(),
            getUserActorTypeUseCase = get(),
            conversationRepository = get()
        )
    }
}
