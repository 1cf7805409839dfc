// Stand-in for the app's backend (test and local-run only): registration of parents and teachers
// with a code, and connecting an existing account to a child or a school.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A parent registers with a pupil's parent code (Pupils.parentCode): the new account becomes a
 * parent of that pupil (ParentsToChildren, PupilsParents, Pupils.pupilParentsUserIds). A teacher
 * registers with a school's invitation code (Schools.invitationCode; or a class's, then also joining
 * that class as co-teacher). A signed-in user connects with the same codes. A pupil takes at most
 * {@link #MAX_PARENTS} parents. A user removes their own account ({@link #removeAccount}). Errors carry the server's keys ("get_pupil.failed",
 * "pupil.no_more_parents", "pupil.parent_alredy_assigned", "['Email.used']").
 */
final class RegistrationApis {

    static final int MAX_PARENTS = 2;
    static final String ACCOUNT_REMOVALS = "_AccountRemovals";

    private final StandInServer server;
    private final DataStore store;

    RegistrationApis(StandInServer server, CustomApis apis) {
        this.server = server;
        this.store = server.store;
        apis.register("sendParentApi", true, this::registerParent, "POST");
        apis.register("sendTeacherApi", true, this::registerTeacher, "POST");
        apis.register("connectParentApi", false, this::connectParent, "PUT", "POST");
        apis.register("connectTeacherApi", false, this::connectTeacher, "POST", "PUT");
    }

    JsonObject pupilOfCode(String code) {
        for (JsonObject pupil : store.liveRows("Pupils")) {
            if (code != null && code.equalsIgnoreCase(Rows.str(pupil, "parentCode"))) {
                return pupil;
            }
        }
        return null;
    }

    int parentCount(String pupilId) {
        int n = 0;
        for (JsonObject r : store.liveRows("ParentsToChildren")) {
            if (Rows.is(r, "childId", pupilId)) {
                n++;
            }
        }
        return n;
    }

    private Reply checkNewAccount(JsonObject body) {
        String email = Rows.str(body, "Email");
        String password = Rows.str(body, "Password");
        if (email == null || !email.contains("@") || Rows.str(body, "FirstName") == null || Rows.str(body, "LastName") == null) {
            return Reply.error(400, "['Registration.incomplete']");
        }
        if (password == null || password.length() < 6) {
            return Reply.error(400, "['Password.too_short']");
        }
        if (server.account(email) != null) {
            return Reply.error(400, "['Email.used']");
        }
        return null;
    }

    /** Makes the user and the account; the account's roles list (if any) gains the role. */
    private String createUser(JsonObject body, String actorType, String role) {
        JsonObject user = new JsonObject();
        user.addProperty("email", Rows.str(body, "Email").trim());
        user.addProperty("title", Rows.str(body, "Title"));
        user.addProperty("firstName", Rows.str(body, "FirstName"));
        user.addProperty("lastName", Rows.str(body, "LastName"));
        user.addProperty("phoneNumber1", Rows.str(body, "PhoneNumber"));
        user.addProperty("appLanguageCode", Rows.str(body, "AppLanguageCode"));
        user.addProperty("languageCode", Rows.str(body, "AppLanguageCode"));
        user.addProperty("actorType", actorType);
        user.addProperty("openForParentsDiscussions", false);
        user.addProperty("emailNotificationsEnabled", true);
        user.addProperty("marketingEmailsAllowed", false);
        user.addProperty("multipleRolesEnabled", false);
        user.addProperty("quietOnWeekends", false);
        user.addProperty("isDemoAccount", false);
        JsonObject stored = store.insert("Users", user);
        String userId = Rows.str(stored, "id");
        JsonObject change = new JsonObject();
        change.addProperty("relatedActorId", userId);
        change.addProperty("createdBy", userId);
        store.update("Users", userId, change);
        JsonObject account = new JsonObject();
        account.addProperty("email", Rows.str(body, "Email").trim());
        account.addProperty("password", Rows.str(body, "Password"));
        account.addProperty("userId", userId);
        JsonArray roles = new JsonArray();
        roles.add(role);
        account.add("roles", roles);
        store.insert(StandInServer.ACCOUNTS, account);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", Rows.str(body, "Email").trim());
        mail.addProperty("kind", "welcome");
        store.insert(CustomApis.OUTBOX, mail);
        return userId;
    }

    private void addRole(String userId, String role) {
        JsonObject account = server.accountOfUser(userId);
        if (account == null || !Rows.get(account, "roles").isJsonArray()) {
            return;
        }
        for (String r : Rows.ids(account, "roles")) {
            if (r.equalsIgnoreCase(role)) {
                return;
            }
        }
        JsonArray roles = Rows.get(account, "roles").getAsJsonArray().deepCopy();
        roles.add(role);
        JsonObject change = new JsonObject();
        change.add("roles", roles);
        store.update(StandInServer.ACCOUNTS, Rows.str(account, "id"), change);
    }

    /** Links the parent to the pupil; an error reply when the pupil cannot take them. */
    private Reply linkParent(String userId, JsonObject pupil, JsonObject body) {
        String pupilId = Rows.str(pupil, "id");
        for (JsonObject r : store.liveRows("ParentsToChildren")) {
            if (Rows.is(r, "childId", pupilId) && Rows.is(r, "parentUserId", userId)) {
                return Reply.error(400, "pupil.parent_alredy_assigned");
            }
        }
        if (parentCount(pupilId) >= MAX_PARENTS) {
            return Reply.error(400, "pupil.no_more_parents");
        }
        JsonObject user = store.find("Users", userId);
        JsonElement guardian = Rows.get(body, "IsLegalGuardian");
        JsonObject link = new JsonObject();
        link.addProperty("childId", pupilId);
        link.addProperty("relationType", Rows.str(body, "ParentType"));
        link.addProperty("isLegalGuardian", guardian.isJsonNull() ? "false" : guardian.getAsString());
        link.addProperty("parentUserId", userId);
        link.addProperty("createdBy", userId);
        store.insert("ParentsToChildren", link);
        JsonObject pp = new JsonObject();
        pp.addProperty("classId", Rows.str(pupil, "classId"));
        pp.addProperty("userId", userId);
        pp.addProperty("userFirstName", Rows.str(user, "firstName"));
        pp.addProperty("userLastName", Rows.str(user, "lastName"));
        pp.addProperty("pupilId", pupilId);
        pp.addProperty("pupilFirstName", Rows.str(pupil, "firstName"));
        pp.addProperty("pupilLastName", Rows.str(pupil, "lastName"));
        pp.addProperty("openForParentsDiscussions", Rows.bool(user, "openForParentsDiscussions"));
        store.insert("PupilsParents", pp);
        JsonArray parents = new JsonArray();
        for (String id : Rows.ids(pupil, "pupilParentsUserIds")) {
            parents.add(id);
        }
        parents.add(userId);
        JsonObject change = new JsonObject();
        change.add("pupilParentsUserIds", parents);
        store.update("Pupils", pupilId, change);
        JsonObject c = store.find("SchoolClasses", Rows.str(pupil, "classId"));
        if (c != null) {
            JsonObject count = new JsonObject();
            count.addProperty("parentsCount", Rows.get(c, "parentsCount").isJsonPrimitive()
                    ? Rows.get(c, "parentsCount").getAsInt() + 1 : 1);
            store.update("SchoolClasses", Rows.str(c, "id"), count);
        }
        return null;
    }

    /** The school (and class, for a class code) of a teacher invitation code; null when none. */
    private JsonObject[] invitation(String code) {
        if (code == null) {
            return null;
        }
        for (JsonObject c : store.liveRows("SchoolClasses")) {
            if (code.equalsIgnoreCase(Rows.str(c, "invitationCode"))) {
                return new JsonObject[]{store.find("Schools", Rows.str(c, "schoolId")), c};
            }
        }
        for (JsonObject s : store.liveRows("Schools")) {
            if (code.equalsIgnoreCase(Rows.str(s, "invitationCode"))) {
                return new JsonObject[]{s, null};
            }
        }
        return null;
    }

    /** Makes the user a teacher of the school (Teachers row) and, with a class code, a co-teacher of the class. */
    private void joinAsTeacher(String userId, JsonObject school, JsonObject schoolClass) {
        JsonObject user = store.find("Users", userId);
        JsonObject teacher = null;
        for (JsonObject t : store.liveRows("Teachers")) {
            if (Rows.is(t, "userId", userId) && Rows.is(t, "schoolId", Rows.str(school, "id"))) {
                teacher = t;
            }
        }
        if (teacher == null) {
            JsonObject t = new JsonObject();
            t.addProperty("userId", userId);
            t.addProperty("schoolId", Rows.str(school, "id"));
            t.addProperty("firstName", Rows.str(user, "firstName"));
            t.addProperty("lastName", Rows.str(user, "lastName"));
            t.add("classes", new JsonArray());
            teacher = store.insert("Teachers", t);
        }
        if (schoolClass == null) {
            return;
        }
        String classId = Rows.str(schoolClass, "id");
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "classId", classId) && Rows.is(ttc, "teacherUserId", userId)) {
                return;
            }
        }
        JsonObject ttc = new JsonObject();
        ttc.addProperty("teacherId", Rows.str(teacher, "id"));
        ttc.addProperty("teacherUserId", userId);
        ttc.addProperty("classId", classId);
        ttc.addProperty("teacherRole", "CoTeacher");
        ttc.addProperty("firstName", Rows.str(user, "firstName"));
        ttc.addProperty("lastName", Rows.str(user, "lastName"));
        ttc.addProperty("blockCallerId", false);
        ttc.addProperty("quietOnWeekends", false);
        ttc.addProperty("shareMessageWithColleagues", true);
        ttc.addProperty("schoolTranslationsAllowed", false);
        ttc.addProperty("classTranslationsAllowed", false);
        ttc.addProperty("openForParentsDiscussions", false);
        store.insert("TeacherToClasses", ttc);
        JsonArray classes = new JsonArray();
        for (String id : Rows.ids(teacher, "classes")) {
            classes.add(id);
        }
        classes.add(classId);
        JsonObject change = new JsonObject();
        change.add("classes", classes);
        store.update("Teachers", Rows.str(teacher, "id"), change);
        JsonArray teachers = new JsonArray();
        for (String id : Rows.ids(schoolClass, "teachersUserIds")) {
            teachers.add(id);
        }
        teachers.add(userId);
        JsonObject classChange = new JsonObject();
        classChange.add("teachersUserIds", teachers);
        classChange.addProperty("teachersCount", teachers.size());
        store.update("SchoolClasses", classId, classChange);
    }

    // ---- handlers ----

    /** Argument: the parent code (query ssoToken optional). Answer {"userId": ...}. */
    private Reply registerParent(Call call) {
        JsonObject pupil = pupilOfCode(call.arg(0));
        if (pupil == null) {
            return Reply.error(400, "get_pupil.failed");
        }
        if (parentCount(Rows.str(pupil, "id")) >= MAX_PARENTS) {
            return Reply.error(400, "pupil.no_more_parents");
        }
        JsonObject body = call.bodyObject();
        Reply invalid = checkNewAccount(body);
        if (invalid != null) {
            return invalid;
        }
        synchronized (store) {
            String userId = createUser(body, "PARENT", Visibility.PARENT);
            Reply failed = linkParent(userId, pupil, body);
            if (failed != null) {
                return failed;
            }
            server.ssoPages.linkRegistration(call.query("ssoToken"), userId);
            JsonObject out = new JsonObject();
            out.addProperty("userId", userId);
            return Reply.ok(out);
        }
    }

    /** Argument: the invitation code (query ssoToken optional). */
    private Reply registerTeacher(Call call) {
        JsonObject[] invitation = invitation(call.arg(0));
        if (invitation == null || invitation[0] == null) {
            return Reply.error(400, "invalid_code");
        }
        JsonObject body = call.bodyObject();
        Reply invalid = checkNewAccount(body);
        if (invalid != null) {
            return invalid;
        }
        synchronized (store) {
            String userId = createUser(body, "TEACHER", Visibility.TEACHER);
            joinAsTeacher(userId, invitation[0], invitation[1]);
            server.ssoPages.linkRegistration(call.query("ssoToken"), userId);
            JsonObject out = new JsonObject();
            out.addProperty("userId", userId);
            return Reply.ok(out);
        }
    }

    /** Argument: the parent code. Body {ParentType, IsLegalGuardian}. The signed-in user becomes a parent of the pupil. */
    private Reply connectParent(Call call) {
        JsonObject pupil = pupilOfCode(call.arg(0));
        if (pupil == null) {
            return Reply.error(400, "get_pupil.failed");
        }
        synchronized (store) {
            Reply failed = linkParent(call.userId(), pupil, call.bodyObject());
            if (failed != null) {
                return failed;
            }
            addRole(call.userId(), Visibility.PARENT);
        }
        return Reply.done();
    }

    /**
     * Body {login, password, deleteReason, deleteNotes}: the signed-in user's own credentials.
     * The removal is scheduled (kept in _AccountRemovals), the user is deleted and every session of
     * the account ends; a wrong login or password gives 401.
     */
    Reply removeAccount(Call call) {
        JsonObject body = call.bodyObject();
        JsonObject account = server.accountOfUser(call.userId());
        if (account == null || !Rows.is(account, "email", Rows.str(body, "login"))
                || !String.valueOf(Rows.str(account, "password")).equals(Rows.str(body, "password"))) {
            return Reply.error(401, "invalid_username_or_password");
        }
        synchronized (store) {
            JsonObject removal = new JsonObject();
            removal.addProperty("userId", call.userId());
            removal.addProperty("email", Rows.str(account, "email"));
            removal.addProperty("deleteReason", Rows.str(body, "deleteReason"));
            removal.addProperty("deleteNotes", Rows.str(body, "deleteNotes"));
            store.insert(ACCOUNT_REMOVALS, removal);
            store.delete("Users", call.userId());
        }
        server.revokeTokensOf(call.userId());
        JsonObject out = new JsonObject();
        out.addProperty("removalScheduled", true);
        return Reply.ok(out);
    }

    /** Argument: the invitation code. The signed-in user becomes a teacher of the school (and class). */
    private Reply connectTeacher(Call call) {
        JsonObject[] invitation = invitation(call.arg(0));
        if (invitation == null || invitation[0] == null) {
            return Reply.error(400, "invalid_code");
        }
        synchronized (store) {
            joinAsTeacher(call.userId(), invitation[0], invitation[1]);
            addRole(call.userId(), Visibility.TEACHER);
        }
        return Reply.done();
    }
}
