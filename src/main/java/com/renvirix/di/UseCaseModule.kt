/*
 * Registers the app's domain use cases with Koin so that screens and other consumers can obtain
 * them by type. Every entry uses `single`, so each use case is built at most once per Koin
 * container, on first request, and that instance is handed to every later request. Entries take
 * three forms: a lambda that calls the constructor and fills each parameter with `get()`, a
 * prebuilt definition value passed as `definition`, or a lambda that forwards the scope and the
 * call parameters to a helper. Construction is deferred, so a dependency with no registration
 * fails only when the use case that needs it is first requested, not when this module loads.
 */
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
import com.renvirix.domain.classregister.AddClassRegisterRecordAttachmentsUseCase
import com.renvirix.domain.classregister.DeleteClassRegisterRecordAttachmentUseCase
import com.renvirix.domain.classregister.DownloadClassRegisterAttachmentUseCase
import com.renvirix.domain.classregister.GetClassRegisterRecordAttachmentsUseCase
import com.renvirix.domain.classregister.GetClassRegisterSubjectsUseCase
import com.renvirix.domain.classregister.GetClassRegisterWeekUseCase
import com.renvirix.domain.classregister.IsClassRegisterWeekApprovedUseCase
import com.renvirix.domain.classregister.SaveClassRegisterRecordUseCase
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
import com.renvirix.domain.consultations.DeleteConsultationUseCase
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
import com.renvirix.domain.consultations.SaveConsultationUseCase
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
 * The module is internal, so only code in the same compilation module can hand it to Koin. The
 * order of entries inside the block has no effect on resolution, because every `get()` runs when
 * its use case is first built, after all loaded modules are known. Each entry binds exactly one
 * type, and a second entry for the same type in any loaded module would compete with this one for
 * that type.
 */
internal val useCaseModule = module {
    // Named arguments tie each `get()` to a constructor parameter by name, but the requested type
    // still comes from that parameter's declared type. So `schoolRepository = get()` asks Koin for
    // whatever type the `schoolRepository` parameter declares. Named and positional forms resolve
    // identically; the named form only keeps the line readable if the constructor's parameters are
    // reordered.
    single<HasUnreadDataFlowUseCase> { HasUnreadDataFlowUseCase(schoolRepository = get()) }
    // A definition value moves the construction logic out of this block; Koin invokes it with the
    // resolving scope and the request's parameters. The type argument decides the lookup key:
    // whatever that value builds is reachable only as UpdateUnreadDataUseCase, and not under any
    // subtype or interface the built object may also have.
    single<UpdateUnreadDataUseCase>(definition = UpdateUnreadDataUseCaseDefinition)
    // The unread-status entries are separate singletons. If the repository they receive is itself
    // registered as a single, they share that one instance, so a write made through one use case
    // is visible to reads made through another.
    single<ClearUnreadStatusUseCase> { ClearUnreadStatusUseCase(schoolRepository = get()) }
    single<GetFuturePlanInfoUseCase> { GetFuturePlanInfoUseCase(schoolInfoDataRepository = get()) }
    // A positional `get()` infers the requested type from the constructor parameter at that
    // position. No qualifier is passed, so only an unqualified definition of that type can satisfy
    // it; a definition registered under a named qualifier would not be found by this lookup.
    single<SaveSignatureUseCase> { SaveSignatureUseCase(get()) }
    // As a singleton, this use case and anything it stores in its own fields live as long as the
    // container. A value cached inside it stays visible to every later caller unless the class
    // itself clears it.
    single<GetCurrentUserInfoUseCase> { GetCurrentUserInfoUseCase(get()) }
    single<GetCurrentUserFlowUseCase> { GetCurrentUserFlowUseCase(get()) }
    single<RemindThePasswordUseCase> { RemindThePasswordUseCase(get()) }
    single<RequestDeleteAccountUseCase> { RequestDeleteAccountUseCase(get()) }
    single<ConfirmEmailUseCase> { ConfirmEmailUseCase(get()) }
    // Two `get()` calls fill two constructor parameters, each resolved by its own declared type.
    // If both parameters declared the same singleton type, they would receive the same instance,
    // not two copies.
    single<GetFoxDriveItemsListUseCase> { GetFoxDriveItemsListUseCase(get(), get()) }
    single<GetFoxDriveItemUseCase> { GetFoxDriveItemUseCase(get(), get()) }
    // Three dependencies are resolved in the same positional way. Adding or removing a constructor
    // parameter makes this line fail to compile until the number of `get()` calls matches, which
    // keeps inline registrations in step with their classes.
    single<GetFoxDriveFolderParticipantsUseCase> { GetFoxDriveFolderParticipantsUseCase(get(), get(), get()) }
    // Both sorting-order getters name their parameter `repository`. Each one still receives
    // whatever type its own constructor declares, so the shared name does not imply a shared type.
    single<GetFoxDriveSortingOrderUseCase> { GetFoxDriveSortingOrderUseCase(repository = get()) }
    single<GetPortfolioSortingOrderUseCase> { GetPortfolioSortingOrderUseCase(repository = get()) }

    // The import pair each take two dependencies resolved positionally. Reordering constructor
    // parameters does not break these lines, because every `get()` infers its type from the
    // position it fills.
    single<ImportFolderUseCase> { ImportFolderUseCase(get(), get()) }
    single<ImportFolderRenameUseCase> { ImportFolderRenameUseCase(get(), get()) }
    // The setters and the getters above are distinct singleton instances. For a value set through
    // one to be read by the other, it has to be stored in the dependency they receive, not in the
    // use case objects themselves.
    single<SetFoxDriveSortingOrderUseCase> { SetFoxDriveSortingOrderUseCase(get()) }
    single<SetPortfolioSortingOrderUseCase> { SetPortfolioSortingOrderUseCase(get()) }

    // Definition values appear with upper- and lower-case names and with Definition or Factory
    // suffixes. Koin ignores the spelling; it only needs a value whose type is a definition
    // producing the bound type. None of these values is imported, so they are declared in this
    // package.
    single<UploadFileToFoxDriveUseCase>(definition = uploadFileToFoxDriveUseCaseDefinition)

    single<RenameFoxDriveItemUseCase> { RenameFoxDriveItemUseCase(get()) }
    single<DeleteFoxDriveItemUseCase> { DeleteFoxDriveItemUseCase(get()) }
    single<GetDownloadFolderUrlUseCase> { GetDownloadFolderUrlUseCase(get(), get()) }

    // Mixing forms within one feature makes no difference to consumers.
    // DriveFolderUpdateLinkUseCase is built inline from two dependencies, while its create, get
    // and delete siblings come from definition values. All four are looked up by type in the same
    // way.
    single<DriveFolderUpdateLinkUseCase> { DriveFolderUpdateLinkUseCase(get(), get()) }
    single<DriveFolderCreateLinkUseCase>(definition = DriveFolderCreateLinkUseCaseDefinition)
    // Although named a factory, this value is registered with `single`, so it runs at most once
    // per container and its result is reused. A fresh instance per request comes only from Koin's
    // `factory` keyword, which no entry in this block uses.
    single<DriveFolderGetLinkUseCase>(definition = DriveFolderGetLinkUseCaseFactory)
    single<DriveFolderDeleteLinkUseCase>(definition = DriveFolderDeleteLinkFactory)
    single<GetFoxDriveItemFileUseCase>(definition = GetFoxDriveItemFileFactory)
    single<GetFoxDriveSizeUseCase>(definition = GetFoxDriveSizeUseCaseDefinition)
    single<GetFoxDriveFolderParticipantIdsUseCase>(definition = GetFoxDriveFolderParticipantIdsUseCaseFactory)
    // The save, create, update and get entries for folders, links and notes are independent
    // bindings. Removing one leaves the others resolvable. A consumer that injects the removed
    // type fails with a missing-definition error, but only when that consumer is itself created.
    single<SaveFoxDriveFolderUseCase>(definition = SaveFoxDriveFolderUseCaseDefinition)
    single<SavePortfolioSubfolderUseCase>(definition = SavePortfolioSubfolderUseCaseDefinition)
    single<CreateFoxDriveLinkUseCase>(definition = CreateFoxDriveLinkUseCaseDefinition)
    single<RequestDownloadAllUseCase>(definition = RequestDownloadAllUseCaseDefinition)
    single<UpdateFoxDriveLinkUseCase>(definition = UpdateFoxDriveLinkUseCaseDefinition)
    single<CreateFoxDriveNoteUseCase>(definition = CreateFoxDriveNoteUseCaseDefinition)
    single<UpdateFoxDriveNoteUseCase>(definition = UpdateFoxDriveNoteUseCaseDefinition)
    single<GetFoxDriveLinkUseCase>(definition = GetFoxDriveLinkUseCaseDefinition)
    single<GetFoxDriveNoteUseCase>(definition = getFoxDriveNoteUseCaseDefinition)
    single<GetFoxDriveFolderParticipantItemsUseCase>(definition = getFoxDriveFolderParticipantItemsUseCaseDefinition)
    // From here the entries cover class and school data. Each lookup matches the exact bound type,
    // so a consumer asking for a supertype shared by several of these use cases would not be
    // matched by any of them.
    single<SyncSchoolClassUseCase>(definition = syncSchoolClassUseCaseDefinition)
    single<GetOrganizationEmployeesTypeUseCase>(definition = getOrganizationEmployeesTypeUseCaseDefinition)
    single<GetOrganizationParticipantsTypeUseCase>(definition = getOrganizationParticipantsTypeUseCaseDefinition)
    single<GetTeachersAndPrincipalsToClassUseCase>(definition = getTeachersAndPrincipalsToClassUseCaseDefinition)
    single<GetCurrentTeacherToClassUseCase>(definition = getCurrentTeacherToClassUseCaseDefinition)
    single<GetTeacherToClassByUserIdUseCase>(definition = getTeacherToClassByUserIdUseCaseDefinition)
    // Three separate types cover feature checks for a class, for a school, and for a school with
    // expiration. Injecting one never yields another, even if their classes are related, because
    // each entry is keyed by the type given in its angle brackets.
    single<CheckIsFeatureEnabledForClassUseCase>(definition = checkIsFeatureEnabledForClassUseCaseDefinition)
    single<CheckIsFeatureEnabledForSchoolUseCase>(definition = checkIsFeatureEnabledForSchoolUseCaseDefinition)
    single<ExpirationCheckFeatureEnabledForSchoolUseCase>(definition = expirationCheckFeatureEnabledForSchoolUseCaseDefinition)
    // Each class-tier check is its own binding. The definition names here mix lower- and
    // upper-case first letters. Kotlin identifiers are case-sensitive, so each reference has to
    // match its declaration exactly.
    single<IsSchoolClassBasicUseCase>(definition = isSchoolClassBasicUseCaseDefinition)
    single<IsSchoolClassPlusUseCase>(definition = isSchoolClassPlusUseCaseDefinition)
    single<IsSchoolClassPlusDemoUseCase>(definition = isSchoolClassPlusDemoUseCaseDefinition)
    single<IsSchoolClassPlusMaxDemoUseCase>(definition = IsSchoolClassPlusMaxDemoUseCaseDefinition)
    // Expiration checking, the pop-up skip date and feature change requests are separate
    // singletons. Anything one records for another to read must pass through their injected
    // dependencies.
    single<CheckExpirationUseCase>(definition = CheckExpirationUseCaseDefinition)
    single<SetExpirationPopupSkipDateUseCase>(definition = SetExpirationPopupSkipDateUseCaseDefinition)
    single<SubmitPurchasedFeatureChangeRequestUseCase>(definition = SubmitPurchasedFeatureChangeRequestUseCaseDefinition)
    // Inventory item type, teacher-to-class lists and the first message entries follow. Each one
    // is built from a value named after its type; the type argument, not the value's name, decides
    // what consumers must request.
    single<GetInventoryItemTypeUseCase>(definition = GetInventoryItemTypeUseCaseDefinition)
    single<GetTeacherToClassesUseCase>(definition = GetTeacherToClassesUseCaseDefinition)
    single<GetTodayAbsenceMessagesUseCase>(definition = GetTodayAbsenceMessagesUseCaseDefinition)
    single<GetMessageUseCase>(definition = GetMessageUseCaseDefinition)
    // Sending and updating messages are registered as distinct types. A consumer that needs both
    // injects both; Koin never substitutes one for the other.
    single<SendMessageUseCase>(definition = SendMessageUseCaseDefinition)
    single<UpdateMessageUseCase>(definition = UpdateMessageUseCaseDefinition)

    // Consultation entries begin here. GetCurrentSchoolName is bound under its own class name, so
    // consumers have to request exactly that type.
    single<GetCurrentSchoolName>(definition = GetCurrentSchoolNameDefinition)
    single<GetConsultationsListUseCase>(definition = GetConsultationsListUseCaseDefinition)
    single<GetConsultationAppointmentsListUseCase>(definition = GetConsultationAppointmentsListUseCaseDefinition)
    single<GetAppointmentByIdUseCase>(definition = GetAppointmentByIdUseCaseDefinition)
    single<GetConsultationByIdUseCase>(definition = GetConsultationByIdUseCaseDefinition)
    single<GetHostDetailsByIdUseCase>(definition = GetHostDetailsByIdUseCaseDefinition)
    single<GetHostSlotsByIdUseCase>(definition = GetHostSlotsByIdUseCaseDefinition)
    single<GetHostSlotsPreviewUseCase>(definition = GetHostSlotsPreviewUseCaseDefinition)
    single<SetHostAvailabilitiesUseCase>(definition = SetHostAvailabilitiesUseCaseDefinition)
    single<GetVideoRoomLinkUseCase>(definition = GetVideoRoomLinkUseCaseDefinition)
    single<TranslateConsultationInfoUseCase>(definition = TranslateConsultationInfoUseCaseDefinition)
    // Without a type argument, Koin binds this entry to the type the lambda returns, here the
    // concrete SaveConsultationUseCase. The three `get()` calls fill its constructor parameters in
    // order, each by its declared type.
    single { SaveConsultationUseCase(get(), get(), get()) }
    // This entry is likewise bound to the concrete class the lambda returns, with two dependencies
    // resolved by parameter type. An interface the class might implement is not registered by this
    // line.
    single { DeleteConsultationUseCase(get(), get()) }

    // Meeting and pupil entries follow. Each is a single, so one instance serves every screen that
    // asks for it for the life of the container.
    single<GetMeetingSlotsByMeetingIdUseCase>(definition = GetMeetingSlotsByMeetingIdUseCaseDefinition)
    single<BookMeetingSlotUseCase>(definition = BookMeetingSlotUseCaseDefinition)
    single<GetMeetingUseCase>(definition = GetMeetingUseCaseDefinition)
    single<GetPupilUseCase>(definition = GetPupilUseCaseDefinition)
    single<GetPupilsFromClassUseCase>(definition = GetPupilsFromClassUseCaseDefinition)
    single<GetPupilParentsUseCase>(definition = GetPupilParentsUseCaseDefinition)
    single<UpdatePupilUseCase>(definition = UpdatePupilUseCaseDefinition)
    // Country lookups by name and the full country list are separate bindings built from their own
    // definition values.
    single<GetCountryByNameUseCase>(definition = GetCountryByNameUseCaseDefinition)
    single<GetAllCountriesUseCase>(definition = GetAllCountriesUseCaseDefinition)
    // The token, invitation, registration and login entries are built from factory-named values,
    // yet all are singletons. The same instance serves every attempt, so anything specific to one
    // attempt has to travel in call arguments, because a stored field would be seen by the next
    // caller.
    single<CheckTokenUseCase>(definition = CheckTokenUseCaseFactory)
    single<ValidateInvitationCodeUseCase>(definition = ValidateInvitationCodeUseCaseFactory)
    single<GetPupilByParentCodeUseCase>(definition = GetPupilByParentCodeUseCaseFactory)
    single<IsEmailAlreadyUsedUseCase>(definition = IsEmailAlreadyUsedUseCaseFactory)
    single<ConnectParentUseCase>(definition = ConnectParentUseCaseFactory)
    single<ConnectTeacherUseCase>(definition = ConnectTeacherUseCaseFactory)
    single<RegisterTeacherUseCase>(definition = RegisterTeacherUseCaseFactory)
    single<RegisterParentUseCase>(definition = RegisterParentUseCaseFactory)
    single<LoginUseCase>(definition = LoginUseCaseFactory)
    // Demo class creation, resending its email and the invitation-error package lookup are three
    // distinct singletons with no ordering between them; each is built the first time something
    // requests it.
    single<CreateDemoClassUseCase>(definition = CreateDemoClassUseCaseFactory)
    single<ResendDemoClassEmailUseCase>(definition = ResendDemoClassEmailUseCaseFactory)
    single<GetPackageForInvitationCodeErrorUseCase>(definition = GetPackageForInvitationCodeErrorUseCaseFactory)
    // The lead creation, lead subjects and reject entries are separate bindings built from their
    // own values.
    single<CreateLeadUseCase>(definition = CreateLeadUseCaseFactory)
    single<GetLeadSubjectsUseCase>(definition = GetLeadSubjectsUseCaseFactory)
    single<RejectGoStudentUseCase>(definition = RejectGoStudentUseCaseFactory)

    // The update and read sides of alert screen visibility are built from differently named
    // values; the reader's value name drops the Get prefix. Renaming a type does not rename the
    // value that builds it, so both have to be kept in step by hand.
    single<UpdateAlertScreenVisibilityUseCase>(definition = UpdateAlertScreenVisibilityUseCaseFactory)
    single<GetAlertScreenVisibilityUseCase>(definition = AlertScreenVisibilityUseCaseFactory)
    // Conversation entries begin here. Listing, unread checks, status and read marking are
    // independent singletons resolved by exact type.
    single<GetConversationsUseCase>(definition = GetConversationsUseCaseDefinition)
    single<HasUnreadConversationUseCase>(definition = HasUnreadConversationUseCaseDefinition)
    single<GetConversationStatusUseCase>(definition = GetConversationStatusUseCaseDefinition)
    single<MarkAsReadConversationUseCase>(definition = MarkAsReadConversationUseCaseDefinition)
    single<SendConversationMessageUseCase>(definition = SendConversationMessageUseCaseDefinition)
    single<EditConversationMessageUseCase>(definition = EditConversationMessageUseCaseDefinition)
    single<DeleteConversationMessageUseCase>(definition = DeleteConversationMessageUseCaseDefinition)
    single<SetConversationMembersReadonlyUseCase>(definition = SetConversationMembersReadonlyUseCaseDefinition)
    single<GetConversationClassesUseCase>(definition = GetConversationClassesUseCaseDefinition)
    single<GetAllConversationClassesUseCase>(definition = GetAllConversationClassesUseCaseDefinition)
    // The file download and the two attachment listings are separate types. A screen that previews
    // attachments and then opens the full list injects two different use cases.
    single<DownloadConversationFileUseCase>(definition = DownloadConversationFileUseCaseDefinition)
    single<GetConversationAttachmentFilesPreviewUseCase>(definition = GetConversationAttachmentFilesPreviewUseCaseDefinition)
    single<GetConversationAttachmentFilesUseCase>(definition = GetConversationAttachmentFilesUseCaseDefinition)
    single<GetConversationParticipantsUseCase>(definition = GetConversationParticipantsUseCaseDefinition)
    single<GetConversationByIdUseCase>(definition = GetConversationByIdUseCaseDefinition)
    // From here the conversation entries use factory-named values. As everywhere in this block,
    // `single` means each value runs at most once and its product is reused.
    single<CreateConversationUseCase>(definition = CreateConversationUseCaseFactory)
    single<GetConversationMessagesUseCase>(definition = GetConversationMessagesUseCaseFactory)
    single<EditConversationUseCase>(definition = EditConversationUseCaseFactory)
    single<ChangeIsConversationMutedUseCase>(definition = ChangeIsConversationMutedUseCaseFactory)
    single<ChangePinnedStatusUseCase>(definition = ChangePinnedStatusUseCaseFactory)
    // Creating a smart class chat is registered apart from starting one further down. Each has its
    // own binding, so neither can be injected in place of the other.
    single<CreateSmartClassChatUseCase>(definition = CreateSmartClassChatUseCaseFactory)
    // The message banner's update and read use cases form a pair, like the alert screen pair
    // above. Shared visibility state has to live in what their values give them.
    single<UpdateMessageBannerVisibilityUseCase>(definition = UpdateMessageBannerVisibilityUseCaseFactory)
    single<GetMessageBannerVisibilityUseCase>(definition = GetMessageBannerVisibilityUseCaseFactory)
    single<GetConversationInfoUseCase>(definition = GetConversationInfoUseCaseFactory)
    single<LeaveConversationUseCase>(definition = LeaveConversationUseCaseFactory)
    single<CloseConversationUseCase>(definition = CloseConversationUseCaseFactory)
    single<OpenConversationUseCase>(definition = OpenConversationUseCaseFactory)
    single<DeleteConversationUseCase>(definition = DeleteConversationUseCaseFactory)
    single<DeleteConversationFileUseCase>(definition = DeleteConversationFileUseCaseFactory)
    // The unread-status use case sits among the conversation entries but is a separate type that
    // consumers request by its own class.
    single<GetUnreadStatusUseCase>(definition = GetUnreadStatusUseCaseFactory)
    // The school info entries cover the info itself, an item's attachments and a single
    // attachment, each as its own singleton.
    single<GetSchoolInfoUseCase>(definition = GetSchoolInfoUseCaseDefinition)
    single<GetSchoolInfoItemAttachmentsUseCase>(definition = GetSchoolInfoItemAttachmentsUseCaseDefinition)
    single<GetSchoolInfoAttachmentUseCase>(definition = GetSchoolInfoAttachmentUseCaseDefinition)
    // School-admin and class-admin translation checks are separate bindings. The combined
    // translation check is registered at the end of the block, under its own type.
    single<IsTranslationAllowedBySchoolAdminUseCase>(definition = IsTranslationAllowedBySchoolAdminUseCaseDefinition)
    single<IsTranslationAllowedByClassAdminUseCase>(definition = IsTranslationAllowedByClassAdminUseCaseDefinition)
    single<GetImportedFolderNameUseCase>(definition = GetImportedFolderNameUseCaseDefinition)
    single<IsNeededShowTutorialUseCase>(definition = IsNeededShowTutorialUseCaseDefinition)
    // The role entries come in flow and one-shot forms, such as IsParentRoleFlowUseCase and
    // IsParentRoleUseCase. They are distinct types, and a consumer gets the flow form only by
    // asking for that type.
    single<GetActiveRoleUseCase>(definition = GetActiveRoleUseCaseDefinition)
    single<CurrentLanguageFlowUseCase>(definition = CurrentLanguageFlowUseCaseDefinition)
    single<IsParentRoleFlowUseCase>(definition = IsParentRoleFlowUseCaseDefinition)
    single<IsParentRoleUseCase>(definition = IsParentRoleUseCaseDefinition)
    single<IsTeacherRoleUseCase>(definition = IsTeacherRoleUseCaseDefinition)
    single<IsTeamSchoolClassUseCase>(definition = IsTeamSchoolClassUseCaseDefinition)
    // Resetting the current class and pupil and setting inventory ids are ordinary singletons.
    // Registering them causes no reset; they act only when called.
    single<ResetCurrentClassAndPupilUseCase>(definition = ResetCurrentClassAndPupilUseCaseDefinition)
    single<SetInventoryIdsUseCase>(definition = SetInventoryIdsUseCaseDefinition)
    single<GetOrganizationRoleUseCase>(definition = GetOrganizationRoleUseCaseDefinition)
    // The current inventory id flow, the current inventory flow and the inventory list are three
    // bindings. A flow use case is also a single, so every collector obtains its flow from the
    // same instance; whether collectors share one upstream depends on how that class builds the
    // flow.
    single<CurrentInventoryIdFlowUseCase>(definition = CurrentInventoryIdFlowUseCaseDefinition)
    single<CurrentInventoryFlowUseCase>(definition = CurrentInventoryFlowUseCaseDefinition)
    single<GetInventoriesUseCase>(definition = GetInventoriesUseCaseDefinition)
    // The tracking entries for errors, events, logs and last activity are separate singletons, so
    // one screen can use one of them without the others being created.
    single<TrackErrorUseCase>(definition = TrackErrorUseCaseDefinition)
    single<TrackEventUseCase>(definition = TrackEventUseCaseDefinition)
    single<SendLogUseCase>(definition = SendLogUseCaseDefinition)
    single<TrackLastActivityUseCase>(definition = TrackLastActivityUseCaseDefinition)
    single<GetChildClassInfoUseCase>(definition = GetChildClassInfoUseCaseDefinition)
    single<GetPupilsCheckListsUseCase>(definition = GetPupilsCheckListsUseCaseDefinition)
    // The class register entries use the inline untyped form. Each is bound to its concrete class
    // and receives two dependencies by constructor parameter type, so a consumer has to inject the
    // concrete class itself.
    single { GetClassRegisterWeekUseCase(get(), get()) }
    single { GetClassRegisterSubjectsUseCase(get(), get()) }
    single { IsClassRegisterWeekApprovedUseCase(get(), get()) }
    single { SaveClassRegisterRecordUseCase(get(), get()) }
    single { GetClassRegisterRecordAttachmentsUseCase(get(), get()) }
    single { AddClassRegisterRecordAttachmentsUseCase(get(), get()) }
    single { DeleteClassRegisterRecordAttachmentUseCase(get(), get()) }
    single { DownloadClassRegisterAttachmentUseCase(get(), get()) }
    // Like every entry in this block, this use case is created lazily. Registering it runs none of
    // its code, and nothing in this module asks for it.
    single<InitSyncWorkersUseCase>(definition = InitSyncWorkersUseCaseDefinition)
    single<GetExistingHolderUseCase>(definition = GetExistingHolderUseCaseDefinition)
    // Setting and checking the translate-permission flag are separate instances. The flag the
    // setter writes reaches the checker only through their shared dependencies.
    single<SetTranslatePermissionNotNeededUseCase>(definition = SetTranslatePermissionNotNeededUseCaseDefinition)
    single<IsTranslatePermissionNeededUseCase>(definition = IsTranslatePermissionNeededUseCaseDefinition)
    single<UpdateCurrentSchoolOrgTypeUseCase>(definition = UpdateCurrentSchoolOrgTypeUseCaseDefinition)
    single<GetCurrentSchoolOrgTypeUseCase>(definition = GetCurrentSchoolOrgTypeUseCaseDefinition)
    // Setting and reading the current timetable form another setter and reader pair, with the same
    // rule that shared state lives outside the two instances.
    single<SetCurrentTimetableUseCase>(definition = SetCurrentTimetableUseCaseDefinition)
    single<GetCurrentTimeTableUseCase>(definition = GetCurrentTimeTableUseCaseDefinition)
    single<GetMeetingVideoCallUseCase>(definition = GetMeetingVideoCallUseCaseDefinition)
    // The hint entries, the private-mode hint check and the smart class chat info flags are small
    // singletons. Each is keyed by its own type, so similarly named setters and getters never
    // resolve to each other.
    single<SetIsHintShownUseCase>(definition = SetIsHintShownUseCaseDefinition)
    single<GetIsHintShownUseCase>(definition = GetIsHintShownUseCaseDefinition)
    single<GetNeedShowPrivateModeHintUseCase>(definition = GetNeedShowPrivateModeHintUseCaseDefinition)
    single<SetSmartClassChatInfoShownUseCase>(definition = SetSmartClassChatInfoShownUseCaseDefinition)
    single<IsSmartClassChatInfoShownUseCase>(definition = IsSmartClassChatInfoShownUseCaseDefinition)
    // The timetable type, teacher-choice, class-choice and item entries are independent; any one
    // can be requested without creating the others.
    single<GetTimetableTypesUseCase>(definition = GetTimetableTypesUseCaseDefinition)
    single<GetChooseTimetableTeacherItemsUseCase>(definition = GetChooseTimetableTeacherItemsUseCaseDefinition)
    single<GetChooseTimetableClassItemsUseCase>(definition = GetChooseTimetableClassItemsUseCaseDefinition)
    single<GetTimetableItemsUseCase>(definition = GetTimetableItemsUseCaseDefinition)
    single<GetUserRoleUseCase>(definition = GetUserRoleUseCaseDefinition)
    // SSO login, the school lookups used alongside it and SSO registration are separate bindings
    // built from their own values.
    single<LoginWithSsoUseCase>(definition = LoginWithSsoUseCaseDefinition)
    single<GetUntisSchoolsUseCase>(definition = GetUntisSchoolsUseCaseDefinition)
    single<GetUniventionSchoolsUseCase>(definition = GetUniventionSchoolsUseCaseDefinition)
    single<RegisterWithSsoUseCase>(definition = RegisterWithSsoUseCaseDefinition)
    // These entries wrap a helper call in a lambda, passing `this`, the Koin scope used for
    // further lookups, and `it`, the parameters the caller supplied. Because the entry is a
    // `single`, the parameters reach the helper only on the first request. For example, if one
    // consumer asks with `parametersOf(a)` and a later one with `parametersOf(b)`, both receive
    // the instance built from `a`.
    single<SyncLessonTimesUseCase> { SyncLessonTimesUseCaseDefinition(this, it) }
    single<UpdateUserUseCase> { UpdateUserUseCaseDefinition(this, it) }
    single<ResetPasswordUseCase> { ResetPasswordUseCaseDefinition(this, it) }
    single<GetSupportLoginCodeUseCase> { GetSupportLoginCodeUseCaseDefinition(this, it) }
    single<GetFcmTokenFlowUseCase> { GetFcmTokenFlowUseCaseDefinition(this, it) }
    single<GetUntisLoginDataUseCase> { GetUntisLoginDataUseCaseDefinition(this, it) }
    // Clearing user info and syncing user data are plain singletons built through the same
    // forwarding form. Calling one does not rebuild the other or any other entry here.
    single<ClearUserInfoUseCase> { ClearUserInfoUseCaseDefinition(this, it) }
    single<SyncUserDataUseCase> { SyncUserDataUseCaseDefinition(this, it) }
    single<SyncTeacherAbsencesUseCase> { SyncTeacherAbsencesUseCaseDefinition(this, it) }
    // The message list, interview, meeting, unread-info and read-marking entries also forward the
    // scope and parameters. Whatever parameters the first requester passes are fixed into the
    // instance for later requesters.
    single<GetMessagesUseCase> { GetMessagesUseCaseDefinition(this, it) }
    single<GetParentTeachersInterviewUseCase> { GetParentTeachersInterviewUseCaseDefinition(this, it) }
    single<GetParentTeacherMeetingsUseCase> { GetParentTeacherMeetingsUseCaseDefinition(this, it) }
    single<GetUnreadMessagesInfoUseCase> { GetUnreadMessagesInfoUseCaseDefinition(this, it) }
    single<MarkSystemMessageAsReadUseCase> { MarkSystemMessageAsReadUseCaseDefinition(this, it) }
    single<MarkMessagesAsReadUseCase> { MarkMessagesAsReadUseCaseDefinition(this, it) }
    single<MarkMessageAsDoneUseCase> { MarkMessageAsDoneUseCaseDefinition(this, it) }
    // The entries return to definition values, here with lower-case names. The value is looked up
    // by its exact identifier, so its case has to match its declaration.
    single<GetMeetingSlotsByUserIdUseCase>(definition = getMeetingSlotsByUserIdUseCaseDefinition)
    single<GetSystemMessagesUseCase>(definition = getSystemMessagesUseCaseDefinition)
    // The connectivity status flow is shared by every collector that injects it, because the use
    // case that produces it is a single.
    single<GetInternetConnectiveStatusFlowUseCase>(definition = getInternetConnectiveStatusFlowUseCaseDefinition)
    single<SetEmployeesParticipantsTypeUseCase>(definition = setEmployeesParticipantsTypeUseCaseDefinition)
    // The header data, last-screen flow and last-screen save entries are distinct. A screen saved
    // through one reaches the flow only through their shared dependencies.
    single<GetHeaderDataUseCase>(definition = getHeaderDataUseCaseDefinition)
    single<GetLastScreenFlowUseCase>(definition = getLastScreenFlowUseCaseDefinition)
    single<SaveLastScreenUseCase>(definition = saveLastScreenUseCaseDefinition)
    // The survey entries split sending and reading into separate types: options, questions, single
    // questions, answers and parent answers. Each can be requested alone.
    single<SaveMessageUseCase>(definition = saveMessageUseCaseDefinition)
    single<SendSurveyOptionsUseCase>(definition = sendSurveyOptionsUseCaseDefinition)
    single<SendSurveyQuestionsUseCase>(definition = sendSurveyQuestionsUseCaseDefinition)
    single<GetSurveyQuestionsUseCase>(definition = getSurveyQuestionsUseCaseDefinition)
    single<GetSurveyQuestionUseCase>(definition = getSurveyQuestionUseCaseDefinition)
    single<GetSurveyQuestionAnswersUseCase>(definition = getSurveyQuestionAnswersUseCaseDefinition)
    single<GetSurveyOptionsUseCase>(definition = getSurveyOptionsUseCaseDefinition)
    single<SendSurveyParentAnswersUseCase>(definition = SendSurveyParentAnswersUseCaseDefinition)
    // Sending after save is registered apart from saving and sending. Calling it does not create
    // the other two unless its own class asks for them.
    single<SendMessageAfterSaveUseCase>(definition = SendMessageAfterSaveUseCaseDefinition)
    // Attachment loading, the owner check, message details and instant read marking are
    // independent singletons in the messages area.
    single<LoadMessageAttachmentsUseCase>(definition = LoadMessageAttachmentsUseCaseDefinition)
    single<IsUserMessageOwnerAndNotParent>(definition = IsUserMessageOwnerAndNotParentDefinition)
    single<GetMessageDetailsUseCase>(definition = GetMessageDetailsUseCaseDefinition)
    single<MarkInstantMessagesAsReadUseCase>(definition = MarkInstantMessagesAsReadUseCaseDefinition)
    // The instant message entries cover saving a message or a group, answers, enabling the feature
    // and translation. Each is its own type, and the enable step is a separate instance from those
    // that save.
    single<SaveInstantMessageUseCase>(definition = SaveInstantMessageUseCaseDefinition)
    single<GetMessageAnswersUseCase>(definition = GetMessageAnswersUseCaseDefinition)
    single<EnableInstantMessagesUseCase>(definition = EnableInstantMessagesUseCaseDefinition)
    single<SaveInstantMessageGroupUseCase>(definition = SaveInstantMessageGroupUseCaseDefinition)
    single<GetInstantMessageTranslationUseCase>(definition = GetInstantMessageTranslationUseCaseDefinition)
    // The absence check, signing, signature signing, attendance update and signature deletion are
    // separate bindings; none depends on another through this module.
    single<IsAbsenceExistsUseCase>(definition = IsAbsenceExistsUseCaseDefinition)
    single<SignMessageUseCase>(definition = SignMessageUseCaseDefinition)
    single<SignSignatureMessageUseCase>(definition = SignSignatureMessageUseCaseDefinition)
    single<UpdateAttendanceUseCase>(definition = UpdateAttendanceUseCaseDefinition)
    single<DeleteSignatureMessageUseCase>(definition = DeleteSignatureMessageUseCaseDefinition)
    // Clearing data recreates no singleton. Instances already built here stay in the container, so
    // use cases that cache values keep them unless their own code clears them or the container is
    // rebuilt.
    single<ClearDataUseCase>(definition = ClearDataUseCaseDefinition)
    // Access checks for a class and for a school are two bindings. Consumers pick the scope of the
    // check by the type they request.
    single<HasAccessToClassUseCase>(definition = HasAccessToClassUseCaseDefinition)
    single<HasAccessToSchoolUseCase>(definition = HasAccessToSchoolUseCaseDefinition)
    // The integrations flag, school roles and actor type entries are read-side singletons built
    // from their own values.
    single<GetAppsIntegrationsEnabledUseCase>(definition = GetAppsIntegrationsEnabledUseCaseDefinition)
    single<GetUserRolesForSchoolUseCase>(definition = GetUserRolesForSchoolUseCaseDefinition)
    single<GetUserActorTypeUseCase>(definition = GetUserActorTypeUseCaseDefinition)
    single<GetVideoConferenceLinkUseCase>(definition = GetVideoConferenceLinkUseCaseDefinition)
    // Checking whether a feature limit is reached and reading the remaining units are separate
    // types. Both see the same counts only if they read them from the same dependency.
    single<IsReachedFeatureLimitUseCase>(definition = IsReachedFeatureLimitUseCaseDefinition)
    single<GetRemainingFeatureUnitsUseCase>(definition = GetRemainingFeatureUnitsUseCaseDefinition)
    // The class administration entries for the logo, teacher assignment, class update and
    // principals are independent. Uploading and deleting the logo are two types, not one.
    single<UploadClassLogoUseCase>(definition = UploadClassLogoUseCaseDefinition)
    single<SaveTeacherToClassUseCase>(definition = SaveTeacherToClassUseCaseDefinition)
    single<UpdateSchoolClassUseCase>(definition = UpdateSchoolClassUseCaseDefinition)
    single<GetPrincipalsToSchoolUseCase>(definition = GetPrincipalsToSchoolUseCaseDefinition)
    single<DeleteClassLogoUseCase>(definition = DeleteClassLogoUseCaseDefinition)
    // The tutorial and new-app pop-up entries form setter and reader pairs. The flag a setter
    // writes is seen by the reader only through storage they share.
    single<SetNeedShowTutorialUseCase>(definition = SetNeedShowTutorialUseCaseDefinition)
    single<SetNewAppPopUpShownUseCase>(definition = SetNewAppPopUpShownUseCaseDefinition)
    single<IsNeedShowNewAppPopUpUseCase>(definition = IsNeedShowNewAppPopUpUseCaseDefinition)
    single<GetSchoolClassUseCase>(definition = GetSchoolClassUseCaseDefinition)
    // The pupils list entries cover items, the hidden-names flag in flow and setter form, and
    // saving, resetting, deleting and clearing. Each is keyed by its own type, so a screen injects
    // exactly the operations it uses.
    single<GetPupilsListItemsUseCase>(definition = GetPupilsListItemsUseCaseDefinition)
    single<IsMarkedNamesHiddenFlowUseCase>(definition = IsMarkedNamesHiddenFlowUseCaseDefinition)
    single<UpdatePupilsListItemsUseCase>(definition = UpdatePupilsListItemsUseCaseDefinition)
    single<SetIsMarkedNamesHiddenUseCase>(definition = SetIsMarkedNamesHiddenUseCaseDefinition)
    single<SendReminderPupilsListUseCase>(definition = SendReminderPupilsListUseCaseDefinition)
    single<SavePupilsListUseCase>(definition = SavePupilsListUseCaseDefinition)
    single<SetPupilsListsPupilsIdsUseCase>(definition = SetPupilsListsPupilsIdsUseCaseDefinition)
    single<ResetPupilsListsUseCase>(definition = ResetPupilsListsUseCaseDefinition)
    single<DeletePupilsListsUseCase>(definition = DeletePupilsListsUseCaseDefinition)
    single<ClearPupilsTableUseCase>(definition = ClearPupilsTableUseCaseDefinition)
    single<GetTeachersToClassUseCase>(definition = GetTeachersToClassUseCaseDefinition)
    // Message translation, payment closing, participants, reminders and co-senders come from
    // factory-named values but are still singletons reused across requests.
    single<GetTranslatedMessageUseCase>(definition = GetTranslatedMessageUseCaseFactory)
    single<CloseOrReopenPaymentUseCase>(definition = CloseOrReopenPaymentUseCaseFactory)
    single<GetMessageParticipantsUseCase>(definition = GetMessageParticipantsUseCaseFactory)
    single<SendMessageReminderUseCase>(definition = SendMessageReminderUseCaseFactory)
    single<ChangePaymentPaidAmountUseCase>(definition = ChangePaymentPaidAmountUseCaseFactory)
    single<PaymentMarkMemberAsUnpaidUseCase>(definition = PaymentMarkMemberAsUnpaidUseCaseFactory)
    single<GetMessageCoSendersUseCase>(definition = GetMessageCoSendersUseCaseFactory)
    // The colleagues list, services status and school info comparison are standalone bindings with
    // no order between them.
    single<GetColleaguesListItemsUseCase>(definition = GetColleaguesListItemsUseCaseFactory)
    single<GetServicesStatusUseCase>(definition = GetServicesStatusUseCaseFactory)
    single<CompareSchoolsInfoUseCase>(definition = CompareSchoolsInfoUseCaseFactory)
    // The payment entries separate teacher and parent views into distinct types, such as
    // GetPaymentMemberUseCase and GetPaymentMemberForParentUseCase. Requesting one never yields
    // the other.
    single<GetMessagePaymentDetailsUseCase>(definition = GetMessagePaymentDetailsUseCaseFactory)
    single<GetPaymentMembersForTeacherUseCase>(definition = GetPaymentMembersForTeacherUseCaseFactory)
    single<GetPaymentMemberUseCase>(definition = GetPaymentMemberUseCaseFactory)
    single<GetPaymentMemberForParentUseCase>(definition = GetPaymentMemberForParentUseCaseFactory)
    single<GetPaymentRequestDetailsUseCase>(definition = GetPaymentRequestDetailsFactory)
    single<GetPaymentRequestDetailsForParentUseCase>(definition = GetPaymentRequestDetailsForParentFactory)
    // Prohibited properties can be fetched with sync, fetched by id, or set as current. Three
    // bindings keep these paths apart.
    single<GetSchoolProhibitedPropertiesWithSyncUseCase>(definition = GetSchoolProhibitedPropertiesWithSyncFactory)
    single<GetSchoolProhibitedPropertiesByIdUseCase>(definition = GetSchoolProhibitedPropertiesByIdFactory)
    single<SetCurrentSchoolProhibitedPropertiesUseCase>(definition = SetCurrentSchoolProhibitedPropertiesFactory)
    single<GetCurrencyPaymentUseCase>(definition = GetCurrencyPaymentFactory)
    // The feed entries cover the list, the class name, the last-seen flows for class and global
    // feeds, and the updates to them. The flows report a change only if the update use cases write
    // to what the flows read.
    single<GetFeedListUseCase>(definition = GetFeedListFactory)
    single<GetClassNameForFeedUseCase>(definition = GetClassNameForFeedFactory)
    single<LastSeenClassFeedFlowUseCase>(definition = LastSeenClassFeedFlowFactory)
    single<LastSeenGlobalFeedFlowUseCase>(definition = LastSeenGlobalFeedFlowFactory)
    single<UpdateLastSeenFeedUseCase>(definition = UpdateLastSeenFeedFactory)
    single<SaveSeenFeedUseCase>(definition = SaveSeenFeedFactory)
    // The portfolio entries cover status, settings, user info in flow and one-shot form, drive
    // items, default settings, and approving or deleting one or all files. Each is a separate
    // singleton.
    single<GetPortfolioStatusClassUseCase>(definition = GetPortfolioStatusClassFactory)
    single<GetPortfolioSettingsUseCase>(definition = GetPortfolioSettingsUseCaseDefinition)
    single<UpdatePortfolioSettingsUseCase>(definition = UpdatePortfolioSettingsUseCaseDefinition)
    single<DisablePortfolioClassUseCase>(definition = DisablePortfolioClassUseCaseDefinition)
    single<GetClassRegionUseCase>(definition = GetClassRegionUseCaseDefinition)
    single<GetPortfolioUserInfoUseCase>(definition = GetPortfolioUserInfoUseCaseDefinition)
    single<GetPortfolioUserInfoFlowUseCase>(definition = GetPortfolioUserInfoFlowUseCaseDefinition)
    single<GetPortfolioDriveItemUseCase>(definition = GetPortfolioDriveItemUseCaseDefinition)
    single<GetPortfolioDriveItemsListUseCase>(definition = GetPortfolioDriveItemsListUseCaseDefinition)
    single<IsPortfolioNewUploadsEmptyListUseCase>(definition = IsPortfolioNewUploadsEmptyListUseCaseDefinition)
    single<GetPortfolioDefaultSettingsUseCase>(definition = GetPortfolioDefaultSettingsUseCaseDefinition)
    single<ApprovePortfolioFileUseCase>(definition = ApprovePortfolioFileUseCaseDefinition)
    single<ApprovePortfolioAllFilesUseCase>(definition = ApprovePortfolioAllFilesUseCaseDefinition)
    single<DeletePortfolioFileUseCase>(definition = DeletePortfolioFileUseCaseDefinition)
    single<DeletePortfolioAllFilesUseCase>(definition = DeletePortfolioAllFilesUseCaseDefinition)
    // Link access checks, setting the school, share links, moving items and the portfolio parent
    // folder lookup are independent bindings.
    single<CheckAccessForLinkUseCase>(definition = CheckAccessForLinkUseCaseFactory)
    single<SetSchoolUseCase>(definition = SetSchoolUseCaseFactory)
    single<GetFoxDriveItemToShareLinkUseCase>(definition = GetFoxDriveItemToShareLinkUseCaseFactory)
    single<MoveItemToFolderUseCase>(definition = MoveItemToFolderUseCaseFactory)
    single<GetPortfolioParentFolderIdUseCase>(definition = GetPortfolioParentFolderIdUseCaseFactory)
    // Conversation participant entries cover translation, active participants in list and single
    // form, adding, role changes, removal and file messages. Each resolves by its own type.
    single<TranslateConversationMessageUseCase>(definition = TranslateConversationMessageUseCaseFactory)
    single<GetActiveConversationParticipantsUseCase>(definition = GetActiveConversationParticipantsUseCaseFactory)
    single<GetActiveConversationParticipantUseCase>(definition = GetActiveConversationParticipantUseCaseFactory)
    single<AddConversationParticipantsUseCase>(definition = AddConversationParticipantsUseCaseFactory)
    single<ChangeParticipantRoleUseCase>(definition = ChangeParticipantRoleUseCaseFactory)
    single<RemoveFromConversationUseCase>(definition = RemoveFromConversationUseCaseFactory)
    single<SendConversationFileMessageUseCase>(definition = SendConversationFileMessageUseCaseFactory)
    // Adding a user group to a chat and reading that action's status are separate types; the
    // status use case can be requested without the add use case.
    single<AddUserGroupToChatUseCase>(definition = AddUserGroupToChatUseCaseFactory)
    single<AddUserGroupToChatStatusUseCase>(definition = AddUserGroupToChatStatusUseCaseFactory)
    // The smart class chat entries for starting, listing active groups and their users, and
    // removing a group are independent singletons.
    single<StartSmartClassChatUseCase>(definition = StartSmartClassChatUseCaseDefinition)
    single<GetActiveSmartClassChatUserGroupsUseCase>(definition = GetActiveSmartClassChatUserGroupsUseCaseDefinition)
    single<GetActiveSmartClassChatUserGroupUsersUseCase>(definition = GetActiveSmartClassChatUserGroupUsersUseCaseDefinition)
    single<RemoveGroupFromChatUseCase>(definition = RemoveGroupFromChatUseCaseDefinition)
    // GetNextClassAfterTeamClass is bound under that exact class name. The organization payment
    // method entry after it is unrelated to it.
    single<GetNextClassAfterTeamClass>(definition = GetNextClassAfterTeamClassDefinition)
    single<GetOrganizationPaymentMethodUseCase>(definition = GetOrganizationPaymentMethodUseCaseDefinition)
    // The attendance entries cover module status, register attendances, history records, editing,
    // starting, ending, deleting and creating records, single items and types. Starting and ending
    // are separate instances, so any link between a started and an ended attendance has to be kept
    // in what they receive.
    single<GetAttendanceModuleStatusUseCase>(definition = GetAttendanceModuleStatusUseCaseDefinition)
    single<GetClassRegisterAttendancesUseCase>(definition = GetClassRegisterAttendancesUseCaseDefinition)
    single<GetAttendanceHistoryRecordsUseCase>(definition = GetAttendanceHistoryRecordsUseCaseDefinition)
    single<EditAttendanceHistoryRecordUseCase>(definition = EditAttendanceHistoryRecordUseCaseDefinition)
    single<StartAttendanceUseCase>(definition = StartAttendanceUseCaseDefinition)
    single<EndAttendanceUseCase>(definition = EndAttendanceUseCaseDefinition)
    single<DeleteAttendanceUseCase>(definition = DeleteAttendanceUseCaseDefinition)
    single<CreateAttendanceHistoryRecordUseCase>(definition = CreateAttendanceHistoryRecordUseCaseDefinition)
    single<GetClassRegisterAttendanceItemUseCase>(definition = GetClassRegisterAttendanceItemUseCaseDefinition)
    single<GetAttendanceTypeUseCase>(definition = GetAttendanceTypeUseCaseDefinition)
    // Host slots, booking and cancelling appointments are three bindings, separate from the
    // consultation and meeting entries above.
    single<GetHostSlotsUseCase>(definition = GetHostSlotsUseCaseDefinition)
    single<BookAppointmentUseCase>(definition = BookAppointmentUseCaseDefinition)
    single<CancelAppointmentUseCase>(definition = CancelAppointmentUseCaseDefinition)
    // The admin-only role check and the combined translation check close the block. A new use case
    // can be added at any position, because order has no effect; adding a type that is already
    // registered would make two entries compete for that type.
    single<CheckIsUserHasOnlyAdminRole>(definition = CheckIsUserHasOnlyAdminRoleDefinition)
    single<IsTranslationsAllowedUseCase>(definition = IsTranslationsAllowedUseCaseDefinition)
}
