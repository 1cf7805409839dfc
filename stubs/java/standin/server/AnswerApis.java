// Stand-in for the app's backend (test and local-run only): custom APIs for editing messages and
// answering them (event registration, survey votes), translations, and booking meeting slots.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Editing a message, parents registering pupils and themselves for an event (limits and deadlines
 * of the message apply), survey options and votes, the translation stand-in (marks the text with
 * the target language; no translation service runs here), and parents booking or freeing
 * parent-teacher meeting slots.
 */
final class AnswerApis {

    /** Fields of a message the server keeps itself (per user, or counted from the answers). */
    private static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList(
            "id", "createdat", "updatedat", "version", "createdby", "deleted",
            "isread", "isdone", "issigned", "isattending", "isowned", "hasunreadinstantmessages",
            "recipientscount", "numbersigned", "numberattending", "numberattendingpupils", "numberattendingparents",
            "instantmessagescount", "numberpayments", "signedbyusername", "signingdate", "cosenders"));

    private final StandInServer server;
    private final DataStore store;

    AnswerApis(StandInServer server, CustomApis apis) {
        this.server = server;
        this.store = server.store;
        apis.register("editMessageApi", false, this::editMessage, "PATCH", "PUT");
        apis.register("messageStoreParentAttendance", false, this::parentAttendance, "POST");
        apis.register("sendSurveyOptions", false, this::surveyOptions, "POST");
        apis.register("messageSurveyVotes", false, this::surveyVotes, "POST");
        apis.register("translateMessageApi", false, this::translateMessage, "GET");
        apis.register("translateMessageRepliesApi", false, this::translateReply, "GET");
        apis.register("translateArchivedMessageRepliesApi", false, this::translateReply, "GET");
        apis.register("translateConversationMessage", false, this::translateConversationMessage, "GET");
        apis.register("parentTeacherMeetingsApi", false, this::bookSlot, "POST");
    }

    private JsonObject message(Call call, String id) {
        JsonObject m = store.find("Messages", id);
        return m != null && !Rows.deleted(m) && call.visibility().sees("Messages", m, null) ? m : null;
    }

    private boolean mayManage(Call call, JsonObject m) {
        Visibility v = call.visibility();
        return Rows.is(m, "createdBy", call.userId()) || Visibility.in(v.teacherClassIds, Rows.str(m, "schoolClassId"))
                || Visibility.in(v.ledSchoolIds, server.customApis.schoolOf(Rows.str(m, "schoolClassId")));
    }

    private String userName(String userId) {
        JsonObject u = store.find("Users", userId);
        return u == null ? null : ((Rows.str(u, "firstName") == null ? "" : Rows.str(u, "firstName")) + " "
                + (Rows.str(u, "lastName") == null ? "" : Rows.str(u, "lastName"))).trim();
    }

    // ---- editing ----

    /** Body: the whole message as the app holds it; the server's own fields are kept. */
    private Reply editMessage(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!mayManage(call, m)) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = new JsonObject();
        for (Map.Entry<String, JsonElement> e : call.bodyObject().entrySet()) {
            if (!SERVER_FIELDS.contains(e.getKey().toLowerCase(Locale.ROOT))) {
                change.add(e.getKey(), e.getValue());
            }
        }
        Rows.put(change, "updatedBy", call.userId());
        JsonObject edited = store.update("Messages", Rows.str(m, "id"), change);
        if ("Payment".equalsIgnoreCase(Rows.str(edited, "messageType"))) {
            paymentEdited(edited);
        }
        return Reply.ok(edited);
    }

    /** An edited payment message: its request takes the reason and amount, members not yet paying owe the new amount. */
    private void paymentEdited(JsonObject m) {
        for (JsonObject request : store.liveRows("PaymentRequests")) {
            if (!Rows.is(request, "messageId", Rows.str(m, "id"))) {
                continue;
            }
            JsonObject change = new JsonObject();
            change.addProperty("reason", Rows.str(m, "topic"));
            change.add("amount", Rows.get(m, "paymentAmountPerPupil"));
            store.update("PaymentRequests", Rows.str(request, "id"), change);
            JsonObject due = new JsonObject();
            due.add("dueAmount", Rows.get(m, "paymentAmountPerPupil"));
            for (JsonObject member : store.liveRows("PaymentRequestMembers")) {
                if (Rows.is(member, "paymentRequestId", Rows.str(request, "id")) && Rows.is(member, "status", "Open")) {
                    store.update("PaymentRequestMembers", Rows.str(member, "id"), due);
                }
            }
        }
    }

    // ---- event registration ----

    /**
     * Arguments: message, pupil. Body {IsPupilAttending, AreParentsAttending,
     * NumberAttendingParents} (nulls leave a value as it is). Deadlines
     * (pupil/parentRegistratioOpenUntil) and limits (max pupil/parent participants) apply.
     */
    private Reply parentAttendance(Call call) {
        JsonObject m = message(call, call.arg(0));
        String pupilId = call.arg(1);
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!Visibility.in(call.visibility().childIds, pupilId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject related = null;
        for (JsonObject r : store.liveRows("MessageRelatedPupils")) {
            if (Rows.is(r, "messageId", Rows.str(m, "id")) && Rows.is(r, "pupilId", pupilId)) {
                related = r;
            }
        }
        if (related == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject body = call.bodyObject();
        Instant now = Instant.now();
        JsonElement pupilAttending = Rows.get(body, "IsPupilAttending");
        JsonElement parentsAttending = Rows.get(body, "AreParentsAttending");
        JsonElement parentCount = Rows.get(body, "NumberAttendingParents");
        if (!pupilAttending.isJsonNull() && pupilAttending.getAsBoolean()) {
            if (!Rows.bool(m, "arePupilsInvited") && Rows.key(m, "arePupilsInvited") != null) {
                return Reply.error(400, "pupils_not_invited");
            }
            Instant until = Dates.parse(Rows.str(m, "pupilRegistratioOpenUntil"));
            if (until != null && now.isAfter(until)) {
                return Reply.error(400, "registration_closed");
            }
            int max = Rows.get(m, "maxPupilParticipants").isJsonPrimitive() ? Rows.get(m, "maxPupilParticipants").getAsInt() : 0;
            if (max > 0 && !Rows.bool(related, "isPupilAttending") && count(m, "isPupilAttending", null) >= max) {
                return Reply.error(400, "max_participants_reached");
            }
        }
        int parents = parentCount.isJsonNull() ? 0 : parentCount.getAsInt();
        boolean parentsComing = !parentsAttending.isJsonNull() && parentsAttending.getAsBoolean();
        if (parentsComing) {
            if (!Rows.bool(m, "areParentsInvited") && Rows.key(m, "areParentsInvited") != null) {
                return Reply.error(400, "parents_not_invited");
            }
            Instant until = Dates.parse(Rows.str(m, "parentRegistratioOpenUntil"));
            if (until != null && now.isAfter(until)) {
                return Reply.error(400, "registration_closed");
            }
            int max = Rows.get(m, "maxParentParticipants").isJsonPrimitive() ? Rows.get(m, "maxParentParticipants").getAsInt() : 0;
            if (max > 0 && count(m, null, Rows.str(related, "id")) + Math.max(1, parents) > max) {
                return Reply.error(400, "max_participants_reached");
            }
        }
        JsonObject change = new JsonObject();
        if (!pupilAttending.isJsonNull()) {
            change.add("isPupilAttending", pupilAttending);
        }
        if (!parentsAttending.isJsonNull()) {
            change.add("areParentsAttending", parentsAttending);
            change.addProperty("numberAttendingParents", parentsComing ? Math.max(1, parents) : 0);
        }
        change.addProperty("attendaceChangedByUserId", call.userId());
        change.addProperty("attendaceChangedByUserName", userName(call.userId()));
        change.addProperty("attendanceChangeDate", Dates.nowText());
        store.update("MessageRelatedPupils", Rows.str(related, "id"), change);
        JsonObject totals = new JsonObject();
        totals.addProperty("numberAttendingPupils", count(m, "isPupilAttending", null));
        totals.addProperty("numberAttendingParents", count(m, null, null));
        store.update("Messages", Rows.str(m, "id"), totals);
        return Reply.done();
    }

    /** Pupils with the flag set, or (flag null) attending parents, not counting one answer row. */
    private int count(JsonObject m, String flag, String exceptRelatedId) {
        int n = 0;
        for (JsonObject r : store.liveRows("MessageRelatedPupils")) {
            if (!Rows.is(r, "messageId", Rows.str(m, "id")) || Rows.is(r, "id", exceptRelatedId)) {
                continue;
            }
            if (flag != null) {
                n += Rows.bool(r, flag) ? 1 : 0;
            } else if (Rows.bool(r, "areParentsAttending")) {
                JsonElement c = Rows.get(r, "numberAttendingParents");
                n += c.isJsonPrimitive() ? c.getAsInt() : 1;
            }
        }
        return n;
    }

    // ---- surveys ----

    /** Body: [{id?, optionText, optionOrder}]: the message's options from now on. */
    private Reply surveyOptions(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!mayManage(call, m)) {
            return Reply.error(403, "not_access");
        }
        if (!call.body.isJsonArray()) {
            return Reply.error(400, "a list of options is expected");
        }
        String messageId = Rows.str(m, "id");
        Set<String> kept = new HashSet<>();
        for (JsonElement e : call.body.getAsJsonArray()) {
            JsonObject option = e.getAsJsonObject();
            String id = Rows.str(option, "id");
            JsonObject existing = id == null ? null : store.find("MessageSurveyOptions", id);
            JsonObject row = new JsonObject();
            row.addProperty("messageId", messageId);
            row.addProperty("optionText", Rows.str(option, "optionText"));
            row.add("optionOrder", Rows.get(option, "optionOrder"));
            if (existing != null && Rows.is(existing, "messageId", messageId)) {
                store.update("MessageSurveyOptions", Rows.str(existing, "id"), row);
                kept.add(Rows.str(existing, "id").toLowerCase(Locale.ROOT));
            } else {
                row.addProperty("selectedCount", 0);
                row.addProperty("isSelected", false);
                row.addProperty("createdBy", call.userId());
                kept.add(Rows.str(store.insert("MessageSurveyOptions", row), "id").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject option : store.liveRows("MessageSurveyOptions")) {
            if (Rows.is(option, "messageId", messageId) && !kept.contains(Rows.str(option, "id").toLowerCase(Locale.ROOT))) {
                store.delete("MessageSurveyOptions", Rows.str(option, "id"));
            }
        }
        return Reply.done();
    }

    /**
     * Arguments: message, question. Body [{"Id": option}, ...]: the caller's choice (for the pupil of
     * X-FOX-PUPIL-ID when a parent answers), replacing an earlier one. A question of
     * MessageSurveyQuestions records a MessageSurveyQuestionAnswers row; otherwise the message's own
     * options record MessageSurveyOptionAnswers rows and their counts.
     */
    private Reply surveyVotes(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!call.body.isJsonArray()) {
            return Reply.error(400, "a list of options is expected");
        }
        List<String> chosen = new ArrayList<>();
        for (JsonElement e : call.body.getAsJsonArray()) {
            String id = e.isJsonObject() ? Rows.str(e.getAsJsonObject(), "Id") : e.getAsString();
            if (id != null) {
                chosen.add(id);
            }
        }
        String pupilId = call.header("X-FOX-PUPIL-ID");
        if (pupilId != null && pupilId.isEmpty()) {
            pupilId = null;
        }
        if (pupilId != null && !Visibility.in(call.visibility().childIds, pupilId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject pupil = pupilId == null ? null : store.find("Pupils", pupilId);
        String pupilName = pupil == null ? null : (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim();
        String messageId = Rows.str(m, "id");
        JsonObject question = store.find("MessageSurveyQuestions", call.arg(1));
        synchronized (store) {
            if (question != null && Rows.is(question, "messageId", messageId)) {
                return questionVote(call, question, messageId, chosen, pupilId, pupilName);
            }
            return optionVote(call, m, chosen, pupilId, pupilName);
        }
    }

    private Reply questionVote(Call call, JsonObject question, String messageId, List<String> chosen, String pupilId, String pupilName) {
        if (!Rows.bool(question, "allowMultiSelect") && chosen.size() > 1) {
            return Reply.error(400, "single_option_only");
        }
        if (Rows.bool(question, "isMandatory") && chosen.isEmpty()) {
            return Reply.error(400, "answer_required");
        }
        String questionId = Rows.str(question, "id");
        JsonObject mine = null;
        for (JsonObject a : store.liveRows("MessageSurveyQuestionAnswers")) {
            if (Rows.is(a, "surveyQuestionId", questionId) && Rows.is(a, "createdBy", call.userId())
                    && (pupilId == null ? Rows.str(a, "pupilId") == null : Rows.is(a, "pupilId", pupilId))) {
                mine = a;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("messageId", messageId);
        answer.addProperty("surveyQuestionId", questionId);
        answer.addProperty("pupilId", pupilId);
        answer.addProperty("pupilName", pupilName);
        answer.addProperty("creatorFullName", userName(call.userId()));
        answer.add("selectedOptions", Visibility.array(chosen));
        answer.addProperty("createdBy", call.userId());
        if (mine == null) {
            store.insert("MessageSurveyQuestionAnswers", answer);
        } else {
            store.update("MessageSurveyQuestionAnswers", Rows.str(mine, "id"), answer);
        }
        JsonObject votes = new JsonObject();
        int total = 0;
        for (JsonObject a : store.liveRows("MessageSurveyQuestionAnswers")) {
            if (Rows.is(a, "surveyQuestionId", questionId)) {
                total++;
                for (String option : Rows.ids(a, "selectedOptions")) {
                    votes.addProperty(option, (votes.has(option) ? votes.get(option).getAsInt() : 0) + 1);
                }
            }
        }
        JsonObject change = new JsonObject();
        change.addProperty("totalVotes", total);
        change.add("votesPerOption", votes);
        store.update("MessageSurveyQuestions", questionId, change);
        return Reply.done();
    }

    private Reply optionVote(Call call, JsonObject m, List<String> chosen, String pupilId, String pupilName) {
        String messageId = Rows.str(m, "id");
        if (!Rows.bool(m, "allowMultipleSurveyOptions") && chosen.size() > 1) {
            return Reply.error(400, "single_option_only");
        }
        for (String optionId : chosen) {
            JsonObject option = store.find("MessageSurveyOptions", optionId);
            if (option == null || Rows.deleted(option) || !Rows.is(option, "messageId", messageId)) {
                return Reply.error(404, "not_found");
            }
        }
        for (JsonObject a : store.liveRows("MessageSurveyOptionAnswers")) {
            if (Rows.is(a, "messageId", messageId) && Rows.is(a, "createdBy", call.userId())
                    && (pupilId == null ? Rows.str(a, "pupilId") == null : Rows.is(a, "pupilId", pupilId))) {
                store.delete("MessageSurveyOptionAnswers", Rows.str(a, "id"));
            }
        }
        for (String optionId : chosen) {
            JsonObject answer = new JsonObject();
            answer.addProperty("messageId", messageId);
            answer.addProperty("surveyOptionId", optionId);
            answer.addProperty("pupilId", pupilId);
            answer.addProperty("pupilName", pupilName);
            answer.addProperty("creatorFullName", userName(call.userId()));
            answer.addProperty("createdBy", call.userId());
            store.insert("MessageSurveyOptionAnswers", answer);
        }
        for (JsonObject option : store.liveRows("MessageSurveyOptions")) {
            if (!Rows.is(option, "messageId", messageId)) {
                continue;
            }
            String optionId = Rows.str(option, "id");
            int selected = 0;
            for (JsonObject a : store.liveRows("MessageSurveyOptionAnswers")) {
                if (Rows.is(a, "surveyOptionId", optionId)) {
                    selected++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("selectedCount", selected);
            store.update("MessageSurveyOptions", optionId, count);
            JsonObject mine = new JsonObject();
            boolean picked = false;
            for (String id : chosen) {
                picked |= id.equalsIgnoreCase(optionId);
            }
            mine.addProperty("isSelected", picked);
            server.setUserState("MessageSurveyOptions", optionId, call.userId(), mine);
        }
        return Reply.done();
    }

    // ---- translation stand-in ----

    private static String mark(String text, String language) {
        return text == null ? null : "[" + language + "] " + text;
    }

    /** Arguments: message, language. The message with its topic and text marked for the language. */
    private Reply translateMessage(Call call) {
        JsonObject m = message(call, call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = m.deepCopy();
        String language = call.arg(1);
        Rows.put(out, "topic", mark(Rows.str(m, "topic"), language));
        Rows.put(out, "content", mark(Rows.str(m, "content"), language));
        Rows.put(out, "contentAsHtml", mark(Rows.str(m, "content"), language));
        return Reply.ok(out);
    }

    /** Arguments: message, reply (an InstantMessages row), language. */
    private Reply translateReply(Call call) {
        JsonObject m = message(call, call.arg(0));
        JsonObject reply = store.find("InstantMessages", call.arg(1));
        if (m == null || reply == null || Rows.deleted(reply) || !Rows.is(reply, "messageId", Rows.str(m, "id"))) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Rows.str(reply, "id"));
        out.addProperty("content", mark(Rows.str(reply, "content"), call.arg(2)));
        out.addProperty("contentAsHtml", mark(Rows.str(reply, "content"), call.arg(2)));
        return Reply.ok(out);
    }

    /** Arguments: organization, conversation, language, message. */
    private Reply translateConversationMessage(Call call) {
        JsonObject row = store.find("ConversationMessages", call.arg(3));
        if (row == null || Rows.deleted(row) || !Rows.is(row, "conversationId", call.arg(1))
                || !call.visibility().sees("ConversationMessages", row, null)) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = row.deepCopy();
        Rows.put(out, "content", mark(Rows.str(row, "content"), call.arg(2)));
        return Reply.ok(out);
    }

    // ---- parent-teacher meeting slots ----

    /**
     * Body {interviewSlotId, pupilId, book}. Only parents book, for their own child, a slot of a
     * meeting of the child's class; a slot booked for another pupil cannot be taken, and only the
     * booking pupil's parent frees it.
     */
    private Reply bookSlot(Call call) {
        if (!Visibility.PARENT.equals(call.role())) {
            return Reply.error(403, "parents_cant_book");
        }
        JsonObject body = call.bodyObject();
        String pupilId = Rows.str(body, "pupilId");
        boolean book = Rows.bool(body, "book");
        synchronized (store) {
            JsonObject slot = store.find("ParentTeacherMeetingSlots", Rows.str(body, "interviewSlotId"));
            if (slot == null || Rows.deleted(slot)) {
                return Reply.error(404, "interview_slot_not_found");
            }
            if (!Visibility.in(call.visibility().childIds, pupilId)) {
                return Reply.error(403, "no_permission_for_allocation");
            }
            JsonObject pupil = store.find("Pupils", pupilId);
            JsonObject meeting = store.find("ParentTeacherMeetings", Rows.str(slot, "meetingId"));
            String pupilClass = pupil == null ? null : Rows.str(pupil, "classId");
            boolean classMatches = Rows.is(slot, "classId", pupilClass) || (meeting != null && Rows.is(meeting, "classId", pupilClass));
            if (!classMatches && meeting != null) {
                JsonObject interview = store.find("ParentTeacherInterviews", Rows.str(meeting, "interviewId"));
                classMatches = interview != null && Visibility.in(new HashSet<>(lower(Rows.ids(interview, "classesIds"))), pupilClass);
            }
            if (!classMatches) {
                return Reply.error(400, "no_interview_for_pupil_class");
            }
            Instant deadline = meeting == null ? null : Dates.parse(Rows.str(meeting, "deadline"));
            if (deadline != null && Instant.now().isAfter(deadline)) {
                return Reply.error(400, "booking_closed");
            }
            JsonObject change = new JsonObject();
            if (book) {
                if (Rows.bool(slot, "booked") && !Rows.is(slot, "pupilId", pupilId)) {
                    return Reply.error(409, "already_booked_by_other_parent");
                }
                change.addProperty("booked", true);
                change.addProperty("pupilId", pupilId);
                change.addProperty("pupilName", (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim());
            } else {
                if (Rows.bool(slot, "booked") && !Rows.is(slot, "pupilId", pupilId)) {
                    return Reply.error(403, "no_permission_for_allocation");
                }
                change.addProperty("booked", false);
                change.add("pupilId", null);
                change.add("pupilName", null);
            }
            store.update("ParentTeacherMeetingSlots", Rows.str(slot, "id"), change);
        }
        return Reply.done();
    }

    private static List<String> lower(List<String> ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            out.add(id.toLowerCase(Locale.ROOT));
        }
        return out;
    }

    // ---- replies (rows the app writes to InstantMessageGroups and InstantMessages) ----

    /** Why a reply (or a new reply thread) is refused: the message's replies are switched off. */
    String replyRefusal(JsonObject row) {
        JsonObject m = store.find("Messages", Rows.str(row, "messageId"));
        return m != null && Rows.key(m, "instantMessagesAllowed") != null && !Rows.bool(m, "instantMessagesAllowed")
                ? "answers_disabled" : null;
    }

    /**
     * A reply was written: its thread shows it as the last one, unread for everyone but the
     * writer, and the message counts its replies.
     */
    void replyWritten(Call call, JsonObject reply) {
        String groupId = Rows.str(reply, "instantMessageGroupId");
        JsonObject group = store.find("InstantMessageGroups", groupId);
        if (group != null) {
            JsonObject change = new JsonObject();
            change.addProperty("lastInstantMessagePreview", Rows.str(reply, "content"));
            change.addProperty("hasUnread", true);
            store.update("InstantMessageGroups", groupId, change);
            JsonObject unread = new JsonObject();
            unread.addProperty("hasUnread", true);
            for (JsonObject state : store.liveRows(StandInServer.USER_STATE)) {
                if (Rows.is(state, "table", "InstantMessageGroups") && Rows.is(state, "rowId", groupId)
                        && !Rows.is(state, "userId", call.userId())) {
                    server.setUserState("InstantMessageGroups", groupId, Rows.str(state, "userId"), unread);
                }
            }
            JsonObject read = new JsonObject();
            read.addProperty("hasUnread", false);
            server.setUserState("InstantMessageGroups", groupId, call.userId(), read);
        }
        String messageId = Rows.str(reply, "messageId");
        if (store.find("Messages", messageId) != null) {
            int count = 0;
            for (JsonObject r : store.liveRows("InstantMessages")) {
                if (Rows.is(r, "messageId", messageId)) {
                    count++;
                }
            }
            JsonObject change = new JsonObject();
            change.addProperty("instantMessagesCount", count);
            store.update("Messages", messageId, change);
        }
    }
}
