// Stand-in for the app's backend (test and local-run only): the custom API handlers, by the
// resource name of their path pattern in the app's API table.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom API handlers, registered under the resource names of the API table (the remote facade's
 * field names). Each works on the data the server holds. Plan and purchase questions are answered
 * from that data, which no handler sets to a paid plan: a change request is only recorded.
 */
final class CustomApis {

    interface Body {
        Reply handle(Call call);
    }

    /**
     * A handler; open ones (sign-in, registration) run without a token. methods, when given, are
     * the HTTP methods it serves (two API names may share one path with different methods).
     */
    static final class Handler {
        final boolean open;
        final Body body;
        final java.util.Set<String> methods;

        Handler(boolean open, Body body, String... methods) {
            this.open = open;
            this.body = body;
            this.methods = methods.length == 0 ? null : new java.util.HashSet<>(java.util.Arrays.asList(methods));
        }

        boolean serves(String method) {
            return methods == null || methods.contains(method.toUpperCase(java.util.Locale.ROOT));
        }
    }

    /** A matched request: the name, its handler (null when none is registered) and the arguments. */
    static final class Route {
        final String name;
        final Handler handler;
        final List<String> args;
        final int score;

        Route(String name, Handler handler, List<String> args) {
            this(name, handler, args, 0);
        }

        Route(String name, Handler handler, List<String> args, int score) {
            this.name = name;
            this.handler = handler;
            this.args = args;
            this.score = score;
        }
    }

    /** The app's application type: the X-FOX-TYPE header every request of the app carries. */
    static String appType(Call call) {
        String type = call.header("X-FOX-TYPE");
        return type == null || type.isEmpty() ? null : type;
    }
    static final String FEATURE_REQUESTS = "PurchasedFeatureChangeRequests";
    static final String OUTBOX = "_Outbox";
    static final String SUPPORT_CODES = "_SupportLoginCodes";

    private final StandInServer server;
    private final DataStore store;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    final ClassWorkApis classWork;
    final AnswerApis answers;
    final RegistrationApis registration;

    CustomApis(StandInServer server) {
        this.server = server;
        this.store = server.store;
        // sign-in
        open("loginApi", this::login);
        open("loginWithSsoApi", this::loginWithSso);
        secured("loginTokenApi", this::checkToken);
        open("checkEmailApi", this::checkEmail);
        open("resendValidationEmail", this::resendValidationEmail);
        open("passwordResetApi", this::passwordReset);
        secured("generateSupportLoginCodeApi", this::supportLoginCode);
        open("isInvitationCodeValidApi", this::invitationCode);
        open("checkParentCodeApi", this::parentCode);
        // start: class picker and main screen
        secured("unreadMessagesInfoApi", this::unreadMessagesInfo);
        secured("getTeachersToClassApi", this::teachersToClass);
        secured("updateClassSettingsApi", this::classSettings);
        secured("readSystemMessageApi", this::readSystemMessage);
        secured("getServicesEnabledStatusRequest", this::servicesStatus);
        // plans (answered from the data; nothing here makes anything paid)
        secured("getFeaturesUnits", this::featuresUnits);
        secured("hasPurchasedFeatureChangeRequestApi", this::classHasChangeRequest);
        secured("schoolHasPurchasedFeatureChangeRequest", this::schoolHasChangeRequest);
        secured("submitPurchasedFeatureChangeRequestApi", this::submitChangeRequest);
        secured("schoolSubmitPurchasedFeatureChangeRequestApi", this::submitChangeRequest);
        // messages and pupils lists
        this.classWork = new ClassWorkApis(server, this);
        // file drive
        new DriveApis(server, this);
        // pupil portfolios, moving drive entries
        new PortfolioApis(server, this);
        // editing and answering messages, translations, meeting slots
        this.answers = new AnswerApis(server, this);
        // registration with a code
        this.registration = new RegistrationApis(server, this);
    }

    /** Registers a handler of another handler group. */
    void register(String name, boolean open, Body body, String... methods) {
        handlers.put(name, new Handler(open, body, methods));
    }

    private void open(String name, Body body, String... methods) {
        handlers.put(name, new Handler(true, body, methods));
    }

    private void secured(String name, Body body, String... methods) {
        handlers.put(name, new Handler(false, body, methods));
    }

    Handler handler(String name) {
        return handlers.get(name);
    }

    // ---- sign-in ----

    private Reply login(Call call) {
        if (!call.is("POST")) {
            return Reply.error(405, "method not allowed");
        }
        JsonObject body = call.bodyObject();
        String email = Rows.str(body, "username");
        if (email == null) {
            email = Rows.str(body, "email");
        }
        String password = Rows.str(body, "password");
        JsonObject account = server.account(email);
        if (account == null || password == null || !password.equals(Rows.str(account, "password"))) {
            return Reply.error(401, "invalid_username_or_password");
        }
        if (Rows.key(account, "emailValidated") != null && !Rows.bool(account, "emailValidated")) {
            return Reply.error(401, "email_not_validated");
        }
        return signedIn(account);
    }

    /** The id the provider's sign-in page bound to an account; 403 while its address is not confirmed. */
    private Reply loginWithSso(Call call) {
        String ssoId = call.arg(0);
        JsonObject bound = server.accountOfUser(server.ssoPages.userOfLogin(ssoId));
        for (JsonObject account : store.liveRows(StandInServer.ACCOUNTS)) {
            if (ssoId != null && ssoId.equals(Rows.str(account, "ssoId"))) {
                bound = account;
            }
        }
        if (bound == null) {
            return Reply.error(401, "unauthorized");
        }
        if (Rows.key(bound, "emailValidated") != null && !Rows.bool(bound, "emailValidated")) {
            return Reply.error(403, "email_not_validated");
        }
        return signedIn(bound);
    }

    private Reply signedIn(JsonObject account) {
        JsonObject user = store.find("Users", Rows.str(account, "userId"));
        if (user == null || Rows.deleted(user)) {
            return Reply.error(401, "unauthorized");
        }
        Sessions.Login login = server.issue(account);
        return Reply.ok(loginResponse(login));
    }

    /** Valid token: the user and the tokens of that sign-in; the check itself needs the token (401 otherwise). */
    private Reply checkToken(Call call) {
        JsonObject user = store.find("Users", call.userId());
        if (user == null || Rows.deleted(user)) {
            return Reply.error(401, "unauthorized");
        }
        return Reply.ok(loginResponse(call.token.login));
    }

    /**
     * {user, tokens: {ROLE: token}, allActorTypeIds: {ROLE: actor id}, organizationMaxRoles:
     * {schoolId: ROLE}, goStudentAdvertisingTime}.
     */
    private JsonObject loginResponse(Sessions.Login login) {
        String userId = login.userId;
        JsonObject user = store.find("Users", userId).deepCopy();
        List<String> roles = server.rolesOf(userId);
        if (Rows.str(user, "actorType") == null) {
            String actor = roles.contains(Visibility.PRINCIPAL) ? Visibility.PRINCIPAL
                    : roles.contains(Visibility.TEACHER) ? Visibility.TEACHER
                    : roles.contains(Visibility.PARENT) ? Visibility.PARENT : "USER";
            Rows.put(user, "actorType", actor);
        }
        JsonObject tokens = new JsonObject();
        JsonObject actorIds = new JsonObject();
        for (Map.Entry<String, Sessions.Token> e : login.byRole.entrySet()) {
            if (e.getValue().valid()) {
                tokens.addProperty(e.getKey(), e.getValue().value);
                actorIds.addProperty(e.getKey(), actorId(userId, e.getKey()));
            }
        }
        JsonObject out = new JsonObject();
        out.add("user", user);
        out.add("tokens", tokens);
        out.add("allActorTypeIds", actorIds);
        Visibility visibility = Visibility.of(store, userId, Visibility.DEFAULT, roles);
        user.add("propertiesSchool", propertiesSchool(visibility));
        out.add("organizationMaxRoles", visibility.organizationMaxRoles());
        JsonObject account = server.accountOfUser(userId);
        out.add("goStudentAdvertisingTime", account == null ? null : Rows.get(account, "goStudentAdvertisingTime"));
        return out;
    }

    /** The user's actor id in a role: the Teachers row of a teacher, the Principals row of a principal, else the user id. */
    private String actorId(String userId, String role) {
        String table = role.equals(Visibility.TEACHER) ? "Teachers"
                : role.equals(Visibility.PRINCIPAL) || role.equals(Visibility.HOLDER) ? "Principals" : null;
        if (table != null) {
            for (JsonObject r : store.liveRows(table)) {
                if (Rows.is(r, "userId", userId)) {
                    return Rows.str(r, "id");
                }
            }
        }
        return userId;
    }

    /** A bare JSON boolean: whether an account uses the e-mail. */
    private Reply checkEmail(Call call) {
        return Reply.ok(server.account(call.arg(0)) != null);
    }

    private Reply resendValidationEmail(Call call) {
        JsonObject account = server.account(call.arg(0));
        if (account == null) {
            return Reply.error(404, "not_found");
        }
        sendMail(Rows.str(account, "email"), "validation", null);
        return Reply.done();
    }

    /** Arguments: e-mail, language of the mail, application type. Sends the reset mail (kept in the outbox). */
    private Reply passwordReset(Call call) {
        if (!call.is("PUT") && !call.is("POST")) {
            return Reply.error(405, "method not allowed");
        }
        JsonObject account = server.account(call.arg(0));
        if (account == null) {
            return Reply.error(404, "not_found");
        }
        sendMail(Rows.str(account, "email"), "password_reset", call.arg(1));
        return Reply.done();
    }

    /** A six-digit code the support staff can use once, for the caller's account. */
    private Reply supportLoginCode(Call call) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject row = new JsonObject();
        row.addProperty("userId", call.userId());
        row.addProperty("code", code);
        row.addProperty("validUntil", Dates.format(Dates.nextStamp().plusSeconds(3600)));
        store.insert(SUPPORT_CODES, row);
        return Reply.ok(code);
    }

    /**
     * The school an invitation code belongs to: a school's or a class's teacher code, or a pupil's
     * parent code. A code of another app's school gives 400 Key_<app>.
     */
    private Reply invitationCode(Call call) {
        String code = call.arg(0);
        String app = call.arg(1) == null ? appType(call) : call.arg(1);
        String schoolId = null;
        for (JsonObject c : store.liveRows("SchoolClasses")) {
            if (code != null && code.equalsIgnoreCase(Rows.str(c, "invitationCode"))) {
                schoolId = Rows.str(c, "schoolId");
            }
        }
        JsonObject pupil = registration.pupilOfCode(code);
        if (pupil != null) {
            schoolId = Rows.str(pupil, "schoolId");
        }
        for (JsonObject school : store.liveRows("Schools")) {
            if (code != null && code.equalsIgnoreCase(Rows.str(school, "invitationCode")) || Rows.is(school, "id", schoolId)) {
                String schoolApp = Rows.str(school, "applicationType");
                if (schoolApp != null && app != null && !schoolApp.equalsIgnoreCase(app)) {
                    return Reply.error(400, "Key_" + schoolApp);
                }
                JsonObject out = school.deepCopy();
                out.remove(Rows.key(out, "invitationCode"));
                return Reply.ok(out);
            }
        }
        return Reply.error(404, "not_found");
    }

    /** The pupil a parent code belongs to. */
    private Reply parentCode(Call call) {
        JsonObject pupil = registration.pupilOfCode(call.arg(0));
        if (pupil == null) {
            return Reply.error(400, "get_pupil.failed");
        }
        if (registration.parentCount(Rows.str(pupil, "id")) >= RegistrationApis.MAX_PARENTS) {
            return Reply.error(400, "pupil.no_more_parents");
        }
        JsonObject out = pupil.deepCopy();
        out.remove(Rows.key(out, "parentCode"));
        return Reply.ok(out);
    }

    private void sendMail(String to, String kind, String text) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("kind", kind);
        mail.addProperty("text", text);
        store.insert(OUTBOX, mail);
    }

    // ---- start ----

    /**
     * Body {SchoolClassId?, PupilId?}: the unread messages among the caller's messages of that
     * class or pupil (all visible ones when neither is given).
     */
    private Reply unreadMessagesInfo(Call call) {
        JsonObject body = call.bodyObject();
        String classId = Rows.str(body, "SchoolClassId");
        String pupilId = Rows.str(body, "PupilId");
        Visibility v = call.visibility();
        int unread = 0;
        int unreadSystem = 0;
        for (JsonObject m : server.visibleRows(v, "Messages", null)) {
            if (Rows.deleted(m) || Rows.bool(m, "isRead")) {
                continue;
            }
            if (classId != null && !Rows.is(m, "schoolClassId", classId)) {
                continue;
            }
            if (pupilId != null && Rows.str(m, "pupilId") != null && !Rows.is(m, "pupilId", pupilId)) {
                continue;
            }
            unread++;
        }
        for (JsonObject s : server.visibleRows(v, "SystemMessages", null)) {
            if (!Rows.deleted(s) && Rows.str(s, "wasReadOn") == null) {
                unreadSystem++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("schoolClassId", classId);
        out.addProperty("pupilId", pupilId);
        out.addProperty("hasUnreadMessages", unread > 0);
        out.addProperty("unreadMessagesCount", unread);
        out.addProperty("unreadSystemMessagesCount", unreadSystem);
        return Reply.ok(out);
    }

    /**
     * The teachers of a class the caller sees: its TeacherToClasses rows, each also carrying
     * userId (the same JSON is read as Teachers).
     */
    private Reply teachersToClass(Call call) {
        String classId = call.arg(0);
        Visibility v = call.visibility();
        if (!Visibility.in(v.classIds, classId)) {
            return Reply.error(403, "not_access");
        }
        JsonArray out = new JsonArray();
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "classId", classId)) {
                JsonObject row = ttc.deepCopy();
                Rows.put(row, "userId", Rows.str(ttc, "teacherUserId"));
                JsonArray classes = new JsonArray();
                classes.add(classId);
                if (Rows.key(row, "classes") == null) {
                    row.add("classes", classes);
                }
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    /**
     * The caller's own settings in a class (their TeacherToClasses row): GET reads, PATCH changes
     * the personal fields. The argument is the class id (the app passes it) or the teacher's user
     * id (then the class is the X-FOX-CLASS-ID one).
     */
    private Reply classSettings(Call call) {
        String arg = call.arg(0);
        String classId = arg;
        if (arg != null && arg.equalsIgnoreCase(call.userId())) {
            classId = call.header("X-FOX-CLASS-ID");
        }
        JsonObject own = null;
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "teacherUserId", call.userId()) && Rows.is(ttc, "classId", classId)) {
                own = ttc;
            }
        }
        if (own == null) {
            return Reply.error(404, "not_found");
        }
        if (call.is("GET")) {
            return Reply.ok(own);
        }
        if (!call.is("PATCH") && !call.is("PUT") && !call.is("POST")) {
            return Reply.error(405, "method not allowed");
        }
        JsonObject changes = new JsonObject();
        for (Map.Entry<String, JsonElement> e : call.bodyObject().entrySet()) {
            String k = e.getKey();
            if (k.equalsIgnoreCase("classId") || k.equalsIgnoreCase("teacherUserId") || k.equalsIgnoreCase("teacherId")
                    || k.equalsIgnoreCase("teacherRole") || k.equalsIgnoreCase("deleted")) {
                continue;
            }
            changes.add(k, e.getValue());
        }
        return Reply.ok(store.update("TeacherToClasses", Rows.str(own, "id"), changes));
    }

    private Reply readSystemMessage(Call call) {
        JsonObject message = store.find("SystemMessages", call.arg(0));
        if (message == null || Rows.deleted(message) || !call.visibility().sees("SystemMessages", message, null)) {
            return Reply.error(404, "not_found");
        }
        // Read for the caller: the others still get the message.
        if (server.userState("SystemMessages", call.userId()).get(Rows.str(message, "id").toLowerCase(java.util.Locale.ROOT)) == null) {
            JsonObject change = new JsonObject();
            change.addProperty("wasReadOn", Dates.nowText());
            server.setUserState("SystemMessages", Rows.str(message, "id"), call.userId(), change);
        }
        return Reply.done();
    }

    /** Whether the school has the services area on (its "Services" module). */
    private Reply servicesStatus(Call call) {
        String schoolId = call.arg(0);
        if (!Visibility.in(call.visibility().schoolIds, schoolId) && !Visibility.in(call.visibility().classIds, schoolId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject out = new JsonObject();
        out.addProperty("foxServicesEnabled", moduleEnabled(store, schoolOf(schoolId), "Services"));
        return Reply.ok(out);
    }

    /** The school of an organization id (a school id, or a class id). */
    String schoolOf(String organizationId) {
        JsonObject c = store.find("SchoolClasses", organizationId);
        return c != null && Rows.str(c, "schoolId") != null ? Rows.str(c, "schoolId") : organizationId;
    }

    /**
     * A module is on unless the school's SchoolProperties row for it says enabled=false, or
     * isActive=false (the app lists such rows as the school's switched-off modules).
     */
    static boolean moduleEnabled(DataStore store, String schoolId, String moduleKey) {
        for (JsonObject p : store.liveRows("SchoolProperties")) {
            if (Rows.is(p, "schoolId", schoolId) && moduleKey.equalsIgnoreCase(Rows.str(p, "moduleKey"))) {
                return (Rows.key(p, "enabled") == null || Rows.bool(p, "enabled"))
                        && (Rows.key(p, "isActive") == null || Rows.bool(p, "isActive"));
            }
        }
        return true;
    }

    /** The user's school: its holder and its modules switched on and off ({holderId, activatedFeatures, deactivatedFeatures}). */
    private JsonObject propertiesSchool(Visibility v) {
        JsonObject out = new JsonObject();
        for (String schoolId : v.schoolIds) {
            JsonObject school = store.find("Schools", schoolId);
            if (school == null || v.holderIds.contains(schoolId.toLowerCase(java.util.Locale.ROOT))) {
                continue;
            }
            JsonArray on = new JsonArray();
            JsonArray off = new JsonArray();
            for (JsonObject p : store.liveRows("SchoolProperties")) {
                String key = Rows.str(p, "moduleKey");
                if (Rows.is(p, "schoolId", schoolId) && key != null) {
                    (moduleEnabled(store, schoolId, key) ? on : off).add(key);
                }
            }
            out.addProperty("holderId", Rows.str(school, "schoolHolder"));
            out.add("activatedFeatures", on);
            out.add("deactivatedFeatures", off);
            break;
        }
        return out;
    }

    // ---- plans ----

    /**
     * The feature units (SMS, video minutes ...) the school or class has bought: the FeaturesUnits
     * rows held for it. The basic plan has none.
     */
    private Reply featuresUnits(Call call) {
        String id = call.arg(0);
        JsonArray out = new JsonArray();
        for (JsonObject unit : store.liveRows("FeaturesUnits")) {
            if (Rows.is(unit, "schoolId", id) || Rows.is(unit, "classId", id) || Rows.is(unit, "schoolClassId", id)) {
                out.add(unit.deepCopy());
            }
        }
        return Reply.ok(out);
    }

    private Reply classHasChangeRequest(Call call) {
        JsonObject out = new JsonObject();
        out.addProperty("hasForClass", hasChangeRequest(call.arg(0), "schoolClassId", "classId"));
        return Reply.ok(out);
    }

    private Reply schoolHasChangeRequest(Call call) {
        return Reply.ok(hasChangeRequest(call.arg(0), "schoolId", "organizationId"));
    }

    private boolean hasChangeRequest(String id, String... columns) {
        for (JsonObject r : store.liveRows(FEATURE_REQUESTS)) {
            for (String column : columns) {
                if (Rows.is(r, column, id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Records the request for a plan change (sales takes it from there); the plan stays as it is. */
    private Reply submitChangeRequest(Call call) {
        if (!call.is("POST")) {
            return Reply.error(405, "method not allowed");
        }
        JsonObject row = call.bodyObject().deepCopy();
        row.remove(Rows.key(row, "id") == null ? "id" : Rows.key(row, "id"));
        Rows.put(row, "requestedBy", call.userId());
        Rows.put(row, "requestedAsRole", call.role());
        if (Rows.str(row, "schoolClassId") == null && Rows.str(row, "classId") == null
                && Rows.str(row, "schoolId") == null && Rows.str(row, "organizationId") == null) {
            String classId = call.header("X-FOX-CLASS-ID");
            if (classId != null && !classId.isEmpty()) {
                Rows.put(row, "schoolClassId", classId);
            }
        }
        store.insert(FEATURE_REQUESTS, row);
        return Reply.done();
    }
}
