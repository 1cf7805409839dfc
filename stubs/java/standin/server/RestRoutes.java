// Stand-in for the app's backend (test and local-run only): the REST paths of the app's Retrofit
// services (same base, below api/).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes "METHOD path" templates (query parts of the annotations, such as the application type,
 * are not needed to match), written as the services' annotations write them
 * ("SchoolClasses/{classId}/Statistics"), to handlers. Only the paths the start reaches are served
 * here yet; the others answer 404.
 */
final class RestRoutes {

    static final String FEED_SEEN = "_FeedSeen";
    static final String PUSH_DEVICES = "_PushDevices";

    private static final class Rest {
        final String method;
        final ApiTable.Entry entry;
        final CustomApis.Handler handler;

        Rest(String method, ApiTable.Entry entry, CustomApis.Handler handler) {
            this.method = method;
            this.entry = entry;
            this.handler = handler;
        }
    }

    private final StandInServer server;
    private final DataStore store;
    private final List<Rest> routes = new ArrayList<>();

    RestRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        add("GET", "SchoolClasses/{classId}/Statistics", this::classStatistics);
        add("GET", "activity-feed-unseen/global", c -> feedSeen(c, "global"));
        add("POST", "activity-feed-unseen/global/clear", c -> feedClear(c, "global"));
        add("GET", "activity-feed-unseen/organization/{schoolId}/class/{classId}",
                c -> feedSeen(c, "class"));
        add("POST", "activity-feed-unseen/organization/{schoolId}/class/{classId}/clear",
                c -> feedClear(c, "class"));
        add("GET", "activity-feed-unseen/organization/{schoolId}/pupil/{pupilId}",
                c -> feedSeen(c, "pupil"));
        add("POST", "activity-feed-unseen/organization/{schoolId}/pupil/{pupilId}/clear",
                c -> feedClear(c, "pupil"));
        add("GET", "conversations/unread-organizations", this::unreadOrganizations);
        add("GET", "conversations/status", this::conversationsStatus);
        add("POST", "Push/Subscribe", c -> push(c, true));
        add("POST", "Push/Unsubscribe", c -> push(c, false));
        add("GET", "Attendances/{schoolId}/Status", this::attendanceStatus);
        add("GET", "ClassRegisters/{schoolId}/FeatureStatus", this::classRegisterStatus);
        add("GET", "PaymentMethods", this::paymentMethods);
        add("GET", "Messages/{messageId}/CoSenders", server.customApis.classWork::coSenders);
        new FileApis(server, this);
        new PaymentAndDemoApis(server, server.customApis, this);
        new ConsultationApis(server, server.customApis, this);
        new ServiceApis(server, this);
        new ConversationApis(server, this);
        new ClassRegisterApis(server, this);
    }

    /** Registers a handler for "METHOD template" (also used by other handler groups). */
    void add(String method, String template, CustomApis.Body body) {
        register(method, template, body, false);
    }

    /** Registers a handler that runs without a token (sign-in and registration helpers). */
    void open(String method, String template, CustomApis.Body body) {
        register(method, template, body, true);
    }

    private void register(String method, String template, CustomApis.Body body, boolean open) {
        String pattern = template.replaceAll("\\{[^}]+\\}", "%s");
        routes.add(new Rest(method, new ApiTable.Entry(method + " " + template, pattern), new CustomApis.Handler(open, body, method)));
    }

    CustomApis.Route match(String method, String path, Map<String, String> query) {
        CustomApis.Route best = null;
        for (Rest r : routes) {
            if (!r.method.equalsIgnoreCase(method)) {
                continue;
            }
            List<String> args = r.entry.match(path, query);
            if (args != null && (best == null || r.entry.literalLength > best.score)) {
                best = new CustomApis.Route(r.entry.name, r.handler, args, r.entry.literalLength);
            }
        }
        return best;
    }

    /** Teachers, pupils and parents of a class the caller sees, and how many parents have signed up. */
    private Reply classStatistics(Call call) {
        String classId = call.arg(0);
        if (!Visibility.in(call.visibility().classIds, classId)) {
            return Reply.error(403, "not_access");
        }
        java.util.Set<String> teachers = new java.util.HashSet<>();
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "classId", classId) && Rows.str(ttc, "teacherUserId") != null) {
                teachers.add(Rows.str(ttc, "teacherUserId").toLowerCase(Locale.ROOT));
            }
        }
        JsonObject c = store.find("SchoolClasses", classId);
        if (c != null) {
            for (String id : Rows.ids(c, "teachersUserIds")) {
                teachers.add(id.toLowerCase(Locale.ROOT));
            }
        }
        java.util.Set<String> pupils = new java.util.HashSet<>();
        for (JsonObject p : store.liveRows("Pupils")) {
            if (Rows.is(p, "classId", classId)) {
                pupils.add(Rows.str(p, "id").toLowerCase(Locale.ROOT));
            }
        }
        java.util.Set<String> parentLinks = new java.util.HashSet<>();
        java.util.Set<String> registered = new java.util.HashSet<>();
        for (JsonObject r : store.liveRows("ParentsToChildren")) {
            if (Visibility.in(pupils, Rows.str(r, "childId")) && Rows.str(r, "parentUserId") != null) {
                String parent = Rows.str(r, "parentUserId").toLowerCase(Locale.ROOT);
                parentLinks.add(parent);
                JsonObject user = store.find("Users", parent);
                if (user != null && !Rows.deleted(user)) {
                    registered.add(parent);
                }
            }
        }
        for (JsonObject r : store.liveRows("PupilsParents")) {
            if (Rows.is(r, "classId", classId) && Rows.str(r, "userId") != null) {
                String parent = Rows.str(r, "userId").toLowerCase(Locale.ROOT);
                parentLinks.add(parent);
                JsonObject user = store.find("Users", parent);
                if (user != null && !Rows.deleted(user)) {
                    registered.add(parent);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("teachersCount", teachers.size());
        out.addProperty("pupilsCount", pupils.size());
        out.addProperty("parentsCount", parentLinks.size());
        out.addProperty("registeredParentsCount", registered.size());
        return Reply.ok(out);
    }

    /** {id}: the newest feed entry of the scope the caller has not seen yet ("" when all are seen). */
    private Reply feedSeen(Call call, String scope) {
        JsonObject newest = newestFeedItem(call, scope);
        JsonObject seen = seenRow(call, scope);
        String seenAt = seen == null ? null : Rows.str(seen, "itemCreatedAt");
        boolean unseen = newest != null && (seenAt == null || ODataQuery.compareValues(Rows.str(newest, "createdAt"), seenAt) > 0);
        JsonObject out = new JsonObject();
        out.addProperty("id", unseen ? Rows.str(newest, "id") : "");
        return Reply.ok(out);
    }

    /** Marks the scope's entries up to the newest as seen; answers the {id} of that entry ("" when none). */
    private Reply feedClear(Call call, String scope) {
        JsonObject newest = newestFeedItem(call, scope);
        JsonObject seen = seenRow(call, scope);
        JsonObject change = new JsonObject();
        change.addProperty("itemId", newest == null ? "" : Rows.str(newest, "id"));
        change.addProperty("itemCreatedAt", newest == null ? null : Rows.str(newest, "createdAt"));
        if (seen == null) {
            change.addProperty("userId", call.userId());
            change.addProperty("scope", scopeKey(call, scope));
            store.insert(FEED_SEEN, change);
        } else {
            store.update(FEED_SEEN, Rows.str(seen, "id"), change);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Rows.str(change, "itemId"));
        return Reply.ok(out);
    }

    private JsonObject newestFeedItem(Call call, String scope) {
        JsonObject newest = null;
        for (JsonObject item : server.visibleRows(call.visibility(), "ActivityFeedItems", null)) {
            if (Rows.deleted(item)) {
                continue;
            }
            boolean inScope = scope.equals("global")
                    || scope.equals("class") && Rows.is(item, "organizationId", call.arg(0)) && Rows.is(item, "classId", call.arg(1))
                    || scope.equals("pupil") && Rows.is(item, "organizationId", call.arg(0)) && Rows.is(item, "pupilId", call.arg(1));
            if (inScope && (newest == null || ODataQuery.compareValues(Rows.str(item, "createdAt"), Rows.str(newest, "createdAt")) > 0)) {
                newest = item;
            }
        }
        return newest;
    }

    private String scopeKey(Call call, String scope) {
        return scope.equals("global") ? "global" : scope + ":" + call.arg(0) + ":" + call.arg(1);
    }

    private JsonObject seenRow(Call call, String scope) {
        String key = scopeKey(call, scope);
        for (JsonObject r : store.liveRows(FEED_SEEN)) {
            if (Rows.is(r, "userId", call.userId()) && key.equalsIgnoreCase(Rows.str(r, "scope"))) {
                return r;
            }
        }
        return null;
    }

    /** {organizationsIds: [...]}: organizations where a conversation of the caller has unread messages. */
    private Reply unreadOrganizations(Call call) {
        JsonArray ids = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject conversation : server.visibleRows(call.visibility(), "Conversations", null)) {
            String org = Rows.str(conversation, "organizationId");
            if (!Rows.deleted(conversation) && Rows.bool(conversation, "hasUnreadMessages") && org != null
                    && seen.add(org.toLowerCase(Locale.ROOT))) {
                ids.add(org);
            }
        }
        JsonObject out = new JsonObject();
        out.add("organizationsIds", ids);
        return Reply.ok(out);
    }

    /** Whether the organization has conversations on, and whether the caller has unread ones there. */
    private Reply conversationsStatus(Call call) {
        String org = call.query("organizationId");
        Visibility v = call.visibility();
        if (!Visibility.in(v.schoolIds, org) && !Visibility.in(v.classIds, org)) {
            return Reply.error(403, "not_access");
        }
        boolean unread = false;
        for (JsonObject conversation : server.visibleRows(v, "Conversations", null)) {
            if (!Rows.deleted(conversation) && Rows.is(conversation, "organizationId", org)
                    && Rows.bool(conversation, "hasUnreadMessages")) {
                unread = true;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("isEnabled", CustomApis.moduleEnabled(store, server.customApis.schoolOf(org), "Conversations"));
        out.addProperty("hasUnreadMessages", unread);
        return Reply.ok(out);
    }

    /** Keeps (or drops) the caller's device for pushes. */
    private Reply push(Call call, boolean subscribe) {
        JsonObject device = call.bodyObject();
        String token = Rows.str(device, "token");
        if (token == null) {
            return Reply.error(400, "token missing");
        }
        JsonObject existing = null;
        for (JsonObject r : store.liveRows(PUSH_DEVICES)) {
            if (token.equals(Rows.str(r, "token"))) {
                existing = r;
            }
        }
        if (subscribe) {
            JsonObject row = device.deepCopy();
            Rows.put(row, "userId", call.userId());
            if (existing == null) {
                store.insert(PUSH_DEVICES, row);
            } else {
                store.update(PUSH_DEVICES, Rows.str(existing, "id"), row);
            }
        } else if (existing != null) {
            store.delete(PUSH_DEVICES, Rows.str(existing, "id"));
        }
        return Reply.empty(204);
    }

    /** The school's attendance module type (Schools.attendanceType) when its "Attendances" module is on, else null. */
    private Reply attendanceStatus(Call call) {
        String schoolId = call.arg(0);
        if (!Visibility.in(call.visibility().schoolIds, schoolId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject school = store.find("Schools", schoolId);
        JsonObject out = new JsonObject();
        String type = school == null ? null : Rows.str(school, "attendanceType");
        out.addProperty("attendanceType", CustomApis.moduleEnabled(store, schoolId, "Attendances") ? type : null);
        return Reply.ok(out);
    }

    /** The class register is a module a school buys: on only where the school row says so (the basic plan has it off). */
    private Reply classRegisterStatus(Call call) {
        String schoolId = call.arg(0);
        if (!Visibility.in(call.visibility().schoolIds, schoolId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject school = store.find("Schools", schoolId);
        JsonObject out = new JsonObject();
        out.addProperty("isEnabled", school != null && Rows.bool(school, "classRegisterEnabled"));
        return Reply.ok(out);
    }

    /** The payment methods of an organization (PaymentMethods rows held for it). */
    private Reply paymentMethods(Call call) {
        String org = call.query("organizationId");
        JsonArray out = new JsonArray();
        for (JsonObject m : store.liveRows("PaymentMethods")) {
            if (org == null || Rows.is(m, "organizationId", org) || Rows.is(m, "schoolId", org)) {
                out.add(m.deepCopy());
            }
        }
        return Reply.ok(out);
    }
}
