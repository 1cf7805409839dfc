// Stand-in for the app's backend (test and local-run only): custom APIs of a class's file drive
// (folders, links, notes, renaming, moving, a folder's participants, share links, importing a
// shared folder, downloading a whole folder by an e-mailed link).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Drive entries are FoxDriveItems rows of a class: folders (itemType "Folder", shared with chosen
 * teachers and pupils: their parents), and files, links and notes (itemType "File", subtype
 * "Link"/"Note") inside them. Names are unique within a folder ("already_exists"). Teachers of the
 * class manage entries; a parent may add links and notes for their own child only where the
 * folder gives parents full access.
 */
final class DriveApis {

    static final String ITEMS = "FoxDriveItems";

    private final StandInServer server;
    private final DataStore store;

    DriveApis(StandInServer server, CustomApis apis) {
        this.server = server;
        this.store = server.store;
        apis.register("foxDriveCreateFolderApi", false, this::createFolder, "POST");
        apis.register("foxDriveUpdateFolderApi", false, this::updateFolder, "PATCH", "PUT");
        apis.register("foxDriveCreateLinkApi", false, c -> createEntry(c, "Link"), "POST");
        apis.register("foxDriveUpdateLinkApi", false, c -> updateEntry(c, "Link"), "PUT", "PATCH");
        apis.register("foxDriveCreateNoteApi", false, c -> createEntry(c, "Note"), "POST");
        apis.register("foxDriveUpdateNoteApi", false, c -> updateEntry(c, "Note"), "PUT", "PATCH");
        apis.register("foxDriveItemRenameApi", false, this::rename, "PUT", "PATCH");
        apis.register("foxDriveParticipantsApi", false, this::participants, "GET");
        apis.register("foxDriveGetLinkApi", false, c -> getEntry(c, "Link"), "GET");
        apis.register("foxDriveGetNoteApi", false, c -> getEntry(c, "Note"), "GET");
        apis.register("foxDriveMoveItemApi", false, this::move, "PUT");
        apis.register("foxDriveGetShareLinkApi", false, this::getShareLink, "GET");
        apis.register("foxDriveCreateShareLinkApi", false, this::createShareLink, "POST");
        apis.register("foxDriveUpdateShareLinkApi", false, this::updateShareLink, "PUT");
        apis.register("foxDriveDeleteShareLinkApi", false, this::deleteShareLink, "DELETE");
        apis.register("foxDriveImportFolderApi", false, this::importFolder, "POST");
        apis.register("foxDriveDownloadAllTeacherApi", false, this::downloadAll, "POST");
        apis.register("foxDriveDownloadAllParentApi", false, this::downloadAll, "POST");
        apis.register("foxDriveDownloadPackageApi", false, this::downloadPackage, "GET");
    }

    private JsonObject item(Call call, String id) {
        JsonObject row = store.find(ITEMS, id);
        return row != null && !Rows.deleted(row) && call.visibility().sees(ITEMS, row, null) ? row : null;
    }

    private boolean teaches(Call call, String classId) {
        Visibility v = call.visibility();
        return Visibility.in(v.teacherClassIds, classId)
                || Visibility.in(v.ledSchoolIds, server.customApis.schoolOf(classId));
    }

    private String userName(String userId) {
        JsonObject u = store.find("Users", userId);
        return u == null ? null : ((Rows.str(u, "firstName") == null ? "" : Rows.str(u, "firstName")) + " "
                + (Rows.str(u, "lastName") == null ? "" : Rows.str(u, "lastName"))).trim();
    }

    /** Another live entry of the folder already has the name (ignoring case). */
    private boolean nameTaken(String classId, String parentId, String name, String exceptId) {
        for (JsonObject row : store.liveRows(ITEMS)) {
            if (Rows.is(row, "schoolClassId", classId) && same(Rows.str(row, "parentItemId"), parentId)
                    && name.equalsIgnoreCase(Rows.str(row, "name")) && !Rows.is(row, "id", exceptId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null || a.isEmpty() ? b == null || b.isEmpty() : a.equalsIgnoreCase(b);
    }

    private String fullPath(String parentId, String name) {
        JsonObject parent = parentId == null ? null : store.find(ITEMS, parentId);
        String base = parent == null ? "" : Rows.str(parent, "fullPath");
        return (base == null ? "" : base) + "/" + name;
    }

    private static List<String> list(JsonObject body, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = Rows.get(body, field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    out.add(item.getAsString());
                }
            }
        }
        return out;
    }

    private void markHasSubFolders(String parentId) {
        JsonObject parent = parentId == null ? null : store.find(ITEMS, parentId);
        if (parent != null && !Rows.bool(parent, "hasSubFolders")) {
            JsonObject change = new JsonObject();
            change.addProperty("hasSubFolders", true);
            store.update(ITEMS, Rows.str(parent, "id"), change);
        }
    }

    // ---- folders ----

    /**
     * Body: {parentId, name, teacherIds, pupilIds, parentsPermission, teachersPermission,
     * isSubmission, classId, hasShareLinks, isSharingAllowed} or {parentItemId, name, schoolClassId}.
     */
    private Reply createFolder(Call call) {
        JsonObject body = call.bodyObject();
        String classId = Rows.str(body, "schoolClassId") != null ? Rows.str(body, "schoolClassId") : Rows.str(body, "classId");
        String parentId = Rows.str(body, "parentItemId") != null ? Rows.str(body, "parentItemId") : Rows.str(body, "parentId");
        String name = Rows.str(body, "name");
        if (classId == null || name == null || name.trim().isEmpty()) {
            return Reply.error(400, "name and class are needed");
        }
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        if (parentId != null && !parentId.isEmpty()) {
            JsonObject parent = item(call, parentId);
            if (parent == null || !Rows.is(parent, "schoolClassId", classId)) {
                return Reply.error(404, "not_found");
            }
        }
        if (nameTaken(classId, parentId, name.trim(), null)) {
            return Reply.error(409, "already_exists");
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name.trim());
        row.addProperty("fullPath", fullPath(parentId, name.trim()));
        row.addProperty("creatorName", userName(call.userId()));
        row.addProperty("createdBy", call.userId());
        row.addProperty("itemType", "Folder");
        row.addProperty("itemSubType", Rows.bool(body, "isSubmission") ? "SubmissionFolder" : null);
        applyFolderSettings(row, body);
        row.addProperty("size", 0);
        row.addProperty("lastEditedDate", Dates.nowText());
        row.addProperty("parentItemId", parentId == null || parentId.isEmpty() ? null : parentId);
        row.addProperty("schoolClassId", classId);
        // A folder in a pupil's (portfolio) folder is the pupil's too.
        row.addProperty("pupilId", Rows.str(store.find(ITEMS, parentId), "pupilId"));
        row.addProperty("accessType", "Full");
        row.addProperty("hasPreview", false);
        row.addProperty("hasSubFolders", false);
        JsonObject stored = store.insert(ITEMS, row);
        markHasSubFolders(parentId);
        return Reply.ok(stored);
    }

    private void applyFolderSettings(JsonObject row, JsonObject body) {
        List<String> teachers = list(body, "teacherIds");
        List<String> pupils = list(body, "pupilIds");
        // Lists sent as null (or left out) keep the folder's members.
        if (!Rows.get(body, "teacherIds").isJsonNull() || Rows.key(row, "teacherIds") == null) {
            row.add("teacherIds", Visibility.array(teachers));
        }
        if (!Rows.get(body, "pupilIds").isJsonNull() || Rows.key(row, "pupilIds") == null) {
            row.add("pupilIds", Visibility.array(pupils));
        }
        String parents = Rows.str(body, "parentsPermission");
        String teachersPermission = Rows.str(body, "teachersPermission");
        if (parents != null || Rows.str(row, "parentsAccessType") == null) {
            Rows.put(row, "parentsAccessType", parents == null ? "ReadOnly" : parents);
        }
        if (teachersPermission != null || Rows.str(row, "teachersAccessType") == null) {
            Rows.put(row, "teachersAccessType", teachersPermission == null ? "Full" : teachersPermission);
        }
        Rows.put(row, "numberOfParticipants", Rows.ids(row, "teacherIds").size() + Rows.ids(row, "pupilIds").size());
        if (Rows.key(body, "hasShareLinks") != null) {
            Rows.put(row, "hasShareLinks", Rows.bool(body, "hasShareLinks"));
        } else if (Rows.key(row, "hasShareLinks") == null) {
            Rows.put(row, "hasShareLinks", false);
        }
        if (Rows.key(body, "isSharingAllowed") != null) {
            Rows.put(row, "isSharingAllowed", Rows.bool(body, "isSharingAllowed"));
        } else if (Rows.key(row, "isSharingAllowed") == null) {
            Rows.put(row, "isSharingAllowed", true);
        }
    }

    /** Body as for creating, with the folder's id; also moves the folder when the parent changes. */
    private Reply updateFolder(Call call) {
        JsonObject body = call.bodyObject();
        JsonObject folder = item(call, Rows.str(body, "id"));
        if (folder == null || !"Folder".equalsIgnoreCase(Rows.str(folder, "itemType"))) {
            return Reply.error(404, "not_found");
        }
        String classId = Rows.str(folder, "schoolClassId");
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        String name = Rows.str(body, "name") == null ? Rows.str(folder, "name") : Rows.str(body, "name").trim();
        boolean moves = Rows.key(body, "parentItemId") != null || Rows.key(body, "parentId") != null;
        String parentId = !moves ? Rows.str(folder, "parentItemId")
                : Rows.str(body, "parentItemId") != null ? Rows.str(body, "parentItemId") : Rows.str(body, "parentId");
        if (parentId != null && parentId.equalsIgnoreCase(Rows.str(folder, "id"))) {
            return Reply.error(400, "a folder cannot hold itself");
        }
        if (name.isEmpty() || nameTaken(classId, parentId, name, Rows.str(folder, "id"))) {
            return Reply.error(409, "already_exists");
        }
        JsonObject change = folder.deepCopy();
        applyFolderSettings(change, body);
        Rows.put(change, "name", name);
        Rows.put(change, "parentItemId", parentId == null || parentId.isEmpty() ? null : parentId);
        Rows.put(change, "fullPath", fullPath(parentId, name));
        Rows.put(change, "lastEditedDate", Dates.nowText());
        if (Rows.key(body, "isSubmission") != null) {
            Rows.put(change, "itemSubType", Rows.bool(body, "isSubmission") ? "SubmissionFolder" : null);
        }
        JsonObject stored = store.update(ITEMS, Rows.str(folder, "id"), change);
        markHasSubFolders(parentId);
        return Reply.ok(stored);
    }

    // ---- links and notes ----

    /** May the caller add or change entries in the folder (as a teacher, or as a parent for their child)? */
    private boolean mayWrite(Call call, JsonObject folder, String pupilId) {
        String classId = Rows.str(folder, "schoolClassId");
        if (teaches(call, classId)) {
            return true;
        }
        return pupilId != null && Visibility.in(call.visibility().childIds, pupilId)
                && "Full".equalsIgnoreCase(Rows.str(folder, "parentsAccessType"));
    }

    /** Argument: the folder. Body: {name, url, description, pupilId?} or {name, content, pupilId?}. */
    private Reply createEntry(Call call, String subType) {
        JsonObject folder = item(call, call.arg(0));
        if (folder == null || !"Folder".equalsIgnoreCase(Rows.str(folder, "itemType"))) {
            return Reply.error(404, "not_found");
        }
        JsonObject body = call.bodyObject();
        String name = Rows.str(body, "name");
        String pupilId = Rows.str(body, "pupilId");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(400, "name is needed");
        }
        if (!mayWrite(call, folder, pupilId)) {
            return Reply.error(403, "not_access");
        }
        String classId = Rows.str(folder, "schoolClassId");
        if (nameTaken(classId, Rows.str(folder, "id"), name.trim(), null)) {
            return Reply.error(409, "already_exists");
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name.trim());
        row.addProperty("fullPath", fullPath(Rows.str(folder, "id"), name.trim()));
        row.addProperty("creatorName", userName(call.userId()));
        row.addProperty("createdBy", call.userId());
        row.addProperty("itemType", "File");
        row.addProperty("itemSubType", subType);
        copyContent(row, body, subType);
        row.addProperty("teachersAccessType", Rows.str(folder, "teachersAccessType"));
        row.addProperty("parentsAccessType", Rows.str(folder, "parentsAccessType"));
        row.addProperty("numberOfParticipants", Rows.ids(folder, "teacherIds").size() + Rows.ids(folder, "pupilIds").size());
        row.addProperty("lastEditedDate", Dates.nowText());
        row.addProperty("parentItemId", Rows.str(folder, "id"));
        row.addProperty("schoolClassId", classId);
        row.addProperty("pupilId", pupilId);
        row.addProperty("accessType", "Full");
        row.addProperty("hasPreview", false);
        row.addProperty("hasShareLinks", false);
        row.addProperty("isSharingAllowed", Rows.bool(folder, "isSharingAllowed"));
        row.addProperty("hasSubFolders", false);
        return Reply.ok(store.insert(ITEMS, row));
    }

    private static void copyContent(JsonObject row, JsonObject body, String subType) {
        if (subType.equals("Link")) {
            Rows.put(row, "url", Rows.str(body, "url"));
            Rows.put(row, "description", Rows.str(body, "description"));
            String url = Rows.str(body, "url");
            Rows.put(row, "size", url == null ? 0 : url.length());
        } else {
            Rows.put(row, "content", Rows.str(body, "content"));
            String content = Rows.str(body, "content");
            Rows.put(row, "size", content == null ? 0 : content.length());
        }
    }

    /** Arguments: the entry, its folder. Body as for creating. */
    private Reply updateEntry(Call call, String subType) {
        JsonObject entry = item(call, call.arg(0));
        JsonObject folder = item(call, call.arg(1));
        if (entry == null || folder == null || !Rows.is(entry, "parentItemId", Rows.str(folder, "id"))
                || !subType.equalsIgnoreCase(Rows.str(entry, "itemSubType"))) {
            return Reply.error(404, "not_found");
        }
        JsonObject body = call.bodyObject();
        if (!mayWrite(call, folder, Rows.str(entry, "pupilId")) && !Rows.is(entry, "createdBy", call.userId())) {
            return Reply.error(403, "not_access");
        }
        String name = Rows.str(body, "name") == null ? Rows.str(entry, "name") : Rows.str(body, "name").trim();
        if (name.isEmpty() || nameTaken(Rows.str(entry, "schoolClassId"), Rows.str(folder, "id"), name, Rows.str(entry, "id"))) {
            return Reply.error(409, "already_exists");
        }
        JsonObject change = new JsonObject();
        change.addProperty("name", name);
        change.addProperty("fullPath", fullPath(Rows.str(folder, "id"), name));
        copyContent(change, body, subType);
        change.addProperty("lastEditedDate", Dates.nowText());
        return Reply.ok(store.update(ITEMS, Rows.str(entry, "id"), change));
    }

    /** Arguments: class, entry; query newName. A name taken in the folder answers 400 "already_exists". */
    private Reply rename(Call call) {
        JsonObject entry = item(call, call.arg(1));
        String newName = call.query("newName");
        if (entry == null || !Rows.is(entry, "schoolClassId", call.arg(0))) {
            return Reply.error(404, "not_found");
        }
        if (newName == null || newName.trim().isEmpty()) {
            return Reply.error(400, "newName is needed");
        }
        if (!teaches(call, call.arg(0)) && !Rows.is(entry, "createdBy", call.userId())) {
            return Reply.error(403, "not_access");
        }
        String parentId = Rows.str(entry, "parentItemId");
        if (nameTaken(call.arg(0), parentId, newName.trim(), Rows.str(entry, "id"))) {
            return Reply.error(400, "already_exists");
        }
        JsonObject change = new JsonObject();
        change.addProperty("name", newName.trim());
        change.addProperty("fullPath", fullPath(parentId, newName.trim()));
        change.addProperty("lastEditedDate", Dates.nowText());
        return Reply.ok(store.update(ITEMS, Rows.str(entry, "id"), change));
    }

    /**
     * The people a folder is shared with: its teachers (actorType "teacher", with their subject),
     * its pupils ("pupil") and the pupils' parents ("parent", with the pupil).
     */
    private Reply participants(Call call) {
        JsonObject folder = item(call, call.arg(0));
        if (folder == null) {
            return Reply.error(404, "not_found");
        }
        String classId = Rows.str(folder, "schoolClassId");
        JsonArray out = new JsonArray();
        for (String teacherUserId : Rows.ids(folder, "teacherIds")) {
            String subject = null;
            for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
                if (Rows.is(ttc, "classId", classId) && (Rows.is(ttc, "teacherUserId", teacherUserId) || Rows.is(ttc, "teacherId", teacherUserId))) {
                    subject = Rows.str(ttc, "subject");
                    teacherUserId = Rows.str(ttc, "teacherUserId");
                }
            }
            out.add(participant(teacherUserId, teacherUserId, null, "teacher", userName(teacherUserId), subject));
        }
        Set<String> parentsAdded = new LinkedHashSet<>();
        for (String pupilId : Rows.ids(folder, "pupilIds")) {
            JsonObject pupil = store.find("Pupils", pupilId);
            if (pupil == null) {
                continue;
            }
            String pupilName = (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim();
            out.add(participant(Rows.str(pupil, "id"), null, Rows.str(pupil, "id"), "pupil", pupilName, pupilName));
            for (JsonObject link : store.liveRows("ParentsToChildren")) {
                String parent = Rows.str(link, "parentUserId");
                if (Rows.is(link, "childId", pupilId) && parent != null && parentsAdded.add(parent + "/" + pupilId)) {
                    out.add(participant(parent + ":" + pupilId, parent, Rows.str(pupil, "id"), "parent", userName(parent), pupilName));
                }
            }
        }
        return Reply.ok(out);
    }

    /** Arguments: the link or note, its folder. Answers {name, url, description} or {name, content}. */
    private Reply getEntry(Call call, String subType) {
        JsonObject entry = item(call, call.arg(0));
        if (entry == null || !Rows.is(entry, "parentItemId", call.arg(1)) || !subType.equalsIgnoreCase(Rows.str(entry, "itemSubType"))) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("name", Rows.str(entry, "name"));
        if (subType.equals("Link")) {
            out.addProperty("url", Rows.str(entry, "url"));
            out.addProperty("description", Rows.str(entry, "description"));
        } else {
            out.addProperty("content", Rows.str(entry, "content"));
        }
        return Reply.ok(out);
    }

    // ---- moving ----

    /**
     * Arguments: the source folder, the entry, the destination folder (of the same class; not the
     * entry itself nor one inside it). A name the destination holds answers 409 "already_exists".
     */
    private Reply move(Call call) {
        JsonObject entry = item(call, call.arg(1));
        JsonObject target = item(call, call.arg(2));
        if (entry == null || !Rows.is(entry, "parentItemId", call.arg(0)) || target == null
                || !"Folder".equalsIgnoreCase(Rows.str(target, "itemType"))
                || !Rows.is(target, "schoolClassId", Rows.str(entry, "schoolClassId"))) {
            return Reply.error(404, "not_found");
        }
        String classId = Rows.str(entry, "schoolClassId");
        if (!teaches(call, classId) && !Rows.is(entry, "createdBy", call.userId())) {
            return Reply.error(403, "not_access");
        }
        for (JsonObject f = target; f != null; f = f == null ? null : store.find(ITEMS, Rows.str(f, "parentItemId"))) {
            if (Rows.is(f, "id", Rows.str(entry, "id"))) {
                return Reply.error(400, "a folder cannot go inside itself");
            }
            if (Rows.str(f, "parentItemId") == null) {
                break;
            }
        }
        String name = Rows.str(entry, "name");
        if (nameTaken(classId, Rows.str(target, "id"), name, Rows.str(entry, "id"))) {
            return Reply.error(409, "already_exists");
        }
        JsonObject change = new JsonObject();
        change.addProperty("parentItemId", Rows.str(target, "id"));
        change.addProperty("fullPath", fullPath(Rows.str(target, "id"), name));
        change.addProperty("lastEditedDate", Dates.nowText());
        JsonObject moved = store.update(ITEMS, Rows.str(entry, "id"), change);
        if ("Folder".equalsIgnoreCase(Rows.str(entry, "itemType"))) {
            markHasSubFolders(Rows.str(target, "id"));
        }
        return Reply.ok(moved);
    }

    // ---- share links ----

    /** Share links of folders: linkKey, itemId, schoolClassId, isImportAllowed. Not served as a table. */
    static final String SHARE_LINKS = "_DriveShareLinks";

    private JsonObject shareLinkOf(String itemId) {
        for (JsonObject row : store.liveRows(SHARE_LINKS)) {
            if (Rows.is(row, "itemId", itemId)) {
                return row;
            }
        }
        return null;
    }

    private JsonObject shareLinkReply(JsonObject link) {
        JsonObject out = new JsonObject();
        out.addProperty("linkKey", Rows.str(link, "linkKey"));
        out.addProperty("url", server.baseUrl() + "#/shared-folder/" + Rows.str(link, "linkKey"));
        out.addProperty("isImportAllowed", Rows.bool(link, "isImportAllowed"));
        return out;
    }

    /** The folder of a share-link call, when the caller teaches its class; else null. */
    private JsonObject sharedFolder(Call call) {
        JsonObject folder = item(call, call.arg(0));
        return folder != null && "Folder".equalsIgnoreCase(Rows.str(folder, "itemType"))
                && teaches(call, Rows.str(folder, "schoolClassId")) ? folder : null;
    }

    private void markShared(JsonObject folder, boolean shared) {
        JsonObject change = new JsonObject();
        change.addProperty("hasShareLinks", shared);
        store.update(ITEMS, Rows.str(folder, "id"), change);
    }

    /** Argument: the folder. 404 when it has no share link. */
    private Reply getShareLink(Call call) {
        JsonObject folder = sharedFolder(call);
        JsonObject link = folder == null ? null : shareLinkOf(Rows.str(folder, "id"));
        return link == null ? Reply.error(404, "not_found") : Reply.ok(shareLinkReply(link));
    }

    /** Argument: the folder; body {isImportAllowed}. A folder that may not be shared answers 403. */
    private Reply createShareLink(Call call) {
        JsonObject folder = sharedFolder(call);
        if (folder == null) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.bool(folder, "isSharingAllowed")) {
            return Reply.error(403, "sharing_not_allowed");
        }
        JsonObject link = shareLinkOf(Rows.str(folder, "id"));
        if (link == null) {
            String key = java.util.UUID.randomUUID().toString();
            link = new JsonObject();
            link.addProperty("id", key);
            link.addProperty("linkKey", key);
            link.addProperty("itemId", Rows.str(folder, "id"));
            link.addProperty("schoolClassId", Rows.str(folder, "schoolClassId"));
            link.addProperty("createdBy", call.userId());
        }
        link.addProperty("isImportAllowed", Rows.bool(call.bodyObject(), "isImportAllowed"));
        link = store.find(SHARE_LINKS, Rows.str(link, "id")) == null ? store.insert(SHARE_LINKS, link)
                : store.update(SHARE_LINKS, Rows.str(link, "id"), link);
        markShared(folder, true);
        return Reply.ok(shareLinkReply(link));
    }

    /** Arguments: the folder, the link key; body {isImportAllowed}. */
    private Reply updateShareLink(Call call) {
        JsonObject folder = sharedFolder(call);
        JsonObject link = folder == null ? null : shareLinkOf(Rows.str(folder, "id"));
        if (link == null || !Rows.is(link, "linkKey", call.arg(1))) {
            return Reply.error(404, "not_found");
        }
        JsonObject change = new JsonObject();
        change.addProperty("isImportAllowed", Rows.bool(call.bodyObject(), "isImportAllowed"));
        return Reply.ok(shareLinkReply(store.update(SHARE_LINKS, Rows.str(link, "id"), change)));
    }

    /** Arguments: the folder, the link key. The link stops working. */
    private Reply deleteShareLink(Call call) {
        JsonObject folder = sharedFolder(call);
        JsonObject link = folder == null ? null : shareLinkOf(Rows.str(folder, "id"));
        if (link == null || !Rows.is(link, "linkKey", call.arg(1))) {
            return Reply.error(404, "not_found");
        }
        store.delete(SHARE_LINKS, Rows.str(link, "id"));
        markShared(folder, false);
        return Reply.done();
    }

    // ---- importing ----

    /**
     * Body {link, parentItemId?, schoolClassId, name?}: copies the folder shared under the link
     * (its key is the link's last part) with everything in it into the class's drive, into the
     * folder or at the top, under its own name or the one given. An unknown link answers 404, a
     * link that does not allow importing 403, a name the destination holds 409 "already_exists".
     */
    private Reply importFolder(Call call) {
        JsonObject body = call.bodyObject();
        String text = Rows.str(body, "link") == null ? "" : Rows.str(body, "link").trim();
        String key = text.substring(text.lastIndexOf('/') + 1);
        JsonObject link = null;
        for (JsonObject row : store.liveRows(SHARE_LINKS)) {
            link = Rows.is(row, "linkKey", key) && !key.isEmpty() ? row : link;
        }
        JsonObject source = link == null ? null : store.find(ITEMS, Rows.str(link, "itemId"));
        if (source == null || Rows.deleted(source)) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.bool(link, "isImportAllowed")) {
            return Reply.error(403, "import_not_allowed");
        }
        String classId = Rows.str(body, "schoolClassId");
        String parentId = Rows.str(body, "parentItemId");
        if (classId == null || !teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        if (parentId != null) {
            JsonObject parent = item(call, parentId);
            if (parent == null || !Rows.is(parent, "schoolClassId", classId)) {
                return Reply.error(404, "not_found");
            }
        }
        String name = Rows.str(body, "name") == null ? Rows.str(source, "name") : Rows.str(body, "name").trim();
        if (name.isEmpty() || nameTaken(classId, parentId, name, null)) {
            return Reply.error(409, "already_exists");
        }
        Set<String> entries = new LinkedHashSet<>();
        collect(source, entries);
        JsonObject copy = copy(call, source, classId, parentId, name, entries);
        markHasSubFolders(parentId);
        return Reply.ok(copy);
    }

    /** The ids of the entry and all it holds. */
    private void collect(JsonObject entry, Set<String> ids) {
        ids.add(Rows.str(entry, "id"));
        for (JsonObject child : store.liveRows(ITEMS)) {
            if (Rows.is(child, "parentItemId", Rows.str(entry, "id"))) {
                collect(child, ids);
            }
        }
    }

    /**
     * Copies the entry and what it holds of [entries] under the parent; the copy is the caller's,
     * shared with no one.
     */
    private JsonObject copy(Call call, JsonObject entry, String classId, String parentId, String name, Set<String> entries) {
        JsonObject row = entry.deepCopy();
        for (String field : new String[]{"id", "createdAt", "updatedAt", "version", "deleted"}) {
            row.remove(Rows.key(row, field) == null ? field : Rows.key(row, field));
        }
        Rows.put(row, "name", name);
        Rows.put(row, "fullPath", fullPath(parentId, name));
        Rows.put(row, "parentItemId", parentId);
        Rows.put(row, "schoolClassId", classId);
        Rows.put(row, "createdBy", call.userId());
        Rows.put(row, "creatorName", userName(call.userId()));
        Rows.put(row, "hasShareLinks", false);
        Rows.put(row, "lastEditedDate", Dates.nowText());
        if ("Folder".equalsIgnoreCase(Rows.str(row, "itemType"))) {
            row.add("teacherIds", new JsonArray());
            row.add("pupilIds", new JsonArray());
            Rows.put(row, "numberOfParticipants", 0);
        }
        JsonObject stored = store.insert(ITEMS, row);
        String id = Rows.str(stored, "id");
        FileApis.StoredFile file = server.files.get("drive/" + Rows.str(entry, "id"));
        if (file != null) {
            server.files.put("drive/" + id, file);
        }
        for (JsonObject child : store.liveRows(ITEMS)) {
            if (Rows.is(child, "parentItemId", Rows.str(entry, "id")) && entries.contains(Rows.str(child, "id"))) {
                copy(call, child, classId, id, Rows.str(child, "name"), entries);
            }
        }
        return stored;
    }

    // ---- downloading a whole folder ----

    /** Download packages: linkKey, userId, the folder's name, the package's file name. Not served as a table. */
    static final String PACKAGES = "_DrivePackages";

    /**
     * Arguments: the folder, the class (and, for a parent, their child). Packs what the caller
     * sees of the folder into a zip and e-mails the caller a link to it (the table _Outbox).
     */
    private Reply downloadAll(Call call) {
        JsonObject folder = item(call, call.arg(0));
        if (folder == null || !"Folder".equalsIgnoreCase(Rows.str(folder, "itemType")) || !Rows.is(folder, "schoolClassId", call.arg(1))) {
            return Reply.error(404, "not_found");
        }
        if (call.args.size() > 2 && !Visibility.in(call.visibility().childIds, call.arg(2))) {
            return Reply.error(403, "not_access");
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            pack(call, zip, folder, "");
        } catch (java.io.IOException e) {
            return Reply.error(500, e.getMessage());
        }
        String key = java.util.UUID.randomUUID().toString();
        String fileName = Rows.str(folder, "name") + ".zip";
        server.files.put("packages/" + key, new FileApis.StoredFile(fileName, "application/zip", bytes.toByteArray()));
        JsonObject pkg = new JsonObject();
        pkg.addProperty("id", key);
        pkg.addProperty("linkKey", key);
        pkg.addProperty("userId", call.userId());
        pkg.addProperty("fileName", fileName);
        store.insert(PACKAGES, pkg);
        JsonObject user = store.find("Users", call.userId());
        JsonObject mail = new JsonObject();
        mail.addProperty("to", user == null ? call.userId() : Rows.str(user, "email"));
        mail.addProperty("kind", "drive_download");
        mail.addProperty("text", Rows.str(folder, "name"));
        mail.addProperty("link", server.baseUrl() + "#/download-link/" + key);
        store.insert(CustomApis.OUTBOX, mail);
        return Reply.done();
    }

    private void pack(Call call, java.util.zip.ZipOutputStream zip, JsonObject folder, String path) throws java.io.IOException {
        for (JsonObject entry : store.liveRows(ITEMS)) {
            if (!Rows.is(entry, "parentItemId", Rows.str(folder, "id")) || !call.visibility().sees(ITEMS, entry, null)) {
                continue;
            }
            String name = path + Rows.str(entry, "name");
            String subType = Rows.str(entry, "itemSubType") == null ? "" : Rows.str(entry, "itemSubType");
            byte[] content;
            if ("Folder".equalsIgnoreCase(Rows.str(entry, "itemType"))) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name + "/"));
                zip.closeEntry();
                pack(call, zip, entry, name + "/");
                continue;
            } else if (subType.equals("Link")) {
                name += ".url";
                content = ("[InternetShortcut]\nURL=" + Rows.str(entry, "url") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            } else if (subType.equals("Note")) {
                name += ".html";
                content = String.valueOf(Rows.str(entry, "content")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            } else {
                FileApis.StoredFile file = server.files.get("drive/" + Rows.str(entry, "id"));
                content = file == null ? new byte[0] : file.content;
            }
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
    }

    /** Argument: the link key of an e-mailed package. Answers where it lies {location, fileName}; only to the user it was made for. */
    private Reply downloadPackage(Call call) {
        JsonObject pkg = store.find(PACKAGES, call.arg(0));
        if (pkg == null) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(pkg, "userId", call.userId())) {
            return Reply.error(403, "not_access");
        }
        JsonObject out = new JsonObject();
        out.addProperty("location", server.baseUrl() + "api/FoxDriveItems/DownloadPackages/" + call.arg(0) + "/File");
        out.addProperty("fileName", "Downloads/" + Rows.str(pkg, "fileName"));
        return Reply.ok(out);
    }

    private static JsonObject participant(String id, String userId, String pupilId, String actorType, String name, String pupilOrSubject) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("userId", userId);
        p.addProperty("pupilId", pupilId);
        p.addProperty("actorType", actorType);
        p.addProperty("userFullName", name);
        p.addProperty("pupilOrSubjectName", pupilOrSubject);
        p.addProperty("deleted", false);
        return p;
    }
}
