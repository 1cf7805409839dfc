package com.renvirix.data.enums;

import com.renvirix.R;

/**
 * Kind of a survey question. The server keeps a type and a multi-select flag; single and multiple
 * choice share the type and differ by the flag. The declaration order is the order of the type
 * picker.
 */
public enum QuestionType {
    SINGLE_CHOICE("Choice", false, R.string.survey_question_single_choice),
    MULTIPLE_CHOICE("Choice", true, R.string.survey_question_multiple_choice),
    PLAIN_TEXT("Text", false, R.string.survey_question_plain_text);

    private final String value;
    private final boolean allowMultiSelect;
    private final int res;

    QuestionType(String value, boolean allowMultiSelect, int res) {
        this.value = value;
        this.allowMultiSelect = allowMultiSelect;
        this.res = res;
    }

    public String getValue() {
        return value;
    }

    public boolean getAllowMultiSelect() {
        return allowMultiSelect;
    }

    public int getRes() {
        return res;
    }

    /**
     * A text type gives PLAIN_TEXT whatever the flag; any other type is a choice, multiple when
     * the flag is set.
     */
    public static QuestionType get(String value, boolean allowMultiSelect) {
        if (PLAIN_TEXT.value.equalsIgnoreCase(value)) {
            return PLAIN_TEXT;
        }
        return allowMultiSelect ? MULTIPLE_CHOICE : SINGLE_CHOICE;
    }

    /**
     * The type at this picker position; out-of-range positions give SINGLE_CHOICE.
     */
    public static QuestionType getByPosition(int position) {
        QuestionType[] types = values();
        if (position < 0 || position >= types.length) {
            return SINGLE_CHOICE;
        }
        return types[position];
    }
}
