// Stand-in for the app's backend (test and local-run only): an HTTP server on 127.0.0.1 that keeps
// the school's data in memory and serves the tables, custom APIs and REST paths the app calls.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in backend. Start it with a seed (JSON text):
 * <pre>
 * { "accounts": [ {"email": "...", "password": "...", "userId": "...", "roles": ["TEACHER"]} ],
 *   "tables": { "Users": [ {...} ], "Schools": [...], "SchoolClasses": [...], ... },
 *   "files": [ {"key": "drive/{itemId}" or "schoolinfo/{itemId}/{attachmentId}", "name": "...", "contentType": "...", "text": "..."} ] }
 * </pre>
 * (table arrays may also stand at the top level). Accounts hold the sign-in data; "roles" is
 * optional (without it the roles follow from the data: TeacherToClasses, ParentsToChildren,
 * Principals ...).
 *
 * <p>Wire protocol: {@code X-ZUMO-AUTH: <token>} on every call but sign-in and registration (else
 * 401). {@code /tables/{Table}[/{id}]} with GET ($filter, $orderby, $top, $skip, $select,
 * __includeDeleted), POST, PATCH, DELETE; each table answers only what the token's user sees in the
 * token's role ({@link Visibility}). {@code /api/...} are the custom APIs, routed by the patterns
 * of the app's strings_api.xml ({@link ApiTable}, {@link CustomApis}), and the REST paths of the
 * app's Retrofit services ({@link RestRoutes}). Handler groups: sign-in, start, plans
 * ({@link CustomApis}), messages and pupils lists ({@link ClassWorkApis}, {@link AnswerApis}),
 * drive ({@link DriveApis}), portfolios and moving drive entries ({@link PortfolioApis}), files ({@link FileApis}), registration ({@link RegistrationApis}),
 * payments and demo classes ({@link PaymentAndDemoApis}), consultations ({@link ConsultationApis}),
 * surveys, services, sign-in helpers and attendance ({@link ServiceApis}), conversations
 * ({@link ConversationApis}), class register entries and their files ({@link ClassRegisterApis}). The SSO providers'
 * sign-in pages and school searches ({@link SsoPages}) stand under /sso/. A path whose pattern
 * has no handler answers 501. Mails the server would send are kept in the table "_Outbox".
 *
 * <p>Writes through /tables: tables the server alone keeps (memberships, plans, answers, counts:
 * {@link #SERVER_TABLES}) answer 403 "read_only"; a user changes only their own Users row, the
 * classes they teach and their classes' or own children's Pupils rows; fields only the server sets
 * ({@link #SERVER_FIELDS}: plans, memberships, counts ...) are left out of a client's insert or
 * update.
 *
 * <p>The server answers every plan, purchase, trial or licence question unpaid; nothing it does
 * makes a class or school paid. Tests may change rows through the accessors below.
 */
public final class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Bookkeeping table of sign-in accounts (email, password, userId, roles). Not served. */
    static final String ACCOUNTS = "_Accounts";

    final DataStore store = new DataStore();
    final Sessions sessions = new Sessions();
    final FileApis.FileStore files = new FileApis.FileStore();
    final ApiTable apiTable;
    final CustomApis customApis;
    final RestRoutes restRoutes;
    final SsoPages ssoPages;
    private HttpServer http;
    private ExecutorService executor;

    private StandInServer(ApiTable apiTable) {
        this.apiTable = apiTable;
        this.customApis = new CustomApis(this);
        this.restRoutes = new RestRoutes(this);
        this.ssoPages = new SsoPages(this, restRoutes);
    }

    // ---- life cycle ----

    /** Starts on 127.0.0.1:port (0 = any free port) with the data of the seed JSON text. */
    public static StandInServer start(int port, String seedJson) {
        StandInServer server = new StandInServer(ApiTable.load());
        server.loadSeed(seedJson);
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        server.http.createContext("/", server::handle);
        server.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Runs on the port of -Dstandin.port (default 18080) with the seed file args[0], until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <seed.json>   (-Dstandin.port=18080 -Dstandin.api.table=...)");
            System.exit(2);
        }
        int port = Integer.parseInt(System.getProperty("standin.port", "18080"));
        String seed = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        StandInServer server = start(port, seed);
        System.out.println("stand-in server listening on " + server.baseUrl() + " (" + server.apiTable.entries.size()
                + " API patterns from " + server.apiTable.source + ")");
        Object forever = new Object();
        synchronized (forever) {
            while (true) {
                forever.wait();
            }
        }
    }

    private void loadSeed(String seedJson) {
        if (seedJson == null || seedJson.trim().isEmpty()) {
            return;
        }
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("tables") && e.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> t : e.getValue().getAsJsonObject().entrySet()) {
                    if (t.getValue().isJsonArray()) {
                        store.seed(t.getKey(), t.getValue().getAsJsonArray());
                    }
                }
            } else if (e.getKey().equals("accounts") && e.getValue().isJsonArray()) {
                store.seed(ACCOUNTS, e.getValue().getAsJsonArray());
            } else if (e.getKey().equals("files") && e.getValue().isJsonArray()) {
                // Files to download, as putFile takes them: {key, name, contentType, text}.
                for (JsonElement f : e.getValue().getAsJsonArray()) {
                    JsonObject file = f.getAsJsonObject();
                    putFile(Rows.str(file, "key"), Rows.str(file, "name"), Rows.str(file, "contentType"),
                            Rows.str(file, "text").getBytes(StandardCharsets.UTF_8));
                }
            } else if (e.getValue().isJsonArray()) {
                store.seed(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
    }

    // ---- accessors for tests ----

    /** The live rows of a table (deleted ones included). Changing them in place does not stamp them: use {@link #update}. */
    public List<JsonObject> rows(String table) {
        return store.rows(table);
    }

    /** The live row, or null. */
    public JsonObject row(String table, String id) {
        return store.find(table, id);
    }

    /** Adds a row as a client insert would (id, createdAt, updatedAt, version filled). */
    public JsonObject insert(String table, JsonObject row) {
        return store.insert(table, row);
    }

    /** Merges fields into a row and stamps it changed; null when there is no such row. */
    public JsonObject update(String table, String id, JsonObject changes) {
        return store.update(table, id, changes);
    }

    /** Marks a row deleted; null when there is no such row. */
    public JsonObject delete(String table, String id) {
        return store.delete(table, id);
    }

    /** Signs the account's user in as the app would: the new tokens by role name (DEFAULT, TEACHER ...). */
    public Map<String, String> signIn(String email) {
        JsonObject account = account(email);
        if (account == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Sessions.Token> e : issue(account).byRole.entrySet()) {
            out.put(e.getKey(), e.getValue().value);
        }
        return out;
    }

    /** Lets the token run out now (the next call with it gets 401). */
    public boolean expireToken(String token) {
        return sessions.expire(token);
    }

    /** Revokes one token. */
    public boolean revokeToken(String token) {
        return sessions.revoke(token);
    }

    /** Revokes every token of the user; the count revoked. */
    public int revokeTokensOf(String userId) {
        return sessions.revokeUser(userId);
    }

    /**
     * Puts a file the app can download (keys: "messages/{messageId}/{name}", "drive/{itemId}",
     * "logos/{classId}", "schoolinfo/{itemId}/{attachmentId}", "services/{serviceId}/{pictureId}").
     */
    public void putFile(String key, String name, String contentType, byte[] content) {
        files.put(key, new FileApis.StoredFile(name, contentType, content));
    }

    /** The content of a stored file, or null. */
    public byte[] fileContent(String key) {
        FileApis.StoredFile f = files.get(key);
        return f == null ? null : f.content;
    }

    /** The keys of all stored files. */
    public List<String> fileKeys() {
        return files.keys();
    }

    /** The pattern the API table holds for a resource name (null when none). */
    public String apiPattern(String name) {
        return apiTable.pattern(name);
    }

    // ---- shared by the handlers ----

    JsonObject account(String email) {
        if (email == null) {
            return null;
        }
        for (JsonObject a : store.liveRows(ACCOUNTS)) {
            if (email.trim().equalsIgnoreCase(Rows.str(a, "email"))) {
                return a;
            }
        }
        return null;
    }

    JsonObject accountOfUser(String userId) {
        for (JsonObject a : store.liveRows(ACCOUNTS)) {
            if (Rows.is(a, "userId", userId)) {
                return a;
            }
        }
        return null;
    }

    List<String> rolesOf(String userId) {
        return Visibility.rolesOf(store, accountOfUser(userId), userId);
    }

    Sessions.Login issue(JsonObject account) {
        String userId = Rows.str(account, "userId");
        return sessions.issue(userId, Visibility.rolesOf(store, account, userId));
    }

    Visibility visibility(Sessions.Token token) {
        if (token == null) {
            throw new IllegalStateException("no signed-in user");
        }
        return Visibility.of(store, token.userId, token.role, rolesOf(token.userId));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (IllegalArgumentException e) {
            reply = Reply.error(400, e.getMessage() == null ? "bad_request" : e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] bytes = reply.bytes != null ? reply.bytes
                : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean noBody = reply.status == 204 || bytes.length == 0 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, noBody ? -1 : bytes.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null && !override.isEmpty()) {
            method = override.toUpperCase(Locale.ROOT);
        }
        String rawPath = ex.getRequestURI().getRawPath();
        while (rawPath.startsWith("//")) {
            rawPath = rawPath.substring(1);
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
        }
        byte[] rawBytes = readBody(ex.getRequestBody());
        String rawBody = new String(rawBytes, StandardCharsets.UTF_8);
        JsonElement body = null;
        if (!rawBody.trim().isEmpty()) {
            try {
                body = JsonParser.parseString(rawBody);
            } catch (RuntimeException e) {
                body = null; // not JSON (a form or multipart body): handlers read rawBody
            }
        }
        Sessions.Token token = sessions.check(ApiTable.lookup(headers, "X-ZUMO-AUTH"));
        String lower = rawPath.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/tables/")) {
            if (token == null) {
                return Reply.error(401, "unauthorized");
            }
            Call call = new Call(this, method, rawPath.substring("/tables/".length()), query, rawBody, body, headers, token);
            call.rawBytes = rawBytes;
            return tables(call);
        }
        if (lower.startsWith("/api/")) {
            Call call = new Call(this, method, rawPath.substring("/api/".length()), query, rawBody, body, headers, token);
            call.rawBytes = rawBytes;
            return api(call);
        }
        if (lower.startsWith("/sso/")) {
            return ssoPages.page(method, rawPath, query, rawBody);
        }
        return Reply.error(404, "not_found");
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    // ---- custom APIs and REST paths ----

    /**
     * Picks the route for a custom API or REST path: among the matching patterns, those whose
     * handler serves the method come first, then the pattern with the most literal text.
     */
    private Reply api(Call call) {
        CustomApis.Route best = null;
        int bestRank = -1;
        for (ApiTable.Entry entry : apiTable.entries) {
            List<String> args = entry.match(call.path, call.query);
            if (args == null) {
                continue;
            }
            CustomApis.Handler handler = customApis.handler(entry.name);
            int rank = rank(handler, call.method, entry.literalLength);
            if (rank > bestRank) {
                bestRank = rank;
                best = new CustomApis.Route(entry.name, handler, args, entry.literalLength);
            }
        }
        CustomApis.Route rest = restRoutes.match(call.method, call.path, call.query);
        if (rest != null && rank(rest.handler, call.method, rest.score) > bestRank) {
            best = rest;
        }
        if (best == null) {
            best = truncated(call);
        }
        if (best == null) {
            return Reply.error(404, "not_found");
        }
        if (best.handler == null) {
            return call.token == null ? Reply.error(401, "unauthorized") : Reply.error(501, "no handler for " + best.name);
        }
        if (!best.handler.serves(call.method)) {
            return Reply.error(405, "method not allowed");
        }
        if (!best.handler.open && call.token == null) {
            return Reply.error(401, "unauthorized");
        }
        call.args = best.args;
        return best.handler.body.handle(call);
    }

    /** APIs whose last path segment the app drops in one form of the call (signing without a signature). */
    private static final java.util.Set<String> TRUNCATED = new java.util.HashSet<>(
            java.util.Arrays.asList("signMessageParentApi", "signMessageTeacherApi"));

    private CustomApis.Route truncated(Call call) {
        for (ApiTable.Entry entry : apiTable.entries) {
            int slash = entry.pattern.lastIndexOf('/');
            if (!TRUNCATED.contains(entry.name) || slash <= 0 || entry.pattern.indexOf('?') >= 0) {
                continue;
            }
            List<String> args = new ApiTable.Entry(entry.name, entry.pattern.substring(0, slash)).match(call.path, call.query);
            if (args != null) {
                return new CustomApis.Route(entry.name, customApis.handler(entry.name), args, 0);
            }
        }
        return null;
    }

    private static int rank(CustomApis.Handler handler, String method, int literalLength) {
        int rank = literalLength;
        if (handler != null) {
            rank += 100_000;
            if (handler.serves(method)) {
                rank += 200_000;
            }
        }
        return rank;
    }

    // ---- tables ----

    private Reply tables(Call call) {
        String path = call.path;
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int slash = path.indexOf('/');
        String table = ApiTable.decode(slash < 0 ? path : path.substring(0, slash));
        String id = slash < 0 ? null : ApiTable.decode(path.substring(slash + 1));
        if (table.isEmpty() || table.startsWith("_")) {
            return Reply.error(404, "not_found");
        }
        String name = store.displayName(table);
        Visibility v = call.visibility();
        String classHeader = call.header("X-FOX-CLASS-ID");
        switch (call.method) {
            case "GET": {
                Reply refused = ConversationApis.refusedPull(store, name, call.query("$filter"), call.userId());
                if (refused != null) {
                    return refused;
                }
                boolean includeDeleted = "true".equalsIgnoreCase(call.query("__includeDeleted"));
                if (id != null) {
                    JsonObject row = visibleRow(v, name, id, classHeader, CustomApis.appType(call));
                    if (row == null || (Rows.deleted(row) && !includeDeleted)) {
                        return Reply.error(404, "not_found");
                    }
                    return Reply.ok(select(row, call.query("$select")));
                }
                return Reply.ok(query(v, name, call, classHeader, includeDeleted, CustomApis.appType(call)));
            }
            case "POST": {
                if (!call.body.isJsonObject()) {
                    return Reply.error(400, "a JSON object is expected");
                }
                if (isInventory(name)) {
                    return Reply.error(405, "the class picker entries are made by the server");
                }
                // A new row may name its school (a class's own rows do); plans and memberships stay the server's.
                JsonObject row = withoutServerFields(call.bodyObject(), true);
                String newId = Rows.str(row, "id");
                if (newId != null && !newId.isEmpty() && store.find(name, newId) != null) {
                    return Reply.error(409, "already_exists");
                }
                if (Rows.str(row, "createdBy") == null) {
                    Rows.put(row, "createdBy", call.userId());
                }
                Rows.put(row, "updatedBy", call.userId());
                String refusal = writeRefusal(v, name, row);
                if (refusal == null && !v.sees(name, row, null)) {
                    refusal = "not_access";
                }
                if (refusal != null) {
                    return Reply.error(403, refusal);
                }
                JsonObject inserted = store.insert(name, row);
                if (DataStore.canonical(name).equals("instantmessages")) {
                    customApis.answers.replyWritten(call, inserted);
                }
                return Reply.json(201, inserted);
            }
            case "PATCH":
            case "PUT": {
                if (id == null || !call.body.isJsonObject()) {
                    return Reply.error(400, "an id and a JSON object are expected");
                }
                JsonObject row = visibleRow(v, name, id, null, CustomApis.appType(call));
                // A deleted row can only be brought back (deleted=false), not changed otherwise.
                if (row == null || (Rows.deleted(row) && Rows.key(call.bodyObject(), "deleted") == null)) {
                    return Reply.error(404, "not_found");
                }
                String refusal = writeRefusal(v, name, row);
                if (refusal != null) {
                    return Reply.error(403, refusal);
                }
                JsonObject changes = withoutServerFields(call.bodyObject(), false);
                if (DataStore.canonical(name).equals("pupils")) {
                    // A pupil changes class only through the school's own administration.
                    changes.remove(Rows.key(changes, "classId") == null ? "classId" : Rows.key(changes, "classId"));
                }
                JsonObject account = DataStore.canonical(name).equals("users") ? accountOfUser(Rows.str(row, "id")) : null;
                if (account != null && Rows.str(call.bodyObject(), "email") != null) {
                    // The user's own e-mail (the app checked that no other account uses it) is the account's sign-in too.
                    JsonObject email = new JsonObject();
                    email.addProperty("email", Rows.str(call.bodyObject(), "email").trim());
                    store.update(ACCOUNTS, Rows.str(account, "id"), email);
                    Rows.put(changes, "email", email.get("email"));
                }
                Rows.put(changes, "updatedBy", call.userId());
                JsonObject updated = store.update(name, Rows.str(row, "id"), changes);
                if (DataStore.canonical(name).equals("pupilslistitems")) {
                    customApis.classWork.recount(Rows.str(updated, "pupilsListId"));
                }
                return Reply.ok(updated);
            }
            case "DELETE": {
                if (id == null) {
                    return Reply.error(400, "an id is expected");
                }
                JsonObject row = visibleRow(v, name, id, null, CustomApis.appType(call));
                if (row == null || Rows.deleted(row)) {
                    return Reply.error(404, "not_found");
                }
                String refusal = writeRefusal(v, name, row);
                if (refusal == null && !DataStore.canonical(name).equals("users")
                        && Rows.str(row, "createdBy") != null && !Rows.is(row, "createdBy", call.userId())
                        && !Visibility.in(v.teacherClassIds, Rows.str(row, "schoolClassId"))
                        && !Visibility.in(v.teacherClassIds, Rows.str(row, "classId"))) {
                    refusal = "not_access";
                }
                if (refusal != null) {
                    return Reply.error(403, refusal);
                }
                store.delete(name, Rows.str(row, "id"));
                return Reply.empty(204);
            }
            default:
                return Reply.error(405, "method not allowed");
        }
    }

    /**
     * Tables the server alone writes (memberships, plans, answers, counts): clients change them
     * only through the custom APIs, tests through the accessors.
     */
    static final java.util.Set<String> SERVER_TABLES = new java.util.HashSet<>(java.util.Arrays.asList(
            "schools", "schoolproperties", "countries", "common", "principals", "teachers", "teachertoclasses",
            "parentstochildren", "pupilsparents", "organizationclassesnames", "featuresunits",
            "purchasedfeaturechangerequests", "paymentrequests", "paymentrequestmembers", "paymentmethods",
            "consultationhosts", "consultationappointments", "classregisterattendances", "messagerelatedpupils",
            "classregisters", "classregisterrecords", "classregisterrecordattachments", "classregistersubjects", "classregisterapprovals",
            "messagesurveyoptions", "messagesurveyoptionanswers", "messagesurveyquestions",
            "messagesurveyquestionanswers", "parentteachermeetingslots", "systemmessages", "untislessons",
            "foxserviceinquiries", "activityfeeditems", "allrolesschoolclassesshort", "lessontimes",
            "timetableitems", "teacherabsences", "foxservices", "foxservicescategories", "schoolinfoitems",
            "conversationusers", "conversationusergroups", "conversationusergroupusers", "conversationprogress"));

    /**
     * Fields only the server sets: plans and their dates, school state, memberships and counts,
     * the account kind. A client's insert or update leaves them as they are.
     */
    static final java.util.Set<String> SERVER_FIELDS = new java.util.HashSet<>(java.util.Arrays.asList(
            "purchasedfeature", "purchaseduntil", "isschoolvalid", "isschoolterminated", "teachersuserids",
            "pupilparentsuserids", "foxdrivemaxsize", "foxdriveusedsize", "teacherscount", "pupilscount",
            "parentscount", "isdemoaccount", "actortype", "email", "createdby", "isconnectedtoprincipal",
            "applicationtype", "schoolid"));

    /** Why the caller may not write the row of the table (null when they may). */
    private String writeRefusal(Visibility v, String table, JsonObject row) {
        String t = DataStore.canonical(table);
        if (SERVER_TABLES.contains(t)) {
            return "read_only";
        }
        switch (t) {
            case "instantmessages":
            case "instantmessagegroups":
                return customApis.answers.replyRefusal(row);
            case "users":
                return Rows.is(row, "id", v.userId) ? null : "not_access";
            case "schoolclasses":
                return Visibility.in(v.teacherClassIds, Rows.str(row, "id"))
                        || Visibility.in(v.ledSchoolIds, Rows.str(row, "schoolId")) ? null : "not_access";
            case "pupils":
                return Visibility.in(v.teacherClassIds, Rows.str(row, "classId")) || Visibility.in(v.childIds, Rows.str(row, "id"))
                        || Visibility.in(v.ledSchoolIds, Rows.str(row, "schoolId")) ? null : "not_access";
            default:
                return null;
        }
    }

    /** The body without the fields only the server sets (existing rows keep theirs). */
    private static JsonObject withoutServerFields(JsonObject body, boolean keepSchoolId) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            if (!SERVER_FIELDS.contains(k) || (keepSchoolId && k.equals("schoolid"))) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    static boolean isInventory(String table) {
        return DataStore.canonical(table).equals("common");
    }

    /** The rows of the table the caller sees (the class picker's entries are made per user). */
    List<JsonObject> visibleRows(Visibility v, String table, String classHeader) {
        return visibleRows(v, table, classHeader, null);
    }

    /**
     * As above; appType is the caller's application type, given to class picker entries whose
     * school and class name none.
     */
    List<JsonObject> visibleRows(Visibility v, String table, String classHeader, String appType) {
        List<JsonObject> out = new ArrayList<>();
        if (isInventory(table)) {
            out.addAll(v.inventory(appType));
            for (JsonObject extra : store.rows(table)) {
                if (Rows.is(extra, "userId", v.userId)) {
                    out.add(extra);
                }
            }
            return out;
        }
        Map<String, JsonObject> own = userState(table, v.userId);
        for (JsonObject row : store.rows(table)) {
            if (v.sees(table, row, classHeader)) {
                out.add(personal(asSeenBy(v, table, row), own));
            }
        }
        return out;
    }

    /** Bookkeeping of per-user fields of shared rows (a message is read or done for one user). */
    static final String USER_STATE = "_UserState";

    /** The caller's own fields of the table's rows, by row id. */
    Map<String, JsonObject> userState(String table, String userId) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject s : store.liveRows(USER_STATE)) {
            if (Rows.is(s, "userId", userId) && DataStore.canonical(Rows.str(s, "table")).equals(DataStore.canonical(table))
                    && Rows.get(s, "fields").isJsonObject()) {
                out.put(Rows.str(s, "rowId").toLowerCase(Locale.ROOT), Rows.get(s, "fields").getAsJsonObject());
            }
        }
        return out;
    }

    /** The row with the user's own fields over it (the stored row when there are none). */
    private static JsonObject personal(JsonObject row, Map<String, JsonObject> own) {
        String id = Rows.str(row, "id");
        JsonObject fields = id == null ? null : own.get(id.toLowerCase(Locale.ROOT));
        if (fields == null) {
            return row;
        }
        JsonObject copy = row.deepCopy();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            Rows.put(copy, e.getKey(), e.getValue().deepCopy());
        }
        return copy;
    }

    /**
     * Sets the user's own fields of a shared row and stamps the row changed, so the user's next
     * incremental pull fetches it.
     */
    void setUserState(String table, String rowId, String userId, JsonObject fields) {
        synchronized (store) {
            JsonObject existing = null;
            for (JsonObject s : store.liveRows(USER_STATE)) {
                if (Rows.is(s, "userId", userId) && Rows.is(s, "rowId", rowId)
                        && DataStore.canonical(Rows.str(s, "table")).equals(DataStore.canonical(table))) {
                    existing = s;
                }
            }
            if (existing == null) {
                JsonObject s = new JsonObject();
                s.addProperty("table", table);
                s.addProperty("rowId", rowId);
                s.addProperty("userId", userId);
                s.add("fields", fields.deepCopy());
                store.insert(USER_STATE, s);
            } else {
                JsonObject merged = Rows.get(existing, "fields").isJsonObject()
                        ? Rows.get(existing, "fields").getAsJsonObject().deepCopy() : new JsonObject();
                for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                    merged.add(e.getKey(), e.getValue().deepCopy());
                }
                JsonObject change = new JsonObject();
                change.add("fields", merged);
                store.update(USER_STATE, Rows.str(existing, "id"), change);
            }
            JsonObject row = store.find(table, rowId);
            if (row != null) {
                store.touch(row);
            }
        }
    }

    private JsonObject visibleRow(Visibility v, String table, String id, String classHeader, String appType) {
        if (isInventory(table)) {
            for (JsonObject row : visibleRows(v, table, classHeader, appType)) {
                if (Rows.is(row, "id", id)) {
                    return row;
                }
            }
            return null;
        }
        JsonObject row = store.find(table, id);
        return row != null && v.sees(table, row, classHeader) ? personal(asSeenBy(v, table, row), userState(table, v.userId)) : null;
    }

    /**
     * A message, survey question or conversation as the user sees it (see {@link ClassWorkApis#asSeenBy},
     * {@link ServiceApis#questionAsSeenBy}, {@link ConversationApis#memberView}); other rows as stored.
     */
    private JsonObject asSeenBy(Visibility v, String table, JsonObject row) {
        switch (DataStore.canonical(table)) {
            case "messages":
                return ClassWorkApis.asSeenBy(v, store, row);
            case "conversations":
                return ConversationApis.memberView(store, row, v.userId);
            case "messagesurveyquestions":
                return ServiceApis.questionAsSeenBy(v, store, row);
            default:
                return row;
        }
    }

    private JsonArray query(Visibility v, String table, Call call, String classHeader, boolean includeDeleted, String appType) {
        ODataQuery.Filter filter = ODataQuery.parseFilter(call.query("$filter"));
        Comparator<JsonObject> order = ODataQuery.parseOrderBy(call.query("$orderby"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : visibleRows(v, table, classHeader, appType)) {
            if ((includeDeleted || !Rows.deleted(row)) && filter.test(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        int skip = number(call.query("$skip"), 0);
        int top = number(call.query("$top"), Integer.MAX_VALUE);
        String select = call.query("$select");
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, skip); i < rows.size() && out.size() < top; i++) {
            out.add(select(rows.get(i), select));
        }
        return out;
    }

    private static int number(String text, int fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    /** A copy of the row with only the selected fields (id, updatedAt, version and deleted always). */
    static JsonObject select(JsonObject row, String select) {
        if (select == null || select.trim().isEmpty() || select.trim().equals("*")) {
            return row.deepCopy();
        }
        JsonObject out = new JsonObject();
        List<String> fields = new ArrayList<>();
        for (String f : select.split(",")) {
            fields.add(f.trim());
        }
        fields.add("id");
        fields.add("updatedAt");
        fields.add("version");
        fields.add("deleted");
        for (String f : fields) {
            String k = Rows.key(row, f);
            if (k != null) {
                out.add(k, row.get(k).deepCopy());
            }
        }
        return out;
    }
}
