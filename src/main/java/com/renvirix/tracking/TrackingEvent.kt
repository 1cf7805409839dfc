/*
 * Defines the fixed set of keys that TrackingClient.trackEvent writes to the log, as singleton
 * objects for screens and user actions plus two data classes whose key carries a feed item's key.
 * Each subclass passes its key string up to the name property, which is the only value the client
 * reads. The key strings, not the object names, are what appears in the log, so renaming an object
 * leaves its logged key unchanged.
 */
package com.renvirix.tracking

/**
 * Something the user did (an [Action]) or a screen the user opened (a [Screen]), as handed to
 * [TrackingClient.trackEvent]. [name] is the event's key in the log.
 */
sealed class TrackingEvent(val name: String) {

    /**
     * Objects print their key; the two data classes generate their own toString, so they print
     * their property instead.
     */
    override fun toString(): String = name

    /**
     * The prefix sets screen keys apart from action keys, e.g. Absences logs as "screen_absences".
     */
    sealed class Screen(name: String) : TrackingEvent("screen_$name") {
        object Absences : Screen("absences")
        object AddCode : Screen("add_code")
        object Admin : Screen("admin")
        object Answers : Screen("answers")
        object ClassSettings : Screen("class_settings")
        object ConversationInfoGeneral : Screen("conversation_info_general")
        object ConversationInfoMedia : Screen("conversation_info_media")
        object ConversationInfoParticipants : Screen("conversation_info_participants")
        object ConversationVideoRoom : Screen("conversation_video_room")
        object CreateCheckList : Screen("create_check_list")
        object CreateClass : Screen("create_class")
        object EditCheckList : Screen("edit_check_list")
        object EditMessage : Screen("edit_message")
        object PupilInfo : Screen("pupil_info")
        object PupilsList : Screen("pupils_list")
        object UserProfile : Screen("user_profile")
    }

    /**
     * Action names go through unchanged. For the two feed data classes a null key becomes empty,
     * so ActivityFeedAction(null) logs "activity_feed_action_" with a trailing underscore.
     */
    sealed class Action(name: String) : TrackingEvent(name) {
        /** A tap on an activity-feed item; [actionKey] names what the item led to. */
        data class ActivityFeedAction(val actionKey: String?) : Action("activity_feed_action_${actionKey.orEmpty()}")

        /** A tap on a promotion in the activity feed. */
        data class ActivityFeedPromotion(val promoKey: String?) : Action("activity_feed_promotion_${promoKey.orEmpty()}")

        object ChangeClassPicture : Action("change_class_picture")
        object CreateAccount : Action("create_account")
        object DeleteCheckList : Action("delete_check_list")
        /**
         * The drive actions log keys ending in "_drive", which differ from their object names.
         */
        object DeleteFileInFoxDrive : Action("delete_file_in_drive")
        object DeleteFolderInFoxDrive : Action("delete_folder_in_drive")
        object DoneMessage : Action("done_message")
        object DownloadFromFoxDrive : Action("download_from_drive")
        object EditPupilInternalNote : Action("edit_pupil_internal_note")
        object EditPupilNoteByParent : Action("edit_pupil_note_by_parent")
        object EditPupilNoteByTeacher : Action("edit_pupil_note_by_teacher")
        object FilterAbsence : Action("filter_absence")
        object FilterByTime : Action("filter_by_time")
        object GenerateSupportCode : Action("generate_support_code")
        object ManualRefreshFoxDrive : Action("manual_refresh_drive")
        object OpenAttachment : Action("open_attachment")
        object OpenClass : Action("open_class")
        object OpenPupil : Action("open_pupil")
        object OpenTeamClass : Action("open_team_class")
        object ParentsEveningBook : Action("parents_evening_book")
        object QuitRegistration : Action("quit_registration")
        object RenameFileInFoxDrive : Action("rename_file_in_drive")
        object RenameFolderInFoxDrive : Action("rename_folder_in_drive")
        object ResetCheckList : Action("reset_check_list")
        object SavePupilInfo : Action("save_pupil_info")
        object SearchPupil : Action("search_pupil")
        object SendAnswer : Action("send_answer")
        object SendConversationMessage : Action("send_conversation_message")
        object SendMessage : Action("send_message")
        object SignMessage : Action("sign_message")
        object TodoMessage : Action("todo_message")
        object TranslateMessage : Action("translate_message")
        object UploadToFoxDrive : Action("upload_to_drive")
    }
}
