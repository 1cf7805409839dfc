// Stand-in for the app's backend (test and local-run only): REST paths of the app's message
// survey, services, sign-in helper and attendance services.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Survey questions and a parent's answers (MessageSurveyQuestions, MessageSurveyQuestionAnswers),
 * service inquiries (FoxServiceInquiries, only where the school has its "Services" module on),
 * the sign-in helpers (timetable lesson links from UntisLessons rows, SSO registration data from
 * SsoRegistrations rows; no outside sign-in system runs here), and attendance records
 * (ClassRegisterAttendances, only where the school has its "Attendances" module on). The
 * attendance refusals are 400s whose message the app reads: "OVERLAP" (another entry of the pupil
 * covers the time; "OVERLAP:{id}" when a new entry starts inside the open one {id}),
 * "CLOSED_ALREADY" and "START_DATETIME_SHOULD_BE_PRIOR_END_DATETIME".
 */
final class ServiceApis {

    private final StandInServer server;
    private final DataStore store;

    ServiceApis(StandInServer server, RestRoutes routes) {
        this.server = server;
        this.store = server.store;
        routes.add("POST", "Messages/{messageId}/SurveyQuestions", this::surveyQuestions);
        routes.add("POST", "Messages/{messageId}/Pupil/{pupilId}/SurveyAnswers", this::surveyAnswers);
        routes.add("GET", "FoxServices/{schoolId}/{serviceId}/Inquiry", this::inquiry);
        routes.add("POST", "FoxServices/{schoolId}/{serviceId}/Inquiry", this::sendInquiry);
        routes.add("GET", "Untis/Login", this::untisLogin);
        routes.open("GET", "Sso/{id}/Registration", this::ssoRegistration);
        routes.add("POST", "Attendances/{schoolId}/History", this::createHistory);
        routes.add("PUT", "Attendances/{schoolId}/History/{id}", this::editHistory);
        routes.add("POST", "Attendances/{schoolId}/Start", this::start);
        routes.add("POST", "Attendances/{schoolId}/{id}/End", this::end);
        routes.add("DELETE", "Attendances/{schoolId}/{id}", this::deleteRecord);
    }

    private String userName(String userId) {
        JsonObject u = store.find("Users", userId);
        return u == null ? null : ((Rows.str(u, "firstName") == null ? "" : Rows.str(u, "firstName")) + " "
                + (Rows.str(u, "lastName") == null ? "" : Rows.str(u, "lastName"))).trim();
    }

    private JsonObject message(Call call) {
        JsonObject m = store.find("Messages", call.arg(0));
        return m != null && !Rows.deleted(m) && call.visibility().sees("Messages", m, null) ? m : null;
    }

    // ---- surveys ----

    /**
     * Body [{id?, questionType, allowMultiSelect, questionText, questionOrder, options}]: the
     * message's questions from now on. Answers with them as saved.
     */
    private Reply surveyQuestions(Call call) {
        JsonObject m = message(call);
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        Visibility v = call.visibility();
        if (!Rows.is(m, "createdBy", call.userId()) && !Visibility.in(v.teacherClassIds, Rows.str(m, "schoolClassId"))) {
            return Reply.error(403, "not_access");
        }
        if (!call.body.isJsonArray()) {
            return Reply.error(400, "a list of questions is expected");
        }
        String messageId = Rows.str(m, "id");
        Set<String> kept = new HashSet<>();
        synchronized (store) {
            for (JsonElement e : call.body.getAsJsonArray()) {
                JsonObject q = e.getAsJsonObject();
                if (Rows.str(q, "questionText") == null || Rows.str(q, "questionText").trim().isEmpty()) {
                    return Reply.error(400, "question_text_missing");
                }
                JsonObject row = new JsonObject();
                row.addProperty("messageId", messageId);
                row.addProperty("questionType", Rows.str(q, "questionType"));
                row.addProperty("allowMultiSelect", Rows.bool(q, "allowMultiSelect"));
                row.addProperty("isMandatory", Rows.bool(q, "isMandatory"));
                row.addProperty("questionText", Rows.str(q, "questionText"));
                row.add("questionOrder", Rows.get(q, "questionOrder"));
                row.add("options", Rows.get(q, "options").isJsonArray() ? Rows.get(q, "options").deepCopy() : new JsonArray());
                String id = Rows.str(q, "id");
                JsonObject existing = id == null ? null : store.find("MessageSurveyQuestions", id);
                if (existing != null && Rows.is(existing, "messageId", messageId) && !Rows.deleted(existing)) {
                    store.update("MessageSurveyQuestions", id, row);
                    kept.add(id.toLowerCase(Locale.ROOT));
                } else {
                    row.addProperty("totalVotes", 0);
                    row.add("votesPerOption", new JsonArray());
                    row.addProperty("createdBy", call.userId());
                    kept.add(Rows.str(store.insert("MessageSurveyQuestions", row), "id").toLowerCase(Locale.ROOT));
                }
            }
            JsonArray saved = new JsonArray();
            for (JsonObject q : store.liveRows("MessageSurveyQuestions")) {
                if (Rows.is(q, "messageId", messageId) && !kept.contains(Rows.str(q, "id").toLowerCase(Locale.ROOT))) {
                    store.delete("MessageSurveyQuestions", Rows.str(q, "id"));
                } else if (Rows.is(q, "messageId", messageId)) {
                    saved.add(q.deepCopy());
                }
            }
            // The app reads the body of the answer: the message's questions as saved.
            return Reply.ok(saved);
        }
    }

    /**
     * Body [{answerId?, questionId, content: [...]}] for one pupil: options chosen (choice
     * questions: each must be an option, one only unless multi-select) or the written text. Each
     * answer replaces the parent's earlier one for that pupil; the question's counts follow.
     */
    private Reply surveyAnswers(Call call) {
        JsonObject m = message(call);
        String pupilId = call.arg(1);
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!Visibility.in(call.visibility().childIds, pupilId)) {
            return Reply.error(403, "not_access");
        }
        // The sender closes a survey by switching its answers off; its due date ends it too.
        if (Rows.key(m, "instantMessagesAllowed") != null && !Rows.bool(m, "instantMessagesAllowed")) {
            return Reply.error(400, "answers_not_allowed");
        }
        java.time.Instant due = Dates.parse(Rows.str(m, "dueDate"));
        if (due != null && due.isBefore(java.time.Instant.now())) {
            return Reply.error(400, "deadline_reached");
        }
        if (!call.body.isJsonArray()) {
            return Reply.error(400, "a list of answers is expected");
        }
        JsonObject pupil = store.find("Pupils", pupilId);
        String pupilName = pupil == null ? null : (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim();
        synchronized (store) {
            List<JsonObject[]> checked = new ArrayList<>();
            for (JsonElement e : call.body.getAsJsonArray()) {
                JsonObject answer = e.getAsJsonObject();
                JsonObject q = store.find("MessageSurveyQuestions", Rows.str(answer, "questionId"));
                if (q == null || Rows.deleted(q) || !Rows.is(q, "messageId", Rows.str(m, "id"))) {
                    return Reply.error(404, "not_found");
                }
                List<String> content = Rows.ids(answer, "content");
                boolean text = Rows.str(q, "questionType") != null && Rows.str(q, "questionType").toLowerCase(Locale.ROOT).contains("text");
                if (!text) {
                    List<String> options = Rows.ids(q, "options");
                    for (String c : content) {
                        if (!options.contains(c)) {
                            return Reply.error(400, "unknown_option");
                        }
                    }
                    if (!Rows.bool(q, "allowMultiSelect") && content.size() > 1) {
                        return Reply.error(400, "single_option_only");
                    }
                }
                if (Rows.bool(q, "isMandatory") && content.isEmpty()) {
                    return Reply.error(400, "answer_required");
                }
                checked.add(new JsonObject[]{q, answer});
            }
            for (JsonObject[] pair : checked) {
                JsonObject q = pair[0];
                JsonObject answer = pair[1];
                List<String> content = Rows.ids(answer, "content");
                boolean text = Rows.str(q, "questionType") != null && Rows.str(q, "questionType").toLowerCase(Locale.ROOT).contains("text");
                JsonObject row = new JsonObject();
                row.addProperty("messageId", Rows.str(m, "id"));
                row.addProperty("surveyQuestionId", Rows.str(q, "id"));
                row.addProperty("pupilId", pupilId);
                row.addProperty("pupilName", pupilName);
                row.addProperty("creatorFullName", userName(call.userId()));
                row.add("selectedOptions", text ? new JsonArray() : Visibility.array(content));
                row.addProperty("userComment", text ? String.join("\n", content) : null);
                row.addProperty("createdBy", call.userId());
                JsonObject earlier = null;
                for (JsonObject a : store.liveRows("MessageSurveyQuestionAnswers")) {
                    if (Rows.is(a, "surveyQuestionId", Rows.str(q, "id")) && Rows.is(a, "pupilId", pupilId)) {
                        earlier = a;
                    }
                }
                String answerId = earlier == null ? Rows.str(store.insert("MessageSurveyQuestionAnswers", row), "id")
                        : Rows.str(store.update("MessageSurveyQuestionAnswers", Rows.str(earlier, "id"), row), "id");
                recount(q);
                JsonObject mine = new JsonObject();
                mine.addProperty("answerId", answerId);
                mine.addProperty("pupilId", pupilId);
                mine.add("selectedOptions", row.get("selectedOptions"));
                mine.add("userComment", row.get("userComment"));
                server.setUserState("MessageSurveyQuestions", Rows.str(q, "id"), call.userId(), mine);
            }
        }
        return Reply.empty(204);
    }

    /**
     * A survey question as a parent sees it: asked for their child the survey went to (the
     * parent's own answer comes over it, see {@link #surveyAnswers}).
     */
    static JsonObject questionAsSeenBy(Visibility v, DataStore store, JsonObject q) {
        if (v.childIds.isEmpty() || Rows.str(q, "pupilId") != null) {
            return q;
        }
        for (JsonObject r : store.liveRows(ClassWorkApis.RELATED)) {
            if (Rows.is(r, "messageId", Rows.str(q, "messageId")) && Visibility.in(v.childIds, Rows.str(r, "pupilId"))) {
                JsonObject out = q.deepCopy();
                Rows.put(out, "pupilId", Rows.str(r, "pupilId"));
                return out;
            }
        }
        return q;
    }

    /** The question's answer count and, per option in the options' order, its votes (as the app reads them: texts). */
    private void recount(JsonObject q) {
        List<String> options = Rows.ids(q, "options");
        int[] counts = new int[options.size()];
        int total = 0;
        for (JsonObject a : store.liveRows("MessageSurveyQuestionAnswers")) {
            if (Rows.is(a, "surveyQuestionId", Rows.str(q, "id"))) {
                total++;
                for (String option : Rows.ids(a, "selectedOptions")) {
                    if (options.contains(option)) {
                        counts[options.indexOf(option)]++;
                    }
                }
            }
        }
        JsonArray votes = new JsonArray();
        for (int count : counts) {
            votes.add(Integer.toString(count));
        }
        JsonObject change = new JsonObject();
        change.addProperty("totalVotes", total);
        change.add("votesPerOption", votes);
        store.update("MessageSurveyQuestions", Rows.str(q, "id"), change);
    }

    // ---- services ----

    private Reply inquiry(Call call) {
        if (!Visibility.in(call.visibility().schoolIds, call.arg(0))) {
            return Reply.error(403, "not_access");
        }
        for (JsonObject r : store.liveRows("FoxServiceInquiries")) {
            if (Rows.is(r, "serviceId", call.arg(1)) && Rows.is(r, "schoolId", call.arg(0)) && Rows.is(r, "userId", call.userId())) {
                return Reply.ok(r);
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** Body {firstName, lastName, email, phoneNumber?, message?}. */
    private Reply sendInquiry(Call call) {
        String schoolId = call.arg(0);
        if (!Visibility.in(call.visibility().schoolIds, schoolId)) {
            return Reply.error(403, "not_access");
        }
        if (!CustomApis.moduleEnabled(store, schoolId, "Services")) {
            return Reply.error(403, "feature_disabled");
        }
        JsonObject body = call.bodyObject();
        if (Rows.str(body, "email") == null || Rows.str(body, "firstName") == null || Rows.str(body, "lastName") == null) {
            return Reply.error(400, "contact_data_missing");
        }
        JsonObject row = body.deepCopy();
        Rows.put(row, "serviceId", call.arg(1));
        Rows.put(row, "schoolId", schoolId);
        Rows.put(row, "userId", call.userId());
        store.insert("FoxServiceInquiries", row);
        return Reply.empty(204);
    }

    // ---- sign-in helpers ----

    /** Query school, lessonId, tenantId: the class and pupil of a timetable lesson link (UntisLessons rows). */
    private Reply untisLogin(Call call) {
        for (JsonObject r : store.liveRows("UntisLessons")) {
            if (Rows.is(r, "school", call.query("school")) && Rows.is(r, "lessonId", call.query("lessonId"))
                    && (call.query("tenantId") == null || Rows.str(r, "tenantId") == null || Rows.is(r, "tenantId", call.query("tenantId")))) {
                if (!Visibility.in(call.visibility().classIds, Rows.str(r, "classId"))) {
                    return Reply.error(403, "not_access");
                }
                JsonObject out = new JsonObject();
                out.addProperty("classId", Rows.str(r, "classId"));
                String pupilId = null;
                for (String child : call.visibility().childIds) {
                    JsonObject p = store.find("Pupils", child);
                    if (p != null && Rows.is(p, "classId", Rows.str(r, "classId"))) {
                        pupilId = Rows.str(p, "id");
                    }
                }
                out.addProperty("pupilId", pupilId);
                return Reply.ok(out);
            }
        }
        return Reply.error(404, "not_found");
    }

    /** The registration data an SSO sign-in id carries (SsoRegistrations rows; open call). */
    private Reply ssoRegistration(Call call) {
        for (JsonObject r : store.liveRows("_SsoRegistrations")) {
            if (Rows.is(r, "ssoId", call.arg(0))) {
                JsonObject out = new JsonObject();
                out.addProperty("email", Rows.str(r, "email"));
                out.addProperty("firstName", Rows.str(r, "firstName"));
                out.addProperty("lastName", Rows.str(r, "lastName"));
                out.addProperty("title", Rows.str(r, "title"));
                out.addProperty("ssoType", Rows.str(r, "ssoType"));
                out.addProperty("isDummyEmail", Rows.bool(r, "isDummyEmail"));
                return Reply.ok(out);
            }
        }
        return Reply.error(404, "not_found");
    }

    // ---- attendance ----

    private Map<String, String> form(Call call) {
        return StandInServer.parseQuery(call.rawBody);
    }

    /** Null when the caller may keep attendance of the class in the school, else the error. */
    private Reply mayRecord(Call call, String schoolId, String classId) {
        if (!CustomApis.moduleEnabled(store, schoolId, "Attendances")) {
            return Reply.error(403, "feature_disabled");
        }
        Visibility v = call.visibility();
        boolean teaches = classId != null && Visibility.in(v.teacherClassIds, classId);
        if (!teaches && !Visibility.in(v.ledSchoolIds, schoolId)) {
            return Reply.error(403, "not_access");
        }
        return null;
    }

    /** The pupil's entry of the type that shares time with start..end (no end: open), or null. */
    private JsonObject overlapping(String pupilMasterDataId, String type, Instant start, Instant end, String exceptId) {
        for (JsonObject r : store.liveRows("ClassRegisterAttendances")) {
            if (!Rows.is(r, "pupilMasterDataId", pupilMasterDataId) || !Rows.is(r, "attendanceType", type) || Rows.is(r, "id", exceptId)) {
                continue;
            }
            Instant s = Dates.parse(Rows.str(r, "startDateTime"));
            Instant e = Dates.parse(Rows.str(r, "endDateTime"));
            boolean before = end != null && s != null && !end.isAfter(s);
            boolean after = e != null && start != null && !start.isBefore(e);
            if (!before && !after) {
                return r;
            }
        }
        return null;
    }

    private JsonObject record(Map<String, String> f, String schoolId, Call call) {
        JsonObject row = new JsonObject();
        row.addProperty("attendanceType", f.get("attendanceType"));
        row.addProperty("schoolId", schoolId);
        row.addProperty("classId", f.get("classId"));
        row.addProperty("nameOfTheClass", f.get("nameOfTheClass"));
        row.addProperty("pupilId", f.get("pupilId"));
        row.addProperty("pupilMasterDataId", f.get("pupilMasterDataId"));
        row.addProperty("pupilFirstName", f.get("pupilFirstName"));
        row.addProperty("pupilLastName", f.get("pupilLastName"));
        row.addProperty("lastEditedByName", userName(call.userId()));
        row.addProperty("createdBy", call.userId());
        return row;
    }

    private Reply createHistory(Call call) {
        Map<String, String> f = form(call);
        String schoolId = call.arg(0);
        Reply refused = mayRecord(call, schoolId, f.get("classId"));
        if (refused != null) {
            return refused;
        }
        Instant start = Dates.parse(f.get("startDateTime"));
        Instant end = Dates.parse(f.get("endDateTime"));
        if (start == null || (end != null && end.isBefore(start))) {
            return Reply.error(400, "START_DATETIME_SHOULD_BE_PRIOR_END_DATETIME");
        }
        synchronized (store) {
            if (overlapping(f.get("pupilMasterDataId"), f.get("attendanceType"), start, end, null) != null) {
                return Reply.error(400, "OVERLAP");
            }
            JsonObject row = record(f, schoolId, call);
            row.addProperty("startDateTime", Dates.format(start));
            row.addProperty("endDateTime", end == null ? null : Dates.format(end));
            row.addProperty("isFullDay", Boolean.parseBoolean(f.get("isFullDay")));
            row.addProperty("notes", f.get("notes"));
            store.insert("ClassRegisterAttendances", row);
        }
        return Reply.empty(201);
    }

    /** Body startDateTime, endDateTime?, isFullDay, notes: the entry {id} of the school changes. */
    private Reply editHistory(Call call) {
        Map<String, String> f = form(call);
        Instant start = Dates.parse(f.get("startDateTime"));
        Instant end = Dates.parse(f.get("endDateTime"));
        synchronized (store) {
            JsonObject found = ownRecord(call);
            if (found == null) {
                return Reply.error(404, "not_found");
            }
            Reply refused = mayRecord(call, call.arg(0), Rows.str(found, "classId"));
            if (refused != null) {
                return refused;
            }
            if (start == null || (end != null && end.isBefore(start))) {
                return Reply.error(400, "START_DATETIME_SHOULD_BE_PRIOR_END_DATETIME");
            }
            if (overlapping(Rows.str(found, "pupilMasterDataId"), Rows.str(found, "attendanceType"), start, end, Rows.str(found, "id")) != null) {
                return Reply.error(400, "OVERLAP");
            }
            JsonObject change = new JsonObject();
            change.addProperty("startDateTime", Dates.format(start));
            change.addProperty("endDateTime", end == null ? null : Dates.format(end));
            change.addProperty("isFullDay", Boolean.parseBoolean(f.get("isFullDay")));
            change.addProperty("notes", f.get("notes"));
            change.addProperty("lastEditedByName", userName(call.userId()));
            store.update("ClassRegisterAttendances", Rows.str(found, "id"), change);
        }
        return Reply.empty(204);
    }

    private Reply start(Call call) {
        Map<String, String> f = form(call);
        String schoolId = call.arg(0);
        Reply refused = mayRecord(call, schoolId, f.get("classId"));
        if (refused != null) {
            return refused;
        }
        Instant now = Instant.now();
        synchronized (store) {
            JsonObject open = overlapping(f.get("pupilMasterDataId"), f.get("attendanceType"), now, null, null);
            if (open != null) {
                return Reply.error(400, "OVERLAP:" + Rows.str(open, "id"));
            }
            JsonObject row = record(f, schoolId, call);
            row.addProperty("startDateTime", Dates.format(now));
            row.add("endDateTime", null);
            row.addProperty("isFullDay", false);
            store.insert("ClassRegisterAttendances", row);
        }
        return Reply.empty(201);
    }

    private JsonObject ownRecord(Call call) {
        JsonObject r = store.find("ClassRegisterAttendances", call.arg(1));
        return r != null && !Rows.deleted(r) && Rows.is(r, "schoolId", call.arg(0)) ? r : null;
    }

    private Reply end(Call call) {
        synchronized (store) {
            JsonObject r = ownRecord(call);
            if (r == null) {
                return Reply.error(404, "not_found");
            }
            Reply refused = mayRecord(call, call.arg(0), Rows.str(r, "classId"));
            if (refused != null) {
                return refused;
            }
            if (Rows.str(r, "endDateTime") != null) {
                return Reply.error(400, "CLOSED_ALREADY");
            }
            JsonObject change = new JsonObject();
            change.addProperty("endDateTime", Dates.nowText());
            change.addProperty("lastEditedByName", userName(call.userId()));
            store.update("ClassRegisterAttendances", Rows.str(r, "id"), change);
        }
        return Reply.empty(204);
    }

    private Reply deleteRecord(Call call) {
        synchronized (store) {
            JsonObject r = ownRecord(call);
            if (r == null) {
                return Reply.error(404, "not_found");
            }
            Reply refused = mayRecord(call, call.arg(0), Rows.str(r, "classId"));
            if (refused != null) {
                return refused;
            }
            store.delete("ClassRegisterAttendances", Rows.str(r, "id"));
        }
        return Reply.empty(204);
    }
}
