// Stand-in for the app's backend (test and local-run only): organizer conversations (chats) as
// far as their REST paths are known: a conversation, deleting a message, file messages and
// attachments, group processing progress.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

/**
 * A conversation (Conversations: organizationId, topic, isClosed, isReadOnlyForMembers ...) has
 * members (ConversationUsers: conversationId, userId, role "Admin" / "Member" / "ReadOnly",
 * hasUnreadMessages, muteConversation), also through user groups (ConversationUserGroupUsers).
 * Only members see a conversation, its messages (ConversationMessages) and attachments
 * (ConversationAttachments). A file message is made by uploading its files (a draft only its author
 * sees) and then sending it with its text; the other members then have unread messages.
 */
final class ConversationApis {

    private final StandInServer server;
    private final DataStore store;

    ConversationApis(StandInServer server, RestRoutes routes) {
        this.server = server;
        this.store = server.store;
        routes.add("GET", "conversations/{conversationId}", this::conversation);
        routes.add("DELETE", "conversations/{conversationId}/messages/{messageId}", this::deleteMessage);
        routes.add("POST", "conversations/{conversationId}/attachments", this::attach);
        routes.add("POST", "conversations/{conversationId}/messages/{messageId}/send", this::send);
        routes.add("GET", "conversations/{conversationId}/attachments/{attachmentId}", this::download);
        routes.add("GET", "conversations/{conversationId}/attachments/{attachmentId}/preview", this::download);
        routes.add("DELETE", "conversations/{conversationId}/attachments/{attachmentId}", this::deleteAttachment);
        routes.add("GET", "conversations/progress/{progressId}", this::progress);
        routes.add("GET", "conversations/participants", this::candidates);
        routes.add("POST", "conversations", c -> create(c, false));
        routes.add("POST", "conversations/smart-class", c -> create(c, true));
        routes.add("POST", "conversations/{conversationId}/start", this::start);
        routes.add("POST", "conversations/{conversationId}/read", this::markRead);
        routes.add("POST", "conversations/{conversationId}/messages", this::sendText);
        routes.add("PUT", "conversations/{conversationId}/messages/{messageId}", this::editMessage);
        routes.add("PUT", "conversations/{conversationId}", this::editInfo);
        routes.add("PUT", "conversations/{conversationId}/mute", c -> memberSetting(c, "muteConversation"));
        routes.add("PUT", "conversations/{conversationId}/pin", c -> memberSetting(c, "pinned"));
        routes.add("PUT", "conversations/{conversationId}/read-only", c -> adminSetting(c, "isReadOnlyForMembers", Rows.bool(c.bodyObject(), "value")));
        routes.add("POST", "conversations/{conversationId}/close", c -> adminSetting(c, "isClosed", true));
        routes.add("POST", "conversations/{conversationId}/open", c -> adminSetting(c, "isClosed", false));
        routes.add("POST", "conversations/{conversationId}/leave", this::leave);
        routes.add("DELETE", "conversations/{conversationId}", this::deleteConversation);
        routes.add("PUT", "conversations/{conversationId}/participants/{conversationUserId}/role", this::changeRole);
        routes.add("DELETE", "conversations/{conversationId}/participants/{conversationUserId}", this::removeParticipant);
        routes.add("POST", "conversations/{conversationId}/participants", this::addParticipants);
        routes.add("POST", "conversations/{conversationId}/user-groups", this::addUserGroups);
        routes.add("DELETE", "conversations/{conversationId}/user-groups", this::removeUserGroups);
        routes.add("GET", "conversations/{conversationId}/video-room", this::videoRoom);
    }

    /** The caller's member row of the conversation (direct or through a user group), or null. */
    static JsonObject membership(DataStore store, String conversationId, String userId) {
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            if (Rows.is(u, "conversationId", conversationId) && Rows.is(u, "userId", userId)) {
                return u;
            }
        }
        for (JsonObject g : store.liveRows("ConversationUserGroupUsers")) {
            if (Rows.is(g, "conversationId", conversationId) && Rows.is(g, "userId", userId)) {
                return g;
            }
        }
        return null;
    }

    private static boolean admin(JsonObject member) {
        return member != null && "Admin".equalsIgnoreCase(Rows.str(member, "role"));
    }

    private JsonObject conversationOf(Call call, String id) {
        JsonObject c = store.find("Conversations", id);
        return c != null && !Rows.deleted(c) && membership(store, Rows.str(c, "id"), call.userId()) != null ? c : null;
    }

    private Reply conversation(Call call) {
        JsonObject c = conversationOf(call, call.arg(0));
        if (c == null) {
            return Reply.error(404, "not_found");
        }
        return Reply.ok(memberView(store, c, call.userId()));
    }

    /**
     * The conversation as the user sees it: their own fields from their member row (role, unread,
     * muted, pinned, last read message) and the counts of members and files.
     */
    static JsonObject memberView(DataStore store, JsonObject c, String userId) {
        JsonObject out = c.deepCopy();
        String id = Rows.str(c, "id");
        JsonObject member = membership(store, id, userId);
        Rows.put(out, "conversationUserRole", Rows.str(member, "role"));
        Rows.put(out, "hasUnreadMessages", Rows.bool(member, "hasUnreadMessages"));
        Rows.put(out, "muteConversation", Rows.bool(member, "muteConversation"));
        Rows.put(out, "pinned", Rows.bool(member, "pinned"));
        Rows.put(out, "lastReadMessageId", Rows.str(member, "lastReadMessageId"));
        Rows.put(out, "numberOfParticipants", count(store, "ConversationUsers", id) + count(store, "ConversationUserGroupUsers", id));
        Rows.put(out, "numberOfAttachments", count(store, "ConversationAttachments", id));
        return out;
    }

    private static int count(DataStore store, String table, String conversationId) {
        int n = 0;
        for (JsonObject r : store.liveRows(table)) {
            n += Rows.is(r, "conversationId", conversationId) ? 1 : 0;
        }
        return n;
    }

    /**
     * A pull of a conversation's messages ($filter naming its conversationId) by someone who is no
     * member of it: 403 "not_access", else null.
     */
    static Reply refusedPull(DataStore store, String table, String filter, String userId) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("conversationId eq '([^']*)'").matcher(filter == null ? "" : filter);
        if (!DataStore.canonical(table).equals("conversationmessages") || !m.find()) {
            return null;
        }
        JsonObject c = store.find("Conversations", m.group(1));
        return c == null || Rows.deleted(c) || membership(store, Rows.str(c, "id"), userId) == null
                ? Reply.error(403, "not_access") : null;
    }

    /**
     * Query organizationId. The author or an admin deletes; the message stays in the chat as
     * deleted (deletedAt set, no text), and the answers to it say so (inReplyToDeletedAt).
     */
    private Reply deleteMessage(Call call) {
        JsonObject c = conversationOf(call, call.arg(0));
        JsonObject m = store.find("ConversationMessages", call.arg(1));
        if (c == null || m == null || Rows.deleted(m) || Rows.str(m, "deletedAt") != null
                || !Rows.is(m, "conversationId", Rows.str(c, "id"))) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(m, "createdBy", call.userId()) && !admin(membership(store, Rows.str(c, "id"), call.userId()))) {
            return Reply.error(403, "not_access");
        }
        String now = Dates.nowText();
        JsonObject change = new JsonObject();
        change.addProperty("deletedAt", now);
        change.add("content", null);
        store.update("ConversationMessages", Rows.str(m, "id"), change);
        JsonObject answerChange = new JsonObject();
        answerChange.addProperty("inReplyToDeletedAt", now);
        for (JsonObject answer : store.liveRows("ConversationMessages")) {
            if (Rows.is(answer, "inReplyToId", Rows.str(m, "id"))) {
                store.update("ConversationMessages", Rows.str(answer, "id"), answerChange);
            }
        }
        for (JsonObject a : store.liveRows("ConversationAttachments")) {
            if (Rows.is(a, "messageId", Rows.str(m, "id"))) {
                store.delete("ConversationAttachments", Rows.str(a, "id"));
            }
        }
        return Reply.empty(204);
    }

    private boolean mayWrite(JsonObject c, JsonObject member) {
        if (member == null || Rows.bool(c, "isClosed") || "ReadOnly".equalsIgnoreCase(Rows.str(member, "role"))) {
            return false;
        }
        return !Rows.bool(c, "isReadOnlyForMembers") || admin(member);
    }

    /** Parts "file_0", "file_1" ...: one draft message holding the files. Answers [{messageId}]. */
    private Reply attach(Call call) {
        JsonObject c = conversationOf(call, call.arg(0));
        if (c == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject member = membership(store, Rows.str(c, "id"), call.userId());
        if (!mayWrite(c, member)) {
            return Reply.error(403, "not_access");
        }
        List<FileApis.Part> parts = FileApis.parts(call);
        if (parts.isEmpty()) {
            return Reply.error(400, "no file");
        }
        for (FileApis.Part part : parts) {
            if (part.content.length > FileApis.MAX_FILE_BYTES) {
                return Reply.error(413, "file too big");
            }
        }
        JsonObject user = store.find("Users", call.userId());
        JsonObject message = new JsonObject();
        message.addProperty("conversationId", Rows.str(c, "id"));
        message.addProperty("organizationId", Rows.str(c, "organizationId"));
        message.addProperty("messageType", "File");
        message.add("content", null);
        message.addProperty("creatorFirstName", user == null ? null : Rows.str(user, "firstName"));
        message.addProperty("creatorLastName", user == null ? null : Rows.str(user, "lastName"));
        message.addProperty("isCreatorPowerUser", Rows.bool(member, "isOrganizationPowerUser"));
        message.addProperty("isDraft", true);
        message.addProperty("createdBy", call.userId());
        JsonObject stored = store.insert("ConversationMessages", message);
        String messageId = Rows.str(stored, "id");
        for (FileApis.Part part : parts) {
            String name = part.fileName == null || part.fileName.isEmpty() ? part.name : part.fileName;
            JsonObject a = new JsonObject();
            a.addProperty("conversationId", Rows.str(c, "id"));
            a.addProperty("messageId", messageId);
            a.addProperty("name", name);
            a.addProperty("size", part.content.length);
            a.addProperty("hasPreview", part.contentType != null && part.contentType.toLowerCase(Locale.ROOT).startsWith("image/"));
            a.addProperty("creatorFirstName", Rows.str(stored, "creatorFirstName"));
            a.addProperty("creatorLastName", Rows.str(stored, "creatorLastName"));
            a.addProperty("createdBy", call.userId());
            JsonObject att = store.insert("ConversationAttachments", a);
            server.files.put("conversations/" + Rows.str(att, "id"), new FileApis.StoredFile(name, part.contentType, part.content));
        }
        JsonArray out = new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("messageId", messageId);
        out.add(result);
        return Reply.ok(out);
    }

    /** Body {content, organizationId}: sends the draft; the other members have unread messages. */
    private Reply send(Call call) {
        JsonObject c = conversationOf(call, call.arg(0));
        JsonObject m = store.find("ConversationMessages", call.arg(1));
        if (c == null || m == null || Rows.deleted(m) || !Rows.is(m, "conversationId", Rows.str(c, "id"))) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(m, "createdBy", call.userId())) {
            return Reply.error(403, "not_access");
        }
        if (!Rows.bool(m, "isDraft")) {
            return Reply.error(409, "already_sent");
        }
        String content = Rows.str(call.bodyObject(), "content");
        JsonObject change = new JsonObject();
        change.addProperty("content", content);
        change.addProperty("isDraft", false);
        store.update("ConversationMessages", Rows.str(m, "id"), change);
        JsonObject conversationChange = new JsonObject();
        conversationChange.addProperty("lastMessagePreview", content);
        conversationChange.addProperty("lastMessageDate", Dates.nowText());
        store.update("Conversations", Rows.str(c, "id"), conversationChange);
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            if (Rows.is(u, "conversationId", Rows.str(c, "id")) && !Rows.is(u, "userId", call.userId())) {
                JsonObject unread = new JsonObject();
                unread.addProperty("hasUnreadMessages", true);
                store.update("ConversationUsers", Rows.str(u, "id"), unread);
                server.setUserState("Conversations", Rows.str(c, "id"), Rows.str(u, "userId"), unread);
            }
        }
        return Reply.empty(204);
    }

    private JsonObject attachment(Call call) {
        JsonObject c = conversationOf(call, call.arg(0));
        JsonObject a = store.find("ConversationAttachments", call.arg(1));
        return c != null && a != null && !Rows.deleted(a) && Rows.is(a, "conversationId", Rows.str(c, "id")) ? a : null;
    }

    /** The file of an attachment: uploaded, or written in the seed (table "_ConversationFiles": id, contentType, text). */
    private Reply download(Call call) {
        JsonObject a = attachment(call);
        FileApis.StoredFile f = a == null ? null : server.files.get("conversations/" + Rows.str(a, "id"));
        JsonObject seeded = a == null || f != null ? null : store.find("_ConversationFiles", Rows.str(a, "id"));
        if (seeded != null) {
            return Reply.file(Rows.str(seeded, "text").getBytes(java.nio.charset.StandardCharsets.UTF_8), Rows.str(seeded, "contentType"));
        }
        return f == null ? Reply.error(404, "not_found") : Reply.file(f.content, f.contentType);
    }

    /** Body {organizationId}. The uploader or an admin deletes. */
    private Reply deleteAttachment(Call call) {
        JsonObject a = attachment(call);
        if (a == null) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(a, "createdBy", call.userId()) && !admin(membership(store, Rows.str(a, "conversationId"), call.userId()))) {
            return Reply.error(403, "not_access");
        }
        store.delete("ConversationAttachments", Rows.str(a, "id"));
        server.files.remove("conversations/" + Rows.str(a, "id"));
        return Reply.empty(204);
    }

    /** A background job's state (ConversationProgress rows: id, status, processed, total). */
    private Reply progress(Call call) {
        JsonObject p = store.find("ConversationProgress", call.arg(0));
        if (p == null || !Rows.is(p, "createdBy", call.userId())) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Rows.str(p, "id"));
        out.addProperty("status", Rows.str(p, "status"));
        out.add("processed", Rows.get(p, "processed"));
        out.add("total", Rows.get(p, "total"));
        return Reply.ok(out);
    }

    // ---- Conversations made, changed and left through the REST paths ----

    private static String name(JsonObject user) {
        if (user == null) {
            return "";
        }
        String first = Rows.str(user, "firstName");
        String last = Rows.str(user, "lastName");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    private static List<String> list(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String part : joined.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static List<String> strings(JsonObject body, String field) {
        List<String> out = new ArrayList<>();
        if (body.has(field) && body.get(field).isJsonArray()) {
            for (com.google.gson.JsonElement e : body.getAsJsonArray(field)) {
                if (e != null && e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
                    out.add(e.getAsString().trim());
                }
            }
        }
        return out;
    }

    private String roleInOrganization(String userId) {
        return Visibility.teacherClassesOf(store, userId).isEmpty() ? "Parent" : "Teacher";
    }

    /** The caller may act on the organization: it is one of their schools or classes. */
    private static boolean seesOrganization(Call call, String organizationId) {
        Visibility v = call.visibility();
        return organizationId != null && (Visibility.in(v.schoolIds, organizationId) || Visibility.in(v.classIds, organizationId));
    }

    /** Query organizationId, isCreate, filter, classesIds, roles (comma-separated), offset, limit. */
    private Reply candidates(Call call) {
        String org = call.query("organizationId");
        if (!seesOrganization(call, org)) {
            return Reply.error(403, "not_access");
        }
        Visibility v = call.visibility();
        Set<String> ids = new LinkedHashSet<>();
        List<String> classes = list(call.query("classesIds"));
        if (classes.isEmpty()) {
            ids.addAll(v.userIds);
        } else {
            for (String classId : classes) {
                if (Visibility.in(v.classIds, classId)) {
                    ids.addAll(v.usersOfClass(classId));
                }
            }
        }
        List<String> roles = list(call.query("roles"));
        String filter = call.query("filter") == null ? "" : call.query("filter").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids) {
            JsonObject user = store.find("Users", id);
            if (user == null || Rows.deleted(user) || id.equalsIgnoreCase(call.userId())) {
                continue;
            }
            String role = roleInOrganization(Rows.str(user, "id"));
            boolean roleMatches = roles.isEmpty();
            for (String r : roles) {
                roleMatches |= r.equalsIgnoreCase(role);
            }
            if (!roleMatches || (!filter.isEmpty() && !name(user).toLowerCase(Locale.ROOT).contains(filter))) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", Rows.str(user, "id"));
            out.addProperty("firstName", Rows.str(user, "firstName"));
            out.addProperty("lastName", Rows.str(user, "lastName"));
            out.addProperty("role", role);
            out.add("classIds", Visibility.array(Visibility.teacherClassesOf(store, Rows.str(user, "id"))));
            found.add(out);
        }
        found.sort(Comparator.comparing((JsonObject u) -> name(u).toLowerCase(Locale.ROOT)));
        int offset = Math.max(0, parseInt(call.query("offset"), 0));
        int limit = Math.max(1, parseInt(call.query("limit"), 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            page.add(found.get(i));
        }
        return Reply.ok(page);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject addMember(JsonObject conversation, String userId, String role, String createdBy) {
        JsonObject user = store.find("Users", userId);
        JsonObject u = new JsonObject();
        u.addProperty("conversationId", Rows.str(conversation, "id"));
        u.addProperty("organizationId", Rows.str(conversation, "organizationId"));
        u.addProperty("userId", user == null ? userId : Rows.str(user, "id"));
        u.addProperty("firstName", user == null ? null : Rows.str(user, "firstName"));
        u.addProperty("lastName", user == null ? null : Rows.str(user, "lastName"));
        u.addProperty("role", role);
        u.addProperty("hasUnreadMessages", false);
        u.addProperty("muteConversation", false);
        u.addProperty("createdBy", createdBy);
        return store.insert("ConversationUsers", u);
    }

    /** Body {organizationId, topic, notes, userIds}: the caller becomes the admin. */
    private Reply create(Call call, boolean smartClass) {
        JsonObject body = call.bodyObject();
        String org = Rows.str(body, "organizationId");
        String topic = Rows.str(body, "topic");
        if (!seesOrganization(call, org)) {
            return Reply.error(403, "not_access");
        }
        if (topic == null || topic.trim().isEmpty()) {
            return Reply.error(400, "topic_required");
        }
        List<String> members = new ArrayList<>();
        if (!smartClass) {
            for (String id : strings(body, "userIds")) {
                if (Visibility.in(call.visibility().userIds, id) && !id.equalsIgnoreCase(call.userId())) {
                    members.add(id);
                }
            }
            if (members.isEmpty()) {
                return Reply.error(400, "participants_required");
            }
        }
        JsonObject me = store.find("Users", call.userId());
        JsonObject c = new JsonObject();
        c.addProperty("organizationId", org);
        c.addProperty("topic", topic.trim());
        c.addProperty("notes", Rows.str(body, "notes"));
        c.addProperty("creatorFirstName", me == null ? null : Rows.str(me, "firstName"));
        c.addProperty("creatorLastName", me == null ? null : Rows.str(me, "lastName"));
        c.addProperty("isClosed", false);
        c.addProperty("isReadOnlyForMembers", false);
        c.addProperty("hasUserGroups", smartClass);
        c.addProperty("numberOfUserGroups", 0);
        c.addProperty("numberOfAttachments", 0);
        c.addProperty("createdBy", call.userId());
        // A smart class chat is not active until its classes are added and it is started.
        c.addProperty("isActive", !smartClass);
        JsonObject stored = store.insert("Conversations", c);
        addMember(stored, call.userId(), "Admin", call.userId());
        for (String id : members) {
            addMember(stored, id, "Member", call.userId());
        }
        return conversation(withArg(call, Rows.str(stored, "id")));
    }

    private static Call withArg(Call call, String id) {
        List<String> args = new ArrayList<>(call.args);
        if (args.isEmpty()) {
            args.add(id);
        } else {
            args.set(0, id);
        }
        call.args = args;
        return call;
    }

    /** The conversation and the caller's member row, when the caller is a member of it. */
    private JsonObject[] memberOf(Call call) {
        JsonObject c = store.find("Conversations", call.arg(0));
        if (c == null || Rows.deleted(c)) {
            return null;
        }
        JsonObject member = membership(store, Rows.str(c, "id"), call.userId());
        return member == null ? null : new JsonObject[] {c, member};
    }

    /** Body {organizationId}: an admin starts a smart class chat. */
    private Reply start(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = new JsonObject();
        change.addProperty("isActive", true);
        store.update("Conversations", Rows.str(cm[0], "id"), change);
        return conversation(call);
    }

    /** The caller has read every message: the member row's unread flag goes off. */
    private Reply markRead(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        String last = null;
        String lastDate = "";
        for (JsonObject m : store.liveRows("ConversationMessages")) {
            String created = Rows.str(m, "createdAt");
            if (Rows.is(m, "conversationId", Rows.str(cm[0], "id")) && !Rows.bool(m, "isDraft")
                    && created != null && created.compareTo(lastDate) >= 0) {
                last = Rows.str(m, "id");
                lastDate = created;
            }
        }
        JsonObject change = new JsonObject();
        change.addProperty("hasUnreadMessages", false);
        change.addProperty("lastReadMessageId", last);
        store.update(Rows.str(cm[1], "userGroupId") == null ? "ConversationUsers" : "ConversationUserGroupUsers",
                Rows.str(cm[1], "id"), change);
        server.setUserState("Conversations", Rows.str(cm[0], "id"), call.userId(), change);
        return Reply.empty(204);
    }

    /** Body {organizationId, content, inReplyToId}: a text message; the other members have unread messages. */
    private Reply sendText(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!mayWrite(cm[0], cm[1])) {
            return Reply.error(403, "not_access");
        }
        JsonObject body = call.bodyObject();
        String content = Rows.str(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.error(400, "content_required");
        }
        String conversationId = Rows.str(cm[0], "id");
        JsonObject me = store.find("Users", call.userId());
        JsonObject message = new JsonObject();
        message.addProperty("conversationId", conversationId);
        message.addProperty("organizationId", Rows.str(cm[0], "organizationId"));
        message.addProperty("messageType", "Text");
        message.addProperty("content", content);
        message.addProperty("creatorFirstName", me == null ? null : Rows.str(me, "firstName"));
        message.addProperty("creatorLastName", me == null ? null : Rows.str(me, "lastName"));
        message.addProperty("isCreatorPowerUser", Rows.bool(cm[1], "isOrganizationPowerUser"));
        message.addProperty("createdBy", call.userId());
        String replyTo = Rows.str(body, "inReplyToId");
        if (replyTo != null) {
            JsonObject quoted = store.find("ConversationMessages", replyTo);
            if (quoted == null || Rows.deleted(quoted) || !Rows.is(quoted, "conversationId", conversationId)) {
                return Reply.error(400, "reply_not_found");
            }
            message.addProperty("inReplyToId", Rows.str(quoted, "id"));
            message.addProperty("inReplyToPreview", Rows.str(quoted, "content"));
            message.addProperty("inReplyToCreatorFirstName", Rows.str(quoted, "creatorFirstName"));
            message.addProperty("inReplyToCreatorLastName", Rows.str(quoted, "creatorLastName"));
        }
        store.insert("ConversationMessages", message);
        JsonObject conversationChange = new JsonObject();
        conversationChange.addProperty("lastMessagePreview", content);
        conversationChange.addProperty("lastMessageDate", Dates.nowText());
        store.update("Conversations", conversationId, conversationChange);
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            if (Rows.is(u, "conversationId", conversationId) && !Rows.is(u, "userId", call.userId())) {
                JsonObject unread = new JsonObject();
                unread.addProperty("hasUnreadMessages", true);
                store.update("ConversationUsers", Rows.str(u, "id"), unread);
                server.setUserState("Conversations", conversationId, Rows.str(u, "userId"), unread);
            }
        }
        return Reply.empty(204);
    }

    /** Body {organizationId, content}: the author edits their message. */
    private Reply editMessage(Call call) {
        JsonObject[] cm = memberOf(call);
        JsonObject m = store.find("ConversationMessages", call.arg(1));
        if (cm == null || m == null || Rows.deleted(m) || !Rows.is(m, "conversationId", Rows.str(cm[0], "id"))) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(m, "createdBy", call.userId()) || !mayWrite(cm[0], cm[1])) {
            return Reply.error(403, "not_access");
        }
        String content = Rows.str(call.bodyObject(), "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.error(400, "content_required");
        }
        JsonObject change = new JsonObject();
        change.addProperty("content", content);
        change.addProperty("editedAt", Dates.nowText());
        store.update("ConversationMessages", Rows.str(m, "id"), change);
        return Reply.empty(204);
    }

    /** Body {organizationId, topic, notes}: an admin renames the conversation. */
    private Reply editInfo(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        String topic = Rows.str(call.bodyObject(), "topic");
        if (topic == null || topic.trim().isEmpty()) {
            return Reply.error(400, "topic_required");
        }
        JsonObject change = new JsonObject();
        change.addProperty("topic", topic.trim());
        change.addProperty("notes", Rows.str(call.bodyObject(), "notes"));
        store.update("Conversations", Rows.str(cm[0], "id"), change);
        return Reply.empty(204);
    }

    /** Body {organizationId, value}: the caller's own switch (mute, pin) of the conversation. */
    private Reply memberSetting(Call call, String field) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject change = new JsonObject();
        change.addProperty(field, Rows.bool(call.bodyObject(), "value"));
        store.update(Rows.str(cm[1], "userGroupId") == null ? "ConversationUsers" : "ConversationUserGroupUsers",
                Rows.str(cm[1], "id"), change);
        server.setUserState("Conversations", Rows.str(cm[0], "id"), call.userId(), change);
        return Reply.empty(204);
    }

    /** An admin's switch of the conversation for everyone (closed, read only for members). */
    private Reply adminSetting(Call call, String field, boolean value) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = new JsonObject();
        change.addProperty(field, value);
        store.update("Conversations", Rows.str(cm[0], "id"), change);
        return Reply.empty(204);
    }

    private int admins(String conversationId) {
        int n = 0;
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            n += Rows.is(u, "conversationId", conversationId) && admin(u) ? 1 : 0;
        }
        return n;
    }

    private int members(String conversationId) {
        int n = 0;
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            n += Rows.is(u, "conversationId", conversationId) ? 1 : 0;
        }
        return n;
    }

    /** The caller leaves; the last admin may not leave others without an admin. */
    private Reply leave(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        String conversationId = Rows.str(cm[0], "id");
        if (Rows.str(cm[1], "userGroupId") != null) {
            return Reply.error(409, "member_through_class");
        }
        if (admin(cm[1]) && admins(conversationId) == 1 && members(conversationId) > 1) {
            return Reply.error(409, "last_admin");
        }
        store.delete("ConversationUsers", Rows.str(cm[1], "id"));
        return Reply.empty(204);
    }

    /** Query organizationId, deleteForAll: an admin deletes it for everyone; otherwise it goes from the caller's list. */
    private Reply deleteConversation(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        String conversationId = Rows.str(cm[0], "id");
        if (!"true".equalsIgnoreCase(call.query("deleteForAll"))) {
            if (Rows.str(cm[1], "userGroupId") != null) {
                return Reply.error(409, "member_through_class");
            }
            store.delete("ConversationUsers", Rows.str(cm[1], "id"));
            return Reply.empty(204);
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        store.delete("Conversations", conversationId);
        for (String table : new String[] {"ConversationUsers", "ConversationUserGroups", "ConversationUserGroupUsers",
                "ConversationMessages", "ConversationAttachments"}) {
            for (JsonObject r : store.liveRows(table)) {
                if (Rows.is(r, "conversationId", conversationId)) {
                    store.delete(table, Rows.str(r, "id"));
                }
            }
        }
        return Reply.empty(204);
    }

    /** A member row of the conversation named by its id or its user's id. */
    private JsonObject memberRow(String conversationId, String key) {
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            if (Rows.is(u, "conversationId", conversationId) && (Rows.is(u, "id", key) || Rows.is(u, "userId", key))) {
                return u;
            }
        }
        return null;
    }

    /** Body {organizationId, role}: an admin sets a member's role (Admin, Member, ReadOnly). */
    private Reply changeRole(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        String conversationId = Rows.str(cm[0], "id");
        JsonObject target = memberRow(conversationId, call.arg(1));
        if (target == null) {
            return Reply.error(404, "not_found");
        }
        String role = Rows.str(call.bodyObject(), "role");
        String canonical = null;
        for (String known : new String[] {"Admin", "Member", "ReadOnly"}) {
            if (known.equalsIgnoreCase(role)) {
                canonical = known;
            }
        }
        if (canonical == null) {
            return Reply.error(400, "unknown_role");
        }
        if (admin(target) && !"Admin".equals(canonical) && admins(conversationId) == 1) {
            return Reply.error(409, "last_admin");
        }
        JsonObject change = new JsonObject();
        change.addProperty("role", canonical);
        store.update("ConversationUsers", Rows.str(target, "id"), change);
        return Reply.empty(204);
    }

    /** Query organizationId: an admin removes a member. */
    private Reply removeParticipant(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        String conversationId = Rows.str(cm[0], "id");
        JsonObject target = memberRow(conversationId, call.arg(1));
        if (target == null) {
            return Reply.error(404, "not_found");
        }
        if (admin(target) && admins(conversationId) == 1) {
            return Reply.error(409, "last_admin");
        }
        store.delete("ConversationUsers", Rows.str(target, "id"));
        return Reply.empty(204);
    }

    /** Body {organizationId, userIds}: an admin adds the users who are not members yet. */
    private Reply addParticipants(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1]) || Rows.bool(cm[0], "isClosed")) {
            return Reply.error(403, "not_access");
        }
        List<String> ids = strings(call.bodyObject(), "userIds");
        if (ids.isEmpty()) {
            return Reply.error(400, "participants_required");
        }
        String conversationId = Rows.str(cm[0], "id");
        for (String id : ids) {
            if (Visibility.in(call.visibility().userIds, id) && memberRow(conversationId, id) == null) {
                addMember(cm[0], id, "Member", call.userId());
            }
        }
        return Reply.empty(204);
    }

    /**
     * Body {organizationId, groups: [{id, name}]}: an admin adds classes (user groups) with their
     * teachers and parents. The work is done at once; the answer is the finished progress.
     */
    private Reply addUserGroups(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        JsonObject body = call.bodyObject();
        if (!body.has("groups") || !body.get("groups").isJsonArray() || body.getAsJsonArray("groups").size() == 0) {
            return Reply.error(400, "groups_required");
        }
        String conversationId = Rows.str(cm[0], "id");
        Visibility v = call.visibility();
        int total = 0;
        for (com.google.gson.JsonElement e : body.getAsJsonArray("groups")) {
            String classId = e.isJsonObject() ? Rows.str(e.getAsJsonObject(), "id") : null;
            if (classId == null || !Visibility.in(v.classIds, classId)) {
                return Reply.error(403, "not_access");
            }
        }
        for (com.google.gson.JsonElement e : body.getAsJsonArray("groups")) {
            String classId = Rows.str(e.getAsJsonObject(), "id");
            boolean present = false;
            for (JsonObject g : store.liveRows("ConversationUserGroups")) {
                present |= Rows.is(g, "conversationId", conversationId) && Rows.is(g, "userGroupId", classId);
            }
            if (present) {
                continue;
            }
            JsonObject schoolClass = store.find("SchoolClasses", classId);
            Set<String> users = v.usersOfClass(classId);
            users.remove(call.userId() == null ? "" : call.userId().toLowerCase(Locale.ROOT));
            JsonObject group = new JsonObject();
            group.addProperty("conversationId", conversationId);
            group.addProperty("organizationId", Rows.str(cm[0], "organizationId"));
            group.addProperty("userGroupId", classId);
            group.addProperty("name", schoolClass == null ? Rows.str(e.getAsJsonObject(), "name") : Rows.str(schoolClass, "name"));
            group.addProperty("pictureId", schoolClass == null ? null : Rows.str(schoolClass, "pictureId"));
            group.addProperty("numberOfParticipants", users.size());
            group.addProperty("createdBy", call.userId());
            group.addProperty("updatedBy", call.userId());
            String groupId = Rows.str(store.insert("ConversationUserGroups", group), "id");
            for (String userId : users) {
                JsonObject user = store.find("Users", userId);
                JsonObject gu = new JsonObject();
                gu.addProperty("conversationId", conversationId);
                gu.addProperty("organizationId", Rows.str(cm[0], "organizationId"));
                gu.addProperty("userGroupId", groupId);
                gu.addProperty("userId", user == null ? userId : Rows.str(user, "id"));
                gu.addProperty("firstName", user == null ? null : Rows.str(user, "firstName"));
                gu.addProperty("lastName", user == null ? null : Rows.str(user, "lastName"));
                gu.addProperty("role", "Member");
                gu.addProperty("hasUnreadMessages", false);
                gu.addProperty("muteConversation", false);
                gu.addProperty("createdBy", call.userId());
                store.insert("ConversationUserGroupUsers", gu);
            }
            total++;
        }
        updateGroupCount(conversationId);
        JsonObject progress = new JsonObject();
        progress.addProperty("status", "Finished");
        progress.addProperty("processed", total);
        progress.addProperty("total", total);
        progress.addProperty("createdBy", call.userId());
        JsonObject stored = store.insert("ConversationProgress", progress);
        JsonObject out = new JsonObject();
        out.addProperty("id", Rows.str(stored, "id"));
        out.addProperty("status", "Finished");
        out.addProperty("processed", total);
        out.addProperty("total", total);
        return Reply.ok(out);
    }

    private void updateGroupCount(String conversationId) {
        int groups = 0;
        for (JsonObject g : store.liveRows("ConversationUserGroups")) {
            groups += Rows.is(g, "conversationId", conversationId) ? 1 : 0;
        }
        JsonObject change = new JsonObject();
        change.addProperty("numberOfUserGroups", groups);
        store.update("Conversations", conversationId, change);
    }

    /** Body {organizationId, userGroupIds}: an admin removes classes and their members. */
    private Reply removeUserGroups(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (!admin(cm[1])) {
            return Reply.error(403, "not_access");
        }
        List<String> groupIds = strings(call.bodyObject(), "userGroupIds");
        if (groupIds.isEmpty()) {
            return Reply.error(400, "groups_required");
        }
        String conversationId = Rows.str(cm[0], "id");
        // A group is named by its row id or by its class (userGroupId); its members name the group's row.
        Set<String> removed = new LinkedHashSet<>();
        for (JsonObject g : store.liveRows("ConversationUserGroups")) {
            if (Rows.is(g, "conversationId", conversationId)
                    && (groupIds.contains(Rows.str(g, "id")) || groupIds.contains(Rows.str(g, "userGroupId")))) {
                removed.add(Rows.str(g, "id"));
                store.delete("ConversationUserGroups", Rows.str(g, "id"));
            }
        }
        if (removed.isEmpty()) {
            return Reply.error(404, "not_found");
        }
        for (JsonObject r : store.liveRows("ConversationUserGroupUsers")) {
            if (Rows.is(r, "conversationId", conversationId) && removed.contains(Rows.str(r, "userGroupId"))) {
                store.delete("ConversationUserGroupUsers", Rows.str(r, "id"));
            }
        }
        updateGroupCount(conversationId);
        return Reply.empty(204);
    }

    /** Query organizationId: the link of the conversation's video room (a plain stand-in room). */
    private Reply videoRoom(Call call) {
        JsonObject[] cm = memberOf(call);
        if (cm == null) {
            return Reply.error(404, "not_found");
        }
        if (Rows.bool(cm[0], "isClosed")) {
            return Reply.error(403, "conversation_closed");
        }
        JsonObject out = new JsonObject();
        out.addProperty("roomLink", server.baseUrl() + "api/video/rooms/conversation-" + Rows.str(cm[0], "id"));
        return Reply.ok(out);
    }
}
