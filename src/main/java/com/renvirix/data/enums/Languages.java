package com.renvirix.data.enums;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Languages offered for the app and for translations, as maps from language code to the
 * language's own name (the title shown in the chooser).
 */
public final class Languages {

    /** Languages the app itself is offered in. */
    public static final LinkedHashMap<String, String> app = titles("de", "en");

    /** Languages messages can be translated into. */
    public static final LinkedHashMap<String, String> translation = titles(
            "de", "en", "ar", "bs", "cs", "es", "fa", "fr", "hr", "hu", "it", "pl", "pt", "ro",
            "ru", "sk", "sl", "sq", "sr", "tr", "uk");

    private Languages() {
    }

    private static LinkedHashMap<String, String> titles(String... codes) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String code : codes) {
            map.put(code, getTitle(code));
        }
        return map;
    }

    /**
     * The language's own name with a capital first letter, e.g. "Deutsch" for "de".
     */
    public static String getTitle(String code) {
        Locale locale = new Locale(code);
        String name = locale.getDisplayLanguage(locale);
        if (name == null || name.isEmpty()) {
            return code;
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * The code whose title equals the given title (ignoring case), or "" when none does.
     */
    public static String getCodeByTitle(Context context, String title) {
        if (title == null) {
            return "";
        }
        for (Map<String, String> map : new Map[]{app, translation}) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue().equalsIgnoreCase(title)) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }
}
