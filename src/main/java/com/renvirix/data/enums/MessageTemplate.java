package com.renvirix.data.enums;

import android.content.Context;

import com.renvirix.R;
import com.renvirix.common.Constants;

/**
 * Message templates. Each value equals the server's messageType (see Constants.MessageTemplate).
 * A template knows whether its date asks recipients to confirm attendance and how its date is
 * labelled.
 */
public enum MessageTemplate {
    APPOINTMENT(Constants.MessageTemplate.APPOINTMENT, true, R.string.template_date_label, R.string.template_date),
    EXCURSION(Constants.MessageTemplate.EXCURSION, true, R.string.template_date_label, R.string.template_date),
    MEETING(Constants.MessageTemplate.MEETING, true, R.string.template_date_label, R.string.template_date),
    ILLNESS(Constants.MessageTemplate.ILLNESS, false, R.string.template_date_label, R.string.template_date),
    BEHAVIOR(Constants.MessageTemplate.BEHAVIOR, false, R.string.template_date_label, R.string.template_date),
    EMERGENCY(Constants.MessageTemplate.EMERGENCY, false, R.string.template_date_label, R.string.template_date),
    HOMEWORK(Constants.MessageTemplate.HOMEWORK, false, R.string.template_due_date_label, R.string.template_due_date),
    EVENT(Constants.MessageTemplate.EVENT, true, R.string.template_date_label, R.string.template_date),
    SCHOOL_EVENT(Constants.MessageTemplate.SCHOOL_EVENT, true, R.string.template_date_label, R.string.template_date),
    TIMETABLE_CHANGE(Constants.MessageTemplate.TIMETABLE_CHANGE, false, R.string.template_date_label, R.string.template_date),
    LEAVING_TIME(Constants.MessageTemplate.LEAVING_TIME, false, R.string.template_date_label, R.string.template_date),
    ABSENCE(Constants.MessageTemplate.ABSENCE, false, R.string.template_date_label, R.string.template_date),
    PAYMENT(Constants.MessageTemplate.PAYMENT, false, R.string.template_due_date_label, R.string.template_due_date),
    MEDICAL(Constants.MessageTemplate.MEDICAL, false, R.string.template_date_label, R.string.template_date),
    SURVEY(Constants.MessageTemplate.SURVEY, false, R.string.template_due_date_label, R.string.template_due_date),
    UNDEFINED(Constants.MessageTemplate.UNDEFINED, true, R.string.template_date_label, R.string.template_date);

    private final String value;
    private final boolean attendanceRequired;
    private final int dateLabelRes;
    private final int dueDateLabelRes;

    MessageTemplate(String value, boolean attendanceRequired, int dateLabelRes, int dueDateLabelRes) {
        this.value = value;
        this.attendanceRequired = attendanceRequired;
        this.dateLabelRes = dateLabelRes;
        this.dueDateLabelRes = dueDateLabelRes;
    }

    public String getValue() {
        return value;
    }

    /**
     * The messageType stored for this template. It is the fixed server value, the same in every
     * language; the context is kept for the callers' form.
     */
    public String getEnumName(Context context) {
        return value;
    }

    /**
     * Whether a dated message of this template asks recipients to confirm attendance.
     */
    public boolean canAttendanceRequired() {
        return attendanceRequired;
    }

    /**
     * Label (without argument) shown in place of a missing date.
     */
    public int getDueDateLabelRes() {
        return dueDateLabelRes;
    }

    /**
     * Label with one %s argument for the message's date.
     */
    public int getDateLabelRes() {
        return dateLabelRes;
    }

    public static MessageTemplate getMessageTemplateByName(Context context, String name) {
        return getMessageTemplateByName(name);
    }

    /**
     * The template whose value equals the name, ignoring case; null for null or unknown names.
     */
    public static MessageTemplate getMessageTemplateByName(String name) {
        if (name == null) {
            return null;
        }
        for (MessageTemplate template : values()) {
            if (template.value.equalsIgnoreCase(name)) {
                return template;
            }
        }
        return null;
    }

    /**
     * The date label (one %s argument) for a messageType, or 0 when the name is no template.
     */
    public static int getAppointmentDateLabelResByName(Context context, String name) {
        MessageTemplate template = getMessageTemplateByName(name);
        return template == null ? 0 : template.dateLabelRes;
    }
}
