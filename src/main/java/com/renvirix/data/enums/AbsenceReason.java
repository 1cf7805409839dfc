package com.renvirix.data.enums;

import com.renvirix.R;

/**
 * Reason given in an absence report; an absence message's content holds the value.
 */
public enum AbsenceReason {
    ILLNESS("Illness", R.string.absence_reason_illness),
    DOCTOR_APPOINTMENT("DoctorAppointment", R.string.absence_reason_doctor_appointment),
    FAMILY_REASONS("FamilyReasons", R.string.absence_reason_family),
    OTHER("Other", R.string.absence_reason_other);

    private final String value;
    private final int titleResId;

    AbsenceReason(String value, int titleResId) {
        this.value = value;
        this.titleResId = titleResId;
    }

    public String getValue() {
        return value;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Case-insensitive lookup by value or constant name; anything else gives OTHER.
     */
    public static AbsenceReason get(String value) {
        if (value != null) {
            String trimmed = value.trim();
            for (AbsenceReason reason : values()) {
                if (reason.value.equalsIgnoreCase(trimmed) || reason.name().equalsIgnoreCase(trimmed)) {
                    return reason;
                }
            }
        }
        return OTHER;
    }
}
