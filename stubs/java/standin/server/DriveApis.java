// Stand-in for the app's backend (test and local-run only): custom APIs of a class's file drive
// (folders, links, notes, renaming, a folder's participants).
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
