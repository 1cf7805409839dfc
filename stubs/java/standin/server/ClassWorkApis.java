// Stand-in for the app's backend (test and local-run only): custom APIs of a class's messages and
// pupils lists (sending, reading, done, signing, attendance, absence check, list reset).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Handlers for messages and pupils lists. A message goes to pupils: sending it makes one
 * MessageRelatedPupils row per pupil (its parents see it); reading, done, signing and attending
 * are kept per user (over the shared Messages row) and per pupil (on that row).
 */
final class ClassWorkApis {

    static final String MESSAGES = "Messages";
    static final String RELATED = "MessageRelatedPupils";

    private final StandInServer server;
    private final DataStore store;

    ClassWorkApis(StandInServer server, CustomApis apis) {
        this.server = server;
        this.store = server.store;
        apis.register("sendMessageToParentsApi", false, this::sendToPupils, "POST");
        apis.register("sendMessageToTeacherApi", false, this::sendToTeachers, "POST");
        apis.register("sendMessageToRecipientsApi", false, this::sendToRecipients, "POST");
        apis.register("notifyMessageRecipients", false, this::notifyRecipients, "PUT", "POST");
        apis.register("readMessageParentApi", false, c -> read(c, true), "POST");
        apis.register("readMessageTeacherApi", false, c -> read(c, false), "POST");
        apis.register("messageMarkAsDoneApi", false, c -> done(c, false), "POST");
        apis.register("messageMarkAsDonePupilApi", false, c -> done(c, true), "POST");
        apis.register("signMessageParentApi", false, c -> sign(c, true), "POST");
        apis.register("signMessageTeacherApi", false, c -> sign(c, false), "POST");
        apis.register("changeAttendanceParentApi", false, c -> attendance(c, true), "POST");
        apis.register("changeAttendanceTeacherApi", false, c -> attendance(c, false), "POST");
        apis.register("enableInstantMessagesApi", false, this::enableReplies, "POST");
        apis.register("readInstantMessagesApi", false, this::readReplies, "POST");
        apis.register("checkAbsenceExistenceApi", false, this::absenceExists, "GET");
        apis.register("messageGetVideoConferenceLinkApi", false, this::messageVideoLink, "GET");
        apis.register("meetingGetVideoConferenceLink", false, this::meetingVideoLink, "GET");
        apis.register("setPupilsListsPupilsIdsApi", false, this::setListPupils, "POST");
        apis.register("resetPupilsListsApi", false, this::resetList, "POST");
        apis.register("sendReminderPupilsListsApi", false, this::remindList, "POST");
    }

    // ---- helpers ----

    /** The message when the caller sees it, else null. */
    private JsonObject message(Call call, String id) {
        JsonObject m = store.find(MESSAGES, id);
        return m != null && !Rows.deleted(m) && call.visibility().sees(MESSAGES, m, null) ? m : null;
    }

    /** Only the sender (or a teacher of the message's class) may send, notify or switch replies. */
    private boolean mayManage(Call call, JsonObject m) {
        return Rows.is(m, "createdBy", call.userId())
                || Visibility.in(call.visibility().teacherClassIds, Rows.str(m, "schoolClassId"))
                || Visibility.in(call.visibility().ledSchoolIds, server.customApis.schoolOf(Rows.str(m, "schoolClassId")));
    }

    private static List<String> stringList(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    out.add(item.getAsString());
                }
            }
        }
        return out;
    }

    private JsonObject related(String messageId, String pupilId) {
        for (JsonObject r : store.liveRows(RELATED)) {
            if (Rows.is(r, "messageId", messageId) && Rows.is(r, "pupilId", pupilId)) {
                return r;
            }
        }
        return null;
    }

    private String userName(String userId) {
        JsonObject u = store.find("Users", userId);
        if (u == null) {
            return null;
        }
        String first = Rows.str(u, "firstName");
        String last = Rows.str(u, "lastName");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    // ---- sending ----

    /** Body: the pupil ids. Arguments: message id (and the class, for the class-addressed form). */
    private Reply sendToPupils(Call call) {
        return send(call, stringList(call.body), null);
    }

    /** Body: {pupilIds: [...], coSenders: [teacher ids] or [{schoolClassId, teacherIds}]}. */
    private Reply sendToRecipients(Call call) {
        JsonObject body = call.bodyObject();
        return send(call, stringList(Rows.get(body, "pupilIds")), Rows.get(body, "coSenders"));
    }

    private Reply send(Call call, List<String> pupilIds, JsonElement coSenders) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!mayManage(call, m)) {
            return Reply.error(403, "not_access");
        }
        if (pupilIds.isEmpty()) {
            return Reply.error(400, "userIds.required");
        }
        Visibility v = call.visibility();
        for (String pupilId : pupilIds) {
            if (!Visibility.in(v.pupilIds, pupilId)) {
                return Reply.error(403, "not_access");
            }
        }
        for (String pupilId : pupilIds) {
            if (related(Rows.str(m, "id"), pupilId) != null) {
                continue;
            }
            JsonObject pupil = store.find("Pupils", pupilId);
            JsonObject c = pupil == null ? null : store.find("SchoolClasses", Rows.str(pupil, "classId"));
            JsonObject row = new JsonObject();
            row.addProperty("messageId", Rows.str(m, "id"));
            row.addProperty("pupilId", pupilId);
            row.addProperty("pupilName", pupil == null ? null
                    : (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim());
            row.addProperty("schoolClassId", pupil == null ? Rows.str(m, "schoolClassId") : Rows.str(pupil, "classId"));
            row.addProperty("schoolClassName", c == null ? null : Rows.str(c, "name"));
            row.addProperty("schoolId", c == null ? null : Rows.str(c, "schoolId"));
            row.addProperty("createdAsActorType", Rows.str(m, "createdAsActorType"));
            row.addProperty("applicationType", CustomApis.appType(call));
            row.addProperty("isRead", false);
            row.addProperty("hasSignature", false);
            row.addProperty("hasPayment", false);
            store.insert(RELATED, row);
        }
        JsonObject change = new JsonObject();
        change.addProperty("recipientsCount", countRelated(Rows.str(m, "id")));
        if (coSenders != null && coSenders.isJsonArray()) {
            change.add("coSenders", coSenders.deepCopy());
        }
        change.addProperty("senderName", userName(Rows.str(m, "createdBy")));
        store.update(MESSAGES, Rows.str(m, "id"), change);
        if ("Payment".equalsIgnoreCase(Rows.str(m, "messageType"))) {
            requestPayment(call, store.find(MESSAGES, Rows.str(m, "id")), pupilIds);
        } else if ("Emergency".equalsIgnoreCase(Rows.str(m, "messageType"))) {
            countTextMessages(m, pupilIds);
        }
        return Reply.done();
    }

    /**
     * Body: the ids of the class's teachers a parent writes to (TeacherToClasses rows, teachers or
     * their users). Arguments: message id, then the child the parent writes about (the app sends
     * the selected pupil here; a class id names the parent's child in that class). The child's
     * MessageRelatedPupils row names the teachers (userRecipientsIds).
     */
    private Reply sendToTeachers(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        String classId = Rows.str(m, "schoolClassId");
        String pupilId = null;
        for (JsonObject p : store.liveRows("Pupils")) {
            if (Visibility.in(call.visibility().childIds, Rows.str(p, "id")) && Rows.is(p, "classId", classId)
                    && (Rows.is(p, "id", call.arg(1)) || Rows.is(p, "classId", call.arg(1)))) {
                pupilId = Rows.str(p, "id");
            }
        }
        if (!Rows.is(m, "createdBy", call.userId()) || pupilId == null) {
            return Reply.error(403, "not_access");
        }
        JsonArray teachers = new JsonArray();
        for (String id : stringList(call.body)) {
            String user = null;
            for (JsonObject t : store.liveRows("TeacherToClasses")) {
                if (Rows.is(t, "classId", classId) && (Rows.is(t, "id", id) || Rows.is(t, "teacherId", id) || Rows.is(t, "teacherUserId", id))) {
                    user = Rows.str(t, "teacherUserId");
                }
            }
            if (user == null) {
                return Reply.error(400, "teacher_not_in_class");
            }
            teachers.add(user);
        }
        if (teachers.size() == 0) {
            return Reply.error(400, "teacherIds.required");
        }
        JsonObject pupil = store.find("Pupils", pupilId);
        JsonObject r = related(Rows.str(m, "id"), pupilId);
        JsonObject row = new JsonObject();
        row.add("userRecipientsIds", teachers);
        if (r == null) {
            row.addProperty("messageId", Rows.str(m, "id"));
            row.addProperty("pupilId", Rows.str(pupil, "id"));
            row.addProperty("pupilName", (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim());
            row.addProperty("schoolClassId", classId);
            row.addProperty("createdAsActorType", Rows.str(m, "createdAsActorType"));
            row.addProperty("isRead", false);
            store.insert(RELATED, row);
        } else {
            store.update(RELATED, Rows.str(r, "id"), row);
        }
        JsonObject change = new JsonObject();
        change.addProperty("pupilId", Rows.str(pupil, "id"));
        change.addProperty("recipientsCount", teachers.size());
        change.addProperty("senderName", userName(call.userId()));
        store.update(MESSAGES, Rows.str(m, "id"), change);
        return Reply.done();
    }

    /**
     * A payment message asks each of its pupils for the amount: one PaymentRequests row for the
     * message (made on its first send) and a PaymentRequestMembers row per pupil not yet asked.
     */
    private void requestPayment(Call call, JsonObject m, List<String> pupilIds) {
        String classId = Rows.str(m, "schoolClassId");
        String schoolId = server.customApis.schoolOf(classId);
        JsonObject request = null;
        for (JsonObject r : store.liveRows("PaymentRequests")) {
            if (Rows.is(r, "messageId", Rows.str(m, "id"))) {
                request = r;
            }
        }
        if (request == null) {
            JsonObject school = store.find("Schools", schoolId);
            JsonObject row = new JsonObject();
            row.addProperty("messageId", Rows.str(m, "id"));
            row.addProperty("externalKey", Rows.str(m, "id"));
            row.addProperty("organizationId", schoolId);
            row.addProperty("organizationName", school == null ? null : Rows.str(school, "name"));
            row.addProperty("reason", Rows.str(m, "topic"));
            row.addProperty("senderName", userName(call.userId()));
            row.addProperty("currency", Rows.str(m, "paymentCurrency"));
            row.add("amount", Rows.get(m, "paymentAmountPerPupil"));
            row.addProperty("isClosed", false);
            request = store.insert("PaymentRequests", row);
        }
        JsonObject c = store.find("SchoolClasses", classId);
        for (String pupilId : pupilIds) {
            boolean asked = false;
            for (JsonObject member : store.liveRows("PaymentRequestMembers")) {
                asked |= Rows.is(member, "paymentRequestId", Rows.str(request, "id")) && Rows.is(member, "externalKey", pupilId);
            }
            if (asked) {
                continue;
            }
            JsonObject pupil = store.find("Pupils", pupilId);
            JsonObject member = new JsonObject();
            member.addProperty("paymentRequestId", Rows.str(request, "id"));
            member.addProperty("organizationId", schoolId);
            member.addProperty("externalKey", pupilId);
            member.addProperty("text1", pupil == null ? null : (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim());
            member.addProperty("text2", c == null ? null : Rows.str(c, "name"));
            member.add("dueAmount", Rows.get(m, "paymentAmountPerPupil"));
            member.addProperty("paidAmount", 0);
            member.addProperty("currency", Rows.str(m, "paymentCurrency"));
            member.addProperty("status", "Open");
            store.insert("PaymentRequestMembers", member);
        }
    }

    /** An emergency message is a text message to each parent of its pupils: the school's text message units count them. */
    private void countTextMessages(JsonObject m, List<String> pupilIds) {
        int parents = 0;
        for (String pupilId : pupilIds) {
            JsonObject pupil = store.find("Pupils", pupilId);
            parents += pupil == null ? 0 : Rows.ids(pupil, "pupilParentsUserIds").size();
        }
        String schoolId = server.customApis.schoolOf(Rows.str(m, "schoolClassId"));
        for (JsonObject unit : store.liveRows("FeaturesUnits")) {
            if (Rows.is(unit, "schoolId", schoolId) && "Sms".equalsIgnoreCase(Rows.str(unit, "unitType"))) {
                JsonObject change = new JsonObject();
                change.addProperty("usedUnits", Rows.get(unit, "usedUnits").isJsonPrimitive() ? Rows.get(unit, "usedUnits").getAsInt() + parents : parents);
                store.update("FeaturesUnits", Rows.str(unit, "id"), change);
            }
        }
    }

    // ---- how a user sees a message ----

    /**
     * Who sees a message: its sender; for a message of the school (a teacher's, a leader's) the
     * class's teachers and leaders and the parents of its pupils; for a parent's message the
     * teachers it was sent to.
     */
    static boolean sees(Visibility v, DataStore store, JsonObject m) {
        if (Rows.is(m, "createdBy", v.userId)) {
            return true;
        }
        String classId = Rows.str(m, "schoolClassId");
        boolean byParent = "Parent".equalsIgnoreCase(Rows.str(m, "createdAsActorType"));
        if (!byParent && (Visibility.in(v.teacherClassIds, classId) || !v.ledSchoolIds.isEmpty() && Visibility.in(v.classIds, classId))) {
            return true;
        }
        for (JsonObject r : store.liveRows(RELATED)) {
            if (Rows.is(r, "messageId", Rows.str(m, "id"))
                    && (byParent ? Rows.ids(r, "userRecipientsIds").stream().anyMatch(id -> id.equalsIgnoreCase(v.userId))
                    : Visibility.in(v.childIds, Rows.str(r, "pupilId")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The message as the user sees it: owned (and read) by its sender, not yet read, done or
     * signed by others; for a parent it is the message of their child it was sent to (pupilId).
     */
    static JsonObject asSeenBy(Visibility v, DataStore store, JsonObject m) {
        JsonObject out = m.deepCopy();
        boolean owned = Rows.is(m, "createdBy", v.userId);
        Rows.put(out, "isOwned", owned);
        // The user's own marks (kept apart, see StandInServer#setUserState) start unset; the sender has read it.
        for (String mark : new String[]{"isRead", "isDone", "isSigned"}) {
            if (Rows.key(out, mark) == null || owned && mark.equals("isRead")) {
                Rows.put(out, mark, owned && mark.equals("isRead"));
            }
        }
        if (!owned && !v.childIds.isEmpty()) {
            for (JsonObject r : store.liveRows(RELATED)) {
                if (Rows.is(r, "messageId", Rows.str(m, "id")) && Visibility.in(v.childIds, Rows.str(r, "pupilId"))) {
                    Rows.put(out, "pupilId", Rows.str(r, "pupilId"));
                    Rows.put(out, "pupilNameForParent", Rows.str(r, "pupilName"));
                }
            }
        }
        return out;
    }

    private int countRelated(String messageId) {
        int n = 0;
        for (JsonObject r : store.liveRows(RELATED)) {
            if (Rows.is(r, "messageId", messageId)) {
                n++;
            }
        }
        return n;
    }

    /** Sends the notification mail of a message to the parents of its pupils (kept in the outbox). */
    private Reply notifyRecipients(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!mayManage(call, m)) {
            return Reply.error(403, "not_access");
        }
        Set<String> parents = new LinkedHashSet<>();
        for (JsonObject r : store.liveRows(RELATED)) {
            if (Rows.is(r, "messageId", Rows.str(m, "id"))) {
                for (JsonObject p : store.liveRows("ParentsToChildren")) {
                    if (Rows.is(p, "childId", Rows.str(r, "pupilId")) && Rows.str(p, "parentUserId") != null) {
                        parents.add(Rows.str(p, "parentUserId"));
                    }
                }
            }
        }
        for (String parent : parents) {
            JsonObject user = store.find("Users", parent);
            JsonObject mail = new JsonObject();
            mail.addProperty("to", user == null ? parent : Rows.str(user, "email"));
            mail.addProperty("kind", "message");
            mail.addProperty("text", Rows.str(m, "topic"));
            store.insert(CustomApis.OUTBOX, mail);
        }
        return Reply.done();
    }

    // ---- reading and answering ----

    /** Arguments: message id, pupil id (parent) or class id (teacher). */
    private Reply read(Call call, boolean asParent) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("isRead", true);
        server.setUserState(MESSAGES, Rows.str(m, "id"), call.userId(), mine);
        if (asParent) {
            JsonObject r = related(Rows.str(m, "id"), call.arg(1));
            if (r != null && Visibility.in(call.visibility().childIds, call.arg(1)) && !Rows.bool(r, "isRead")) {
                JsonObject change = new JsonObject();
                change.addProperty("isRead", true);
                store.update(RELATED, Rows.str(r, "id"), change);
            }
        }
        return Reply.done();
    }

    /** Arguments: message id, done flag ("true"/"false"), class id or pupil id. Done is the caller's own mark. */
    private Reply done(Call call, boolean byPupil) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        String target = call.arg(2);
        if (byPupil ? !Visibility.in(call.visibility().pupilIds, target) : !Visibility.in(call.visibility().classIds, target)) {
            return Reply.error(403, "not_access");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("isDone", Boolean.parseBoolean(call.arg(1)));
        server.setUserState(MESSAGES, Rows.str(m, "id"), call.userId(), mine);
        return Reply.done();
    }

    /**
     * Arguments: message id, pupil id (parent) or class id (teacher), and "true"/"false": with a
     * drawn signature (a multipart upload) a marker, else the attendance choice where the message
     * needs one. A parent signs for the pupil: the pupil's row records who signed.
     */
    private Reply sign(Call call, boolean asParent) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        // A drawn signature only where the message asks for one, and then no confirmation without it.
        boolean signatureRequired = Rows.bool(m, "signatureRequired");
        boolean withSignature = !FileApis.parts(call).isEmpty();
        if (withSignature && !signatureRequired) {
            return Reply.error(400, "signature_not_required");
        }
        if (!withSignature && signatureRequired) {
            return Reply.error(400, "signature_required");
        }
        String now = Dates.nowText();
        JsonObject mine = new JsonObject();
        mine.addProperty("isSigned", true);
        mine.addProperty("signedByUserName", userName(call.userId()));
        mine.addProperty("signingDate", now);
        if (asParent) {
            String pupilId = call.arg(1);
            if (!Visibility.in(call.visibility().childIds, pupilId)) {
                return Reply.error(403, "not_access");
            }
            JsonObject r = related(Rows.str(m, "id"), pupilId);
            if (r == null) {
                return Reply.error(404, "not_found");
            }
            JsonObject change = new JsonObject();
            change.addProperty("signedByUserId", call.userId());
            change.addProperty("signedByUserName", userName(call.userId()));
            change.addProperty("signingDate", now);
            change.addProperty("hasSignature", withSignature);
            store.update(RELATED, Rows.str(r, "id"), change);
        }
        server.setUserState(MESSAGES, Rows.str(m, "id"), call.userId(), mine);
        int signed = 0;
        for (JsonObject r : store.liveRows(RELATED)) {
            if (Rows.is(r, "messageId", Rows.str(m, "id")) && Rows.str(r, "signedByUserId") != null) {
                signed++;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("numberSigned", signed);
        store.update(MESSAGES, Rows.str(m, "id"), count);
        return withSignature || call.arg(2) == null ? Reply.done() : attendance(call, asParent);
    }

    /** Arguments: message id, pupil id (parent) or class id (teacher), attending ("true"/"false"). */
    private Reply attendance(Call call, boolean asParent) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        boolean attending = Boolean.parseBoolean(call.arg(2));
        JsonObject r = related(Rows.str(m, "id"), call.arg(1));
        if (asParent && (r == null || !Visibility.in(call.visibility().childIds, call.arg(1)))) {
            return Reply.error(403, "not_access");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("isAttending", attending);
        server.setUserState(MESSAGES, Rows.str(m, "id"), call.userId(), mine);
        if (asParent) {
            JsonObject change = new JsonObject();
            change.addProperty("isAttending", attending);
            change.addProperty("attendaceChangedByUserId", call.userId());
            change.addProperty("attendaceChangedByUserName", userName(call.userId()));
            change.addProperty("attendanceChangeDate", Dates.nowText());
            store.update(RELATED, Rows.str(r, "id"), change);
        }
        int count = 0;
        for (JsonObject related : store.liveRows(RELATED)) {
            if (Rows.is(related, "messageId", Rows.str(m, "id")) && Rows.bool(related, "isAttending")) {
                count++;
            }
        }
        JsonObject change = new JsonObject();
        change.addProperty("numberAttending", count);
        store.update(MESSAGES, Rows.str(m, "id"), change);
        return Reply.done();
    }

    /** Arguments: message id, "true"/"false": whether recipients may reply. */
    private Reply enableReplies(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!mayManage(call, m)) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = new JsonObject();
        change.addProperty("instantMessagesAllowed", Boolean.parseBoolean(call.arg(1)));
        return Reply.ok(store.update(MESSAGES, Rows.str(m, "id"), change));
    }

    /** Marks the replies of a reply thread read for the caller. */
    private Reply readReplies(Call call) {
        JsonObject group = store.find("InstantMessageGroups", call.arg(0));
        if (group == null || Rows.deleted(group) || !call.visibility().sees("InstantMessageGroups", group, null)) {
            return Reply.error(404, "not_found");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("hasUnread", false);
        server.setUserState("InstantMessageGroups", Rows.str(group, "id"), call.userId(), mine);
        return Reply.done();
    }

    /**
     * Query: pupilId, startDate, endDate (UTC, minute precision), ignoreMessageId?: a bare
     * boolean, whether an absence message of the pupil overlaps the period.
     */
    private Reply absenceExists(Call call) {
        String pupilId = call.query("pupilId");
        Instant start = Dates.parse(call.query("startDate"));
        Instant end = Dates.parse(call.query("endDate"));
        String ignore = call.query("ignoreMessageId");
        if (pupilId == null || start == null || end == null) {
            return Reply.error(400, "pupilId, startDate and endDate are needed");
        }
        for (JsonObject m : server.visibleRows(call.visibility(), MESSAGES, null)) {
            if (Rows.deleted(m) || !"Absence".equalsIgnoreCase(Rows.str(m, "messageType"))
                    || !Rows.is(m, "pupilId", pupilId) || (ignore != null && Rows.is(m, "id", ignore))) {
                continue;
            }
            Instant from = Dates.parse(Rows.str(m, "startDate"));
            Instant to = Dates.parse(Rows.str(m, "endDate"));
            if (from == null) {
                from = Dates.parse(Rows.str(m, "dueDate"));
            }
            if (to == null) {
                to = from;
            }
            if (from != null && !from.isAfter(end) && !to.isBefore(start)) {
                return Reply.ok(true);
            }
        }
        return Reply.ok(false);
    }

    // ---- video rooms (a plain stand-in: a room address per message or meeting) ----

    private Reply messageVideoLink(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (Rows.key(m, "isVideoConference") != null && !Rows.bool(m, "isVideoConference")) {
            return Reply.error(400, "no_video_conference");
        }
        return Reply.ok(server.baseUrl() + "api/video/rooms/message-" + Rows.str(m, "id"));
    }

    private Reply meetingVideoLink(Call call) {
        JsonObject meeting = store.find("ParentTeacherMeetings", call.arg(0));
        if (meeting == null || Rows.deleted(meeting) || !call.visibility().sees("ParentTeacherMeetings", meeting, null)) {
            return Reply.error(404, "not_found");
        }
        return Reply.ok(server.baseUrl() + "api/video/rooms/meeting-" + Rows.str(meeting, "id"));
    }

    // ---- pupils lists ----

    private JsonObject list(Call call) {
        JsonObject l = store.find("PupilsLists", call.arg(0));
        return l != null && !Rows.deleted(l) && call.visibility().sees("PupilsLists", l, null) ? l : null;
    }

    /** Body: the pupil ids the list holds from now on (items of other pupils are deleted). */
    private Reply setListPupils(Call call) {
        JsonObject l = list(call);
        if (l == null) {
            return Reply.error(404, "not_found");
        }
        List<String> pupilIds = stringList(call.body);
        for (String pupilId : pupilIds) {
            JsonObject p = store.find("Pupils", pupilId);
            if (p == null || !Rows.is(p, "classId", Rows.str(l, "schoolClassId"))) {
                return Reply.error(400, "pupil_not_in_class");
            }
        }
        String listId = Rows.str(l, "id");
        Set<String> present = new LinkedHashSet<>();
        for (JsonObject item : store.liveRows("PupilsListItems")) {
            if (!Rows.is(item, "pupilsListId", listId)) {
                continue;
            }
            boolean keep = false;
            for (String pupilId : pupilIds) {
                keep |= Rows.is(item, "pupilId", pupilId);
            }
            if (keep) {
                present.add(Rows.str(item, "pupilId").toLowerCase(java.util.Locale.ROOT));
            } else {
                store.delete("PupilsListItems", Rows.str(item, "id"));
            }
        }
        for (String pupilId : pupilIds) {
            if (present.contains(pupilId.toLowerCase(java.util.Locale.ROOT))) {
                continue;
            }
            JsonObject p = store.find("Pupils", pupilId);
            JsonObject item = new JsonObject();
            item.addProperty("pupilId", Rows.str(p, "id"));
            item.addProperty("pupilsListId", listId);
            item.addProperty("isSelected", false);
            item.addProperty("pupilFirstName", Rows.str(p, "firstName"));
            item.addProperty("pupilLastName", Rows.str(p, "lastName"));
            item.addProperty("pupilFullName", (Rows.str(p, "firstName") + " " + Rows.str(p, "lastName")).trim());
            item.addProperty("schoolClassId", Rows.str(l, "schoolClassId"));
            item.addProperty("createdBy", call.userId());
            store.insert("PupilsListItems", item);
        }
        return Reply.ok(recount(listId));
    }

    /** Unticks every pupil of the list. */
    private Reply resetList(Call call) {
        JsonObject l = list(call);
        if (l == null) {
            return Reply.error(404, "not_found");
        }
        String listId = Rows.str(l, "id");
        for (JsonObject item : store.liveRows("PupilsListItems")) {
            if (Rows.is(item, "pupilsListId", listId) && Rows.bool(item, "isSelected")) {
                JsonObject change = new JsonObject();
                change.addProperty("isSelected", false);
                store.update("PupilsListItems", Rows.str(item, "id"), change);
            }
        }
        return Reply.ok(recount(listId));
    }

    /** Reminds the parents of the pupils not yet ticked (kept in the outbox). */
    private Reply remindList(Call call) {
        JsonObject l = list(call);
        if (l == null) {
            return Reply.error(404, "not_found");
        }
        for (JsonObject item : store.liveRows("PupilsListItems")) {
            if (!Rows.is(item, "pupilsListId", Rows.str(l, "id")) || Rows.bool(item, "isSelected")) {
                continue;
            }
            for (JsonObject p : store.liveRows("ParentsToChildren")) {
                if (Rows.is(p, "childId", Rows.str(item, "pupilId"))) {
                    JsonObject user = store.find("Users", Rows.str(p, "parentUserId"));
                    JsonObject mail = new JsonObject();
                    mail.addProperty("to", user == null ? Rows.str(p, "parentUserId") : Rows.str(user, "email"));
                    mail.addProperty("kind", "pupils_list_reminder");
                    mail.addProperty("text", Rows.str(l, "name"));
                    store.insert(CustomApis.OUTBOX, mail);
                }
            }
        }
        return Reply.done();
    }

    JsonObject recount(String listId) {
        int all = 0;
        int checked = 0;
        for (JsonObject item : store.liveRows("PupilsListItems")) {
            if (Rows.is(item, "pupilsListId", listId)) {
                all++;
                if (Rows.bool(item, "isSelected")) {
                    checked++;
                }
            }
        }
        JsonObject change = new JsonObject();
        change.addProperty("pupilsCount", all);
        change.addProperty("checkedPupilsCount", checked);
        return store.update("PupilsLists", listId, change);
    }

    /** The co-senders a message names, as the users of those teachers, for the REST path Messages/{id}/CoSenders. */
    Reply coSenders(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        JsonArray out = new JsonArray();
        JsonElement co = Rows.get(m, "coSenders");
        if (co.isJsonArray()) {
            for (JsonElement e : co.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    out.add(teacherUser(e.getAsString()));
                } else if (e.isJsonObject()) {
                    for (String id : Rows.ids(e.getAsJsonObject(), "teacherIds")) {
                        out.add(teacherUser(id));
                    }
                }
            }
        }
        return Reply.ok(out);
    }

    /** The user of a teacher (a Teachers row's id); an id that names no teacher is taken as the user's. */
    private String teacherUser(String teacherId) {
        JsonObject t = store.find("Teachers", teacherId);
        return t == null || Rows.str(t, "userId") == null ? teacherId : Rows.str(t, "userId");
    }
}
