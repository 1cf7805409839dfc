/*
 * Maps each notification kind to a title and a topic string resource, both resolved through a
 * Context at call time. getTypeByName finds a type by comparing a given name with each localized
 * title, so whether it matches depends on the strings of the current locale.
 */
package com.renvirix.data.enums;

import android.content.Context;

import com.renvirix.R;

public enum NotificationType {
    GENERAL(R.string.notification_type_general, R.string.notification_topic_general),                    // '0'
    NEW_MESSAGE(R.string.notification_type_new_message, R.string.notification_topic_new_message),    // '1'
    SIGNATURE_REMINDER(R.string.notification_type_signature_reminder, R.string.notification_topic_reminder),    // '2'
    ALL_SIGNED(R.string.notification_type_all_signed, R.string.notification_topic_all_signed),            // '3'
    EVENT(R.string.notification_type_event, R.string.notification_topic_event),             // '4'
    CHANGED_MESSAGE(R.string.notification_type_changed_message, R.string.notification_changed_message),    // '5'
    ATTENDANCE_CHANGED(R.string.notification_type_changed_attendance, R.string.notification_changed_attendance),    // '6'
    /**
     * A topic of 0 means there is no topic, and getTopic returns "" for it instead of looking it
     * up.
     */
    RECIPIENT_READ(R.string.notification_type_recipient_read, 0),                                            // '7'

    CO_USER_SIGNED(R.string.notification_type_co_user_signed, R.string.notification_co_user_signed),    // '8'

    NEW_INSTANT_MESSAGE(R.string.notification_type_new_instant_message, R.string.notification_new_instant_message),    // '9'

    NEW_SYSTEM_MESSAGE(R.string.notification_type_new_system_message, R.string.notification_new_system_message),    // '10'

    // Parent Teacher Meeting
    PARENT_TEACHER_MEETING(R.string.notification_type_parent_teacher_meeting, R.string.parent_teacher_meeting),

    PUSH_PAYMENT_MARKED_PAID(R.string.notification_type_payment_marked_as_paid, R.string.notification_payment_marked_as_paid),

    PUSH_PAYMENT_MARKED_PART_PAID(R.string.notification_type_payment_marked_as_part_paid, R.string.partial_push_message),

    PUSH_PAYMENT_MARKED_NOT_PAID(R.string.notification_type_payment_marked_as_not_paid, R.string.notification_payment_marked_as_not_paid),

    PUSH_PAYMENT_REMINDER(R.string.notification_type_payment_reminder, R.string.notification_payment_reminder),

    PUSH_SERVICES_ACTIVATED(R.string.notification_type_services_activated, R.string.notification_services_activated),

    SCHOOL_INFO_ITEM_ADDED(R.string.school_info_item_added, R.string.app_name),

    ACTIVITY_FEED(R.string.new_activities, R.string.activity_feed),

    PUSH_NEW_CONVERSATION(R.string.new_conversation, R.string.you_was_added_to_conversation),

    PUSH_NEW_CONVERSATION_USERS(R.string.new_conversation_users, R.string.you_was_added_to_conversation),

    PUSH_NEW_CONVERSATION_MESSAGE(R.string.new_conversation_message, R.string.someone_wrote_smth_in_conversation),

    PUSH_CONVERSATION_MESSAGE_CHANGED(R.string.conversation_changed_message, 0);

    private final int titleRes;
    /**
     * String resource id, or 0 when there is none.
     */
    private final int topic;

    NotificationType(int titleRes, int topic) {
        this.titleRes = titleRes;
        this.topic = topic;
    }

    /**
     * The text follows the Context's current configuration, so the same entry can return different
     * strings in different locales.
     */
    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    public String getTopic(Context context) {
        // Checking for 0 first avoids Context.getString(0), which throws
        // Resources.NotFoundException because 0 is not a valid resource id.
        return topic == 0 ? "" : context.getString(topic);
    }

    public static NotificationType getTypeByName(Context context, String name) {
        // Scans in declaration order and returns the first title that matches when case is
        // ignored, so duplicate titles resolve to the earlier entry; every call resolves each
        // title again through the Context.
        for (NotificationType type : values()) {
            if (type.getTitle(context).equalsIgnoreCase(name)) {
                return type;
            }
        }
        // An unknown or null name falls back to NEW_MESSAGE, for example a title written in a
        // different locale.
        return NotificationType.NEW_MESSAGE;
    }
}
