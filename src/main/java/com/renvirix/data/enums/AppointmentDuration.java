package com.renvirix.data.enums;

import com.renvirix.R;

/**
 * Length of one consultation appointment slot in minutes. OTHER means a length the teacher types
 * in; its value is 0 and its label takes no argument.
 */
public enum AppointmentDuration {
    QUARTER(15, R.string.duration_minutes),
    HALF(30, R.string.duration_minutes),
    THREE_QUARTERS(45, R.string.duration_minutes),
    HOUR(60, R.string.duration_minutes),
    OTHER(0, R.string.other_duration);

    private final int value;
    private final int res;

    AppointmentDuration(int value, int res) {
        this.value = value;
        this.res = res;
    }

    public int getValue() {
        return value;
    }

    public int getRes() {
        return res;
    }

    /**
     * The preset with exactly these minutes, or OTHER.
     */
    public static AppointmentDuration get(int minutes) {
        for (AppointmentDuration duration : values()) {
            if (duration != OTHER && duration.value == minutes) {
                return duration;
            }
        }
        return OTHER;
    }
}
