package com.renvirix.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvirix.R;
import com.renvirix.common.Constants;
import com.renvirix.data.entities.Users;
import com.renvirix.data.enums.RoleType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Synchronous access to the session settings for the facades and the older Java screens. It reads
 * and writes the same SharedPreferences file ("Settings"), keys and formats as
 * SettingsLocalDataSource, so the use cases (SettingsRepository) and this class see one session:
 * role = RoleType value, tokens = Gson map RoleType to token, user = Gson JSON of Users.
 * context is set by SettingsFacade_ before any method runs.
 */
public class SettingsFacade {

    /** SharedPreferences key that overrides the string resource backend_base_url. */
    public static final String KEY_BACKEND_BASE_URL = "backend_base_url";

    private static final String KEY_MARKED_NAMES_HIDDEN = "isMarkedNamesHidden";
    private static final String KEY_CONSULTATION_APPOINTMENTS_FILTER = "isClassView";
    private static final String KEY_GO_STUDENT_ADVERTISING_TIME = "goStudentAdvertisingTime";

    protected Context context;

    /** The base URL override last seen in this process (see getBackendBaseUrl). */
    private static volatile String backendBaseUrlOverride;

    /** The facade made last (SettingsFacade_ registers it), for baseUrl(). */
    private static volatile SettingsFacade current;

    private final Gson gson = new Gson();

    /** Called by SettingsFacade_ once context is set. */
    protected void onContextSet() {
        current = this;
    }

    /**
     * The backend base URL (see getBackendBaseUrl) for code that builds backend URLs without a
     * SettingsFacade at hand: preview, icon and web page URL templates. SettingsFacade_ must have
     * been created (the application start does so).
     */
    public static String baseUrl() {
        SettingsFacade facade = current;
        if (facade == null) {
            throw new IllegalStateException("SettingsFacade_.getInstance_(context) has not run yet");
        }
        return facade.getBackendBaseUrl();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(Constants.Settings.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The backend's base URL, ending with "/": the stored override if one is set, else the string
     * resource backend_base_url. Tables are reached under "tables/", custom APIs and REST paths
     * under "api/".
     */
    public String getBackendBaseUrl() {
        String url = preferences().getString(KEY_BACKEND_BASE_URL, null);
        if (!TextUtils.isEmpty(url)) {
            // Remembered for this process: clearing all settings (sign-out, data reset) must not
            // move a running app to another backend.
            backendBaseUrlOverride = url;
        } else if (backendBaseUrlOverride != null) {
            url = backendBaseUrlOverride;
        } else {
            url = context.getString(R.string.backend_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** Points the app at another backend; null or "" returns to the built-in address. */
    public void setBackendBaseUrl(String url) {
        SharedPreferences.Editor editor = preferences().edit();
        if (TextUtils.isEmpty(url)) {
            editor.remove(KEY_BACKEND_BASE_URL);
            backendBaseUrlOverride = null;
        } else {
            editor.putString(KEY_BACKEND_BASE_URL, url);
            backendBaseUrlOverride = url;
        }
        editor.commit();
    }

    /** The signed-in user, or null when nobody is signed in. */
    public Users getUser() {
        String json = preferences().getString(Constants.Settings.KEY_USER, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, Users.class);
    }

    public void setUser(Users user) {
        preferences().edit().putString(Constants.Settings.KEY_USER, gson.toJson(user)).commit();
    }

    /** The active role; RoleType.DEFAULT when none is stored or the stored value is unknown. */
    public RoleType getActiveRole() {
        String value = preferences().getString(Constants.Settings.KEY_ROLE, RoleType.DEFAULT.getValue());
        for (RoleType roleType : RoleType.values()) {
            if (roleType.getValue().equals(value)) {
                return roleType;
            }
        }
        return RoleType.DEFAULT;
    }

    public void setActiveRole(RoleType roleType) {
        preferences().edit().putString(Constants.Settings.KEY_ROLE, roleType.getValue()).commit();
    }

    /** The auth token of each role the user holds; empty when signed out. */
    public Map<RoleType, String> getTokens() {
        String json = preferences().getString(Constants.Settings.KEY_TOKENS, "{}");
        Type type = new TypeToken<Map<RoleType, String>>() {}.getType();
        Map<RoleType, String> tokens = gson.fromJson(json, type);
        return tokens == null ? Collections.<RoleType, String>emptyMap() : tokens;
    }

    public void setTokens(Map<RoleType, String> tokens) {
        Type type = new TypeToken<Map<RoleType, String>>() {}.getType();
        Map<RoleType, String> value = tokens == null ? new HashMap<RoleType, String>() : tokens;
        preferences().edit().putString(Constants.Settings.KEY_TOKENS, gson.toJson(value, type)).commit();
    }

    /**
     * The token of the given role, or null when the user does not hold that role. The DEFAULT
     * role (the user's own, role-independent data) uses the DEFAULT token when the server gave
     * one, else the token of the first role the user holds (in RoleType order).
     */
    public String getToken(RoleType roleType) {
        Map<RoleType, String> tokens = getTokens();
        String token = tokens.get(roleType);
        if (TextUtils.isEmpty(token) && roleType == RoleType.DEFAULT) {
            for (RoleType other : RoleType.values()) {
                String otherToken = tokens.get(other);
                if (!TextUtils.isEmpty(otherToken)) {
                    return otherToken;
                }
            }
        }
        return TextUtils.isEmpty(token) ? null : token;
    }

    public boolean hasParentToken() {
        return getToken(RoleType.PARENT) != null;
    }

    public boolean hasTeacherToken() {
        return getToken(RoleType.TEACHER) != null;
    }

    public boolean isParent() {
        return getActiveRole() == RoleType.PARENT;
    }

    /** "" when no class is selected. */
    public String getCurrentClassId() {
        String id = preferences().getString(Constants.Settings.KEY_CURRENT_CLASS_ID, "");
        return id == null ? "" : id;
    }

    /** "" when no pupil is selected. */
    public String getCurrentPupilId() {
        String id = preferences().getString(Constants.Settings.KEY_CURRENT_PUPIL_ID, "");
        return id == null ? "" : id;
    }

    /**
     * Whether the checked names of this pupils list are hidden for the signed-in user: the same
     * "<userId>-<listId>" entries SettingsLocalDataSource.setIsMarkedNamesHidden writes.
     */
    public boolean isMarkedNamesHidden(String pupilsListsId) {
        Users user = getUser();
        String userId = user != null && user.getId() != null ? user.getId() : "";
        Set<String> set = preferences().getStringSet(KEY_MARKED_NAMES_HIDDEN, new HashSet<String>());
        return set != null && set.contains(userId + "-" + pupilsListsId);
    }

    /** true (the default) sends the class header with consultation appointment requests. */
    public boolean getConsultationAppointmentsFilter() {
        return preferences().getBoolean(KEY_CONSULTATION_APPOINTMENTS_FILTER, true);
    }

    /** "" when never set. */
    public String getGoStudentAdvertisingTime() {
        String time = preferences().getString(KEY_GO_STUDENT_ADVERTISING_TIME, "");
        return time == null ? "" : time;
    }

    public void setGoStudentAdvertisingTime(String time) {
        preferences().edit().putString(KEY_GO_STUDENT_ADVERTISING_TIME, time).commit();
    }
}
