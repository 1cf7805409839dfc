// Stand-in for the app's backend (test and local-run only): organizer conversations (chats) as
// far as their REST paths are known: a conversation, deleting a message, file messages and
// attachments, group processing progress.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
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
        JsonObject out = c.deepCopy();
        JsonObject member = membership(store, Rows.str(c, "id"), call.userId());
        Rows.put(out, "conversationUserRole", Rows.str(member, "role"));
        Rows.put(out, "hasUnreadMessages", Rows.bool(member, "hasUnreadMessages"));
        Rows.put(out, "muteConversation", Rows.bool(member, "muteConversation"));
        Rows.put(out, "lastReadMessageId", Rows.str(member, "lastReadMessageId"));
        int members = 0;
        for (JsonObject u : store.liveRows("ConversationUsers")) {
            members += Rows.is(u, "conversationId", Rows.str(c, "id")) ? 1 : 0;
        }
        Rows.put(out, "numberOfParticipants", members);
        return Reply.ok(out);
    }

    /** Query organizationId. The author or an admin deletes; the message stays as deleted (deletedAt set). */
    private Reply deleteMessage(Call call) {
        JsonObject c = conversationOf(call, call.arg(0));
        JsonObject m = store.find("ConversationMessages", call.arg(1));
        if (c == null || m == null || Rows.deleted(m) || !Rows.is(m, "conversationId", Rows.str(c, "id"))) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(m, "createdBy", call.userId()) && !admin(membership(store, Rows.str(c, "id"), call.userId()))) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = new JsonObject();
        change.addProperty("deleted", true);
        change.addProperty("deletedAt", Dates.nowText());
        change.add("content", null);
        store.update("ConversationMessages", Rows.str(m, "id"), change);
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

    private Reply download(Call call) {
        JsonObject a = attachment(call);
        FileApis.StoredFile f = a == null ? null : server.files.get("conversations/" + Rows.str(a, "id"));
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
}
