// Stand-in for the app's backend (test and local-run only): custom APIs of a class's pupil
// portfolios (state, settings, approving and removing uploads) and moving drive entries.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class's portfolio is its settings row in "_Portfolios" (id: the class; isEnabled and the
 * access settings) and drive entries (FoxDriveItems, itemSubType "Portfolio"): the root folder
 * "/Portfolios", its "All Uploads" folder and one folder per pupil (pupilId set), which hold the
 * pupil's files and sub-folders. Uploads in "All Uploads" carry the pupil they are for; approving
 * one moves it into that pupil's folder. The class's admin teacher (or a school leader) changes
 * the settings; its teachers approve and remove uploads.
 */
final class PortfolioApis {

    static final String PORTFOLIOS = "_Portfolios";
    private static final String ITEMS = DriveApis.ITEMS;
    private static final String PORTFOLIO = "Portfolio";
    private static final String ALL_UPLOADS = "All Uploads";
    private static final List<String> ACCESS = Arrays.asList("Full", "ReadOnly", "None");

    private final StandInServer server;
    private final DataStore store;

    PortfolioApis(StandInServer server, CustomApis apis) {
        this.server = server;
        this.store = server.store;
        apis.register("portfolioStatusClassApi", false, this::status, "GET");
        apis.register("portfolioSettingsApi", false, this::settings, "GET");
        apis.register("portfolioUpdateSettingsApi", false, this::updateSettings, "PUT");
        apis.register("portfolioDisableClassApi", false, this::disable, "POST");
        apis.register("portfolioApproveFileApi", false, this::approveFile, "POST");
        apis.register("portfolioApproveAllFilesApi", false, this::approveAll, "POST");
        apis.register("portfolioDeleteAllFilesApi", false, this::deleteAll, "DELETE");
        apis.register("portfolioParentFolderApi", false, this::pupilFolderOf, "GET");
        apis.register("foxDriveMoveItemApi", false, this::move, "PUT");
    }

    private boolean teaches(Call call, String classId) {
        Visibility v = call.visibility();
        return Visibility.in(v.teacherClassIds, classId)
                || Visibility.in(v.ledSchoolIds, server.customApis.schoolOf(classId));
    }

    /** The class's admin teacher or a leader of its school. */
    private boolean administers(Call call, String classId) {
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "classId", classId) && Rows.is(ttc, "teacherUserId", call.userId())
                    && "Admin".equalsIgnoreCase(Rows.str(ttc, "teacherRole"))) {
                return true;
            }
        }
        return Visibility.in(call.visibility().ledSchoolIds, server.customApis.schoolOf(classId));
    }

    private JsonObject item(Call call, String id) {
        JsonObject row = id == null ? null : store.find(ITEMS, id);
        return row != null && !Rows.deleted(row) && call.visibility().sees(ITEMS, row, null) ? row : null;
    }

    private static boolean isFolder(JsonObject row) {
        return "Folder".equalsIgnoreCase(Rows.str(row, "itemType"));
    }

    private JsonObject portfolioFolder(String classId, String parentId, String pupilId, String name) {
        for (JsonObject row : store.liveRows(ITEMS)) {
            if (Rows.is(row, "schoolClassId", classId) && PORTFOLIO.equalsIgnoreCase(Rows.str(row, "itemSubType"))
                    && same(Rows.str(row, "parentItemId"), parentId)
                    && (pupilId != null ? Rows.is(row, "pupilId", pupilId)
                    : Rows.str(row, "pupilId") == null && (name == null || name.equalsIgnoreCase(Rows.str(row, "name"))))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject root(String classId) {
        return portfolioFolder(classId, null, null, null);
    }

    private static boolean same(String a, String b) {
        return a == null || a.isEmpty() ? b == null || b.isEmpty() : a.equalsIgnoreCase(b);
    }

    // ---- state and settings ----

    /** Arguments: school, class; query pupilId. Answers {isActivated, rootFolderId, pupilFolderId}. */
    private Reply status(Call call) {
        String classId = call.arg(1);
        if (!Visibility.in(call.visibility().classIds, classId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject settings = store.find(PORTFOLIOS, classId);
        JsonObject root = root(classId);
        String pupilId = call.query("pupilId");
        JsonObject pupilFolder = root == null || pupilId == null || pupilId.isEmpty() ? null
                : portfolioFolder(classId, Rows.str(root, "id"), pupilId, null);
        JsonObject out = new JsonObject();
        out.addProperty("isActivated", settings != null && Rows.bool(settings, "isEnabled"));
        out.addProperty("rootFolderId", root == null ? null : Rows.str(root, "id"));
        out.addProperty("pupilFolderId", pupilFolder == null || item(call, Rows.str(pupilFolder, "id")) == null
                ? null : Rows.str(pupilFolder, "id"));
        return Reply.ok(out);
    }

    /** Argument: class. The settings row without its id; a class never set up answers {isEnabled: false}. */
    private Reply settings(Call call) {
        String classId = call.arg(0);
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject settings = store.find(PORTFOLIOS, classId);
        JsonObject out = settings == null ? new JsonObject() : settings.deepCopy();
        out.remove("id");
        if (settings == null) {
            out.addProperty("isEnabled", false);
        }
        return Reply.ok(out);
    }

    /**
     * Argument: class. Body: {defaultTeacherId, isAllUploadsApprovalRequired, pupilsAccessType,
     * teachersAccessType ("Full", "ReadOnly", "None"), teacherIds, participantsCount}. Switches the
     * portfolio on and makes its folders (the root, "All Uploads", one per pupil) where missing;
     * the pupils' folders take the parents' and teachers' access.
     */
    private Reply updateSettings(Call call) {
        String classId = call.arg(0);
        if (!administers(call, classId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject body = call.bodyObject();
        String pupilsAccess = Rows.str(body, "pupilsAccessType");
        String teachersAccess = Rows.str(body, "teachersAccessType");
        if (Rows.str(body, "defaultTeacherId") == null || !ACCESS.contains(pupilsAccess) || !ACCESS.contains(teachersAccess)) {
            return Reply.error(400, "invalid_settings");
        }
        JsonObject row = new JsonObject();
        row.addProperty("isEnabled", true);
        for (String field : Arrays.asList("defaultTeacherId", "isAllUploadsApprovalRequired", "pupilsAccessType",
                "teachersAccessType", "teacherIds", "participantsCount")) {
            Rows.put(row, field, Rows.get(body, field));
        }
        synchronized (store) {
            if (store.find(PORTFOLIOS, classId) == null) {
                row.addProperty("id", classId);
                store.insert(PORTFOLIOS, row);
            } else {
                store.update(PORTFOLIOS, classId, row);
            }
            JsonObject root = root(classId);
            if (root == null) {
                root = newFolder(classId, null, "/", "Portfolios", null, call.userId());
            }
            String rootId = Rows.str(root, "id");
            if (portfolioFolder(classId, rootId, null, ALL_UPLOADS) == null) {
                newFolder(classId, rootId, "/Portfolios/", ALL_UPLOADS, null, call.userId());
            }
            for (JsonObject pupil : store.liveRows("Pupils")) {
                String pupilId = Rows.str(pupil, "id");
                if (Rows.is(pupil, "classId", classId) && portfolioFolder(classId, rootId, pupilId, null) == null) {
                    String name = (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim();
                    newFolder(classId, rootId, "/Portfolios/", name, pupilId, call.userId());
                }
            }
            JsonObject access = new JsonObject();
            access.addProperty("parentsAccessType", pupilsAccess);
            access.addProperty("teachersAccessType", teachersAccess);
            for (JsonObject folder : store.liveRows(ITEMS)) {
                if (Rows.is(folder, "parentItemId", rootId) && Rows.str(folder, "pupilId") != null) {
                    store.update(ITEMS, Rows.str(folder, "id"), access);
                }
            }
        }
        return Reply.done();
    }

    private JsonObject newFolder(String classId, String parentId, String path, String name, String pupilId, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("fullPath", path + name);
        row.addProperty("createdBy", userId);
        row.addProperty("itemType", "Folder");
        row.addProperty("itemSubType", PORTFOLIO);
        row.addProperty("teachersAccessType", "Full");
        row.addProperty("parentsAccessType", "ReadOnly");
        row.addProperty("size", 0);
        row.addProperty("lastEditedDate", Dates.nowText());
        row.addProperty("parentItemId", parentId);
        row.addProperty("schoolClassId", classId);
        row.addProperty("pupilId", pupilId);
        row.addProperty("accessType", "Full");
        row.addProperty("hasPreview", false);
        row.addProperty("hasShareLinks", false);
        row.addProperty("isSharingAllowed", false);
        row.addProperty("hasSubFolders", pupilId == null);
        return store.insert(ITEMS, row);
    }

    /** Argument: class. Switches the portfolio off; its folders stay for a later activation. */
    private Reply disable(Call call) {
        String classId = call.arg(0);
        if (!administers(call, classId)) {
            return Reply.error(403, "not_access");
        }
        if (store.find(PORTFOLIOS, classId) == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject change = new JsonObject();
        change.addProperty("isEnabled", false);
        store.update(PORTFOLIOS, classId, change);
        return Reply.done();
    }

    // ---- uploads ----

    /** The "All Uploads" folder of the class that holds [folderId], or null when it is another folder. */
    private JsonObject allUploads(String classId, String folderId) {
        JsonObject root = root(classId);
        JsonObject folder = root == null ? null : portfolioFolder(classId, Rows.str(root, "id"), null, ALL_UPLOADS);
        return folder != null && Rows.is(folder, "id", folderId) ? folder : null;
    }

    /** Arguments: class, file. Moves an upload of "All Uploads" into its pupil's folder. */
    private Reply approveFile(Call call) {
        String classId = call.arg(0);
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject file = item(call, call.arg(1));
        if (file == null || !Rows.is(file, "schoolClassId", classId)) {
            return Reply.error(404, "not_found");
        }
        if (allUploads(classId, Rows.str(file, "parentItemId")) == null) {
            return Reply.error(400, "not_in_all_uploads");
        }
        synchronized (store) {
            String error = approve(classId, file);
            return error == null ? Reply.done() : Reply.error(error.equals("already_exists") ? 409 : 400, error);
        }
    }

    /** Null when moved, else why not. */
    private String approve(String classId, JsonObject file) {
        JsonObject root = root(classId);
        String pupilId = Rows.str(file, "pupilId");
        JsonObject target = pupilId == null ? null : portfolioFolder(classId, Rows.str(root, "id"), pupilId, null);
        if (target == null) {
            return "no_pupil_folder";
        }
        if (nameTaken(Rows.str(target, "id"), Rows.str(file, "name"), Rows.str(file, "id"))) {
            return "already_exists";
        }
        moveInto(file, target);
        return null;
    }

    /** Arguments: class, folder ("All Uploads"). Approves every upload; answers those left, by name. */
    private Reply approveAll(Call call) {
        String classId = call.arg(0);
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        JsonObject folder = allUploads(classId, call.arg(1));
        if (folder == null) {
            return Reply.error(400, "not_in_all_uploads");
        }
        JsonArray left = new JsonArray();
        synchronized (store) {
            for (JsonObject file : entries(Rows.str(folder, "id"))) {
                if (!isFolder(file) && approve(classId, file) != null) {
                    left.add(Rows.str(file, "name"));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("notApproved", left);
        return Reply.ok(out);
    }

    /** Arguments: class, folder. Deletes the folder's files (its sub-folders stay). */
    private Reply deleteAll(Call call) {
        String classId = call.arg(0);
        JsonObject folder = item(call, call.arg(1));
        if (folder == null || !Rows.is(folder, "schoolClassId", classId) || !isFolder(folder)) {
            return Reply.error(404, "not_found");
        }
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        synchronized (store) {
            for (JsonObject file : entries(Rows.str(folder, "id"))) {
                if (!isFolder(file)) {
                    store.delete(ITEMS, Rows.str(file, "id"));
                }
            }
        }
        return Reply.done();
    }

    /** Argument: a portfolio folder. Answers {rootFolderId}: the pupil's folder it lies in. */
    private Reply pupilFolderOf(Call call) {
        JsonObject folder = item(call, call.arg(0));
        JsonObject root = folder == null ? null : root(Rows.str(folder, "schoolClassId"));
        while (folder != null && root != null && !Rows.is(folder, "parentItemId", Rows.str(root, "id"))) {
            folder = store.find(ITEMS, Rows.str(folder, "parentItemId"));
        }
        if (folder == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("rootFolderId", Rows.str(folder, "id"));
        return Reply.ok(out);
    }

    // ---- moving entries ----

    /**
     * Arguments: source folder, entry, destination folder. Answers the moved entry; a name taken in
     * the destination answers 409 "already_exists", a folder moved into itself 400.
     */
    private Reply move(Call call) {
        JsonObject entry = item(call, call.arg(1));
        JsonObject destination = item(call, call.arg(2));
        if (entry == null || !Rows.is(entry, "parentItemId", call.arg(0)) || destination == null || !isFolder(destination)
                || !Rows.is(destination, "schoolClassId", Rows.str(entry, "schoolClassId"))) {
            return Reply.error(404, "not_found");
        }
        String classId = Rows.str(entry, "schoolClassId");
        boolean parentMayWrite = Rows.str(entry, "pupilId") != null
                && Visibility.in(call.visibility().childIds, Rows.str(entry, "pupilId"))
                && "Full".equalsIgnoreCase(Rows.str(destination, "parentsAccessType"));
        if (!teaches(call, classId) && !parentMayWrite) {
            return Reply.error(403, "not_access");
        }
        for (JsonObject f = destination; f != null; f = store.find(ITEMS, Rows.str(f, "parentItemId"))) {
            if (Rows.is(f, "id", Rows.str(entry, "id"))) {
                return Reply.error(400, "a folder cannot hold itself");
            }
        }
        synchronized (store) {
            if (nameTaken(Rows.str(destination, "id"), Rows.str(entry, "name"), Rows.str(entry, "id"))) {
                return Reply.error(409, "already_exists");
            }
            return Reply.ok(moveInto(entry, destination));
        }
    }

    private List<JsonObject> entries(String folderId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : store.liveRows(ITEMS)) {
            if (Rows.is(row, "parentItemId", folderId)) {
                out.add(row);
            }
        }
        return out;
    }

    private boolean nameTaken(String folderId, String name, String exceptId) {
        for (JsonObject row : entries(folderId)) {
            if (name != null && name.equalsIgnoreCase(Rows.str(row, "name")) && !Rows.is(row, "id", exceptId)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the entry into the folder, with the paths of the entry and all below it renewed. */
    private JsonObject moveInto(JsonObject entry, JsonObject folder) {
        JsonObject change = new JsonObject();
        change.addProperty("parentItemId", Rows.str(folder, "id"));
        change.addProperty("lastEditedDate", Dates.nowText());
        JsonElement pupilId = Rows.get(folder, "pupilId");
        if (!pupilId.isJsonNull()) {
            change.add("pupilId", pupilId);
        }
        JsonObject moved = store.update(ITEMS, Rows.str(entry, "id"), change);
        renewPaths(moved, Rows.str(folder, "fullPath"));
        return store.find(ITEMS, Rows.str(entry, "id"));
    }

    private void renewPaths(JsonObject entry, String parentPath) {
        JsonObject change = new JsonObject();
        String path = (parentPath == null ? "" : parentPath) + "/" + Rows.str(entry, "name");
        change.addProperty("fullPath", path);
        store.update(ITEMS, Rows.str(entry, "id"), change);
        for (JsonObject child : entries(Rows.str(entry, "id"))) {
            renewPaths(child, path);
        }
    }
}
