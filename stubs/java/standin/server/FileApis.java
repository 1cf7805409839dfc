// Stand-in for the app's backend (test and local-run only): file transfers (message attachments,
// class logos, drive uploads and downloads, school info attachments, service pictures).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The REST paths of the app's file service. Files are kept in memory by key ("messages/{id}/{name}",
 * "logos/{classId}", "drive/{itemId}", "schoolinfo/{itemId}/{attachmentId}",
 * "services/{serviceId}/{pictureId}"). Uploads are multipart bodies with parts named "file".
 * A drive upload counts against the class's drive space (SchoolClasses.foxDriveMaxSize, a default
 * when unset) and a single file may be at most {@link #MAX_FILE_BYTES}.
 */
final class FileApis {

    static final long MAX_FILE_BYTES = 25L * 1024 * 1024;
    static final long DEFAULT_DRIVE_BYTES = 100L * 1024 * 1024;

    /** A stored file. */
    static final class StoredFile {
        final String name;
        final String contentType;
        final byte[] content;

        StoredFile(String name, String contentType, byte[] content) {
            this.name = name;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** The files the server holds, by key. */
    static final class FileStore {
        private final Map<String, StoredFile> files = new LinkedHashMap<>();

        synchronized void put(String key, StoredFile file) {
            files.put(key.toLowerCase(Locale.ROOT), file);
        }

        synchronized StoredFile get(String key) {
            return files.get(key.toLowerCase(Locale.ROOT));
        }

        synchronized boolean remove(String key) {
            return files.remove(key.toLowerCase(Locale.ROOT)) != null;
        }

        /** The files whose key starts with the prefix, by key. */
        synchronized Map<String, StoredFile> under(String prefix) {
            Map<String, StoredFile> out = new LinkedHashMap<>();
            String p = prefix.toLowerCase(Locale.ROOT);
            for (Map.Entry<String, StoredFile> e : files.entrySet()) {
                if (e.getKey().startsWith(p)) {
                    out.put(e.getKey(), e.getValue());
                }
            }
            return out;
        }

        synchronized List<String> keys() {
            return new ArrayList<>(files.keySet());
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] content;
    }

    private final StandInServer server;
    private final DataStore store;
    private final FileStore files;

    FileApis(StandInServer server, RestRoutes routes) {
        this.server = server;
        this.store = server.store;
        this.files = server.files;
        routes.add("POST", "Files/Messages/{messageId}", this::uploadMessageFile);
        routes.add("GET", "Files/Messages/{messageId}", this::listMessageFiles);
        routes.add("GET", "Files/Messages/{messageId}/{fileName}", this::getMessageFile);
        routes.add("DELETE", "Files/Messages/{messageId}/{fileName}", this::deleteMessageFile);
        routes.add("GET", "Files/SchoolInfoItem/{schoolId}/{schoolInfoId}/{attachmentId}", this::schoolInfoAttachment);
        routes.add("GET", "Files/SchoolInfoItem/{schoolId}/{schoolInfoId}/{attachmentId}/Preview", this::schoolInfoAttachment);
        routes.add("POST", "Files/SchoolClasses/{classId}/Logo", this::uploadLogo);
        routes.add("DELETE", "Files/SchoolClasses/{classId}/Logo", this::deleteLogo);
        routes.add("POST", "FoxDriveItems/{parentFolderId}/Upload", this::uploadToDrive);
        routes.add("GET", "FoxDriveItems/{itemId}/Download/{name}", this::downloadDriveItem);
        routes.add("GET", "FoxDriveItems/{itemId}/DownloadPreview/{name}", this::downloadDriveItem);
        routes.add("GET", "FoxDriveItems/DownloadPackages/{key}/File", this::downloadDrivePackage);
        routes.add("GET", "Files/FoxServices/{serviceId}/Pictures/{pictureId}", this::servicePicture);
    }

    // ---- multipart ----

    /** The parts of a multipart/form-data body (empty when the body is not multipart). */
    static List<Part> parts(Call call) {
        List<Part> out = new ArrayList<>();
        String type = call.header("Content-Type");
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return out;
        }
        String boundary = null;
        for (String param : type.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return out;
        }
        byte[] body = call.rawBytes;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLine(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                pos = next;
                continue;
            }
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.fileName = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // the CRLF before the delimiter
            part.content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            out.add(part);
            pos = next;
        }
        return out;
    }

    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLine(byte[] body, int from) {
        int i = from;
        while (i < body.length && body[i] != '\n') {
            i++;
        }
        return Math.min(body.length, i + 1);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String fileName(Part part) {
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    // ---- helpers ----

    private JsonObject visible(Call call, String table, String id) {
        JsonObject row = store.find(table, id);
        return row != null && !Rows.deleted(row) && call.visibility().sees(table, row, null) ? row : null;
    }

    private boolean teaches(Call call, String classId) {
        Visibility v = call.visibility();
        return Visibility.in(v.teacherClassIds, classId) || Visibility.in(v.ledSchoolIds, server.customApis.schoolOf(classId));
    }

    // ---- message attachments ----

    private Reply uploadMessageFile(Call call) {
        JsonObject m = visible(call, "Messages", call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(m, "createdBy", call.userId()) && !teaches(call, Rows.str(m, "schoolClassId"))) {
            return Reply.error(403, "not_access");
        }
        List<Part> uploaded = parts(call);
        if (uploaded.isEmpty()) {
            return Reply.error(400, "no file");
        }
        for (Part part : uploaded) {
            if (part.content.length > MAX_FILE_BYTES) {
                return Reply.error(400, "file too big");
            }
        }
        for (Part part : uploaded) {
            files.put("messages/" + Rows.str(m, "id") + "/" + fileName(part), new StoredFile(fileName(part), part.contentType, part.content));
        }
        return Reply.done();
    }

    private Reply listMessageFiles(Call call) {
        JsonObject m = visible(call, "Messages", call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        JsonArray out = new JsonArray();
        for (StoredFile f : files.under("messages/" + Rows.str(m, "id") + "/").values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", f.name);
            o.addProperty("size", f.content.length);
            out.add(o);
        }
        return Reply.ok(out);
    }

    private Reply getMessageFile(Call call) {
        JsonObject m = visible(call, "Messages", call.arg(0));
        StoredFile f = m == null ? null : files.get("messages/" + Rows.str(m, "id") + "/" + call.arg(1));
        return f == null ? Reply.error(404, "not_found") : Reply.file(f.content, f.contentType);
    }

    private Reply deleteMessageFile(Call call) {
        JsonObject m = visible(call, "Messages", call.arg(0));
        if (m == null) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(m, "createdBy", call.userId()) && !teaches(call, Rows.str(m, "schoolClassId"))) {
            return Reply.error(403, "not_access");
        }
        return files.remove("messages/" + Rows.str(m, "id") + "/" + call.arg(1)) ? Reply.empty(204) : Reply.error(404, "not_found");
    }

    // ---- school info, service pictures ----

    private Reply schoolInfoAttachment(Call call) {
        JsonObject item = visible(call, "SchoolInfoItems", call.arg(1));
        if (item == null || !Rows.is(item, "schoolId", call.arg(0))) {
            return Reply.error(404, "not_found");
        }
        StoredFile f = files.get("schoolinfo/" + Rows.str(item, "id") + "/" + call.arg(2));
        return f == null ? Reply.error(404, "not_found") : Reply.file(f.content, f.contentType);
    }

    private Reply servicePicture(Call call) {
        StoredFile f = files.get("services/" + call.arg(0) + "/" + call.arg(1));
        return f == null ? Reply.error(404, "not_found") : Reply.file(f.content, f.contentType);
    }

    // ---- class logos ----

    private Reply uploadLogo(Call call) {
        String classId = call.arg(0);
        JsonObject c = visible(call, "SchoolClasses", classId);
        if (c == null) {
            return Reply.error(404, "not_found");
        }
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        List<Part> uploaded = parts(call);
        if (uploaded.isEmpty()) {
            return Reply.error(400, "no file");
        }
        Part part = uploaded.get(0);
        if (part.content.length > MAX_FILE_BYTES) {
            return Reply.error(413, "file too big");
        }
        String pictureId = UUID.randomUUID().toString();
        files.put("logos/" + Rows.str(c, "id"), new StoredFile(fileName(part), part.contentType, part.content));
        setPicture(Rows.str(c, "id"), pictureId);
        return Reply.done();
    }

    private Reply deleteLogo(Call call) {
        String classId = call.arg(0);
        JsonObject c = visible(call, "SchoolClasses", classId);
        if (c == null) {
            return Reply.error(404, "not_found");
        }
        if (!teaches(call, classId)) {
            return Reply.error(403, "not_access");
        }
        files.remove("logos/" + Rows.str(c, "id"));
        setPicture(Rows.str(c, "id"), null);
        return Reply.empty(204);
    }

    private void setPicture(String classId, String pictureId) {
        JsonObject change = new JsonObject();
        change.addProperty("pictureId", pictureId);
        store.update("SchoolClasses", classId, change);
        if (store.find("OrganizationClassesNames", classId) != null) {
            store.update("OrganizationClassesNames", classId, change);
        }
    }

    // ---- drive ----

    /**
     * Parts "file" into the folder (query pupilId: a child's own files). Answers one drive entry per
     * file; an entry without id is a file that was not stored (its name was taken).
     */
    private Reply uploadToDrive(Call call) {
        JsonObject folder = visible(call, "FoxDriveItems", call.arg(0));
        if (folder == null || !"Folder".equalsIgnoreCase(Rows.str(folder, "itemType"))) {
            return Reply.error(404, "not_found");
        }
        String classId = Rows.str(folder, "schoolClassId");
        String pupilId = call.query("pupilId");
        boolean mayWrite = teaches(call, classId) || (pupilId != null && Visibility.in(call.visibility().childIds, pupilId)
                && "Full".equalsIgnoreCase(Rows.str(folder, "parentsAccessType")));
        if (!mayWrite) {
            return Reply.error(403, "not_access");
        }
        List<Part> uploaded = parts(call);
        if (uploaded.isEmpty()) {
            return Reply.error(400, "no file");
        }
        long total = 0;
        for (Part part : uploaded) {
            if (part.content.length > MAX_FILE_BYTES) {
                return Reply.error(400, "file too big");
            }
            total += part.content.length;
        }
        JsonObject c = store.find("SchoolClasses", classId);
        double max = c != null && Rows.get(c, "foxDriveMaxSize").isJsonPrimitive() ? Rows.get(c, "foxDriveMaxSize").getAsDouble() : 0;
        double used = c != null && Rows.get(c, "foxDriveUsedSize").isJsonPrimitive() ? Rows.get(c, "foxDriveUsedSize").getAsDouble() : 0;
        if (max <= 0) {
            max = DEFAULT_DRIVE_BYTES;
        }
        if (used + total > max) {
            return Reply.error(400, "foxdrive_full");
        }
        JsonArray out = new JsonArray();
        long stored = 0;
        synchronized (store) {
            for (Part part : uploaded) {
                String name = fileName(part);
                boolean taken = false;
                for (JsonObject row : store.liveRows("FoxDriveItems")) {
                    taken |= Rows.is(row, "parentItemId", Rows.str(folder, "id")) && name.equalsIgnoreCase(Rows.str(row, "name"));
                }
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                if (taken) {
                    item.add("id", null);
                    out.add(item);
                    continue;
                }
                JsonObject creator = store.find("Users", call.userId());
                item.addProperty("fullPath", (Rows.str(folder, "fullPath") == null ? "" : Rows.str(folder, "fullPath")) + "/" + name);
                item.addProperty("creatorName", creator == null ? null : (Rows.str(creator, "firstName") + " " + Rows.str(creator, "lastName")).trim());
                item.addProperty("createdBy", call.userId());
                item.addProperty("itemType", "File");
                item.addProperty("teachersAccessType", Rows.str(folder, "teachersAccessType"));
                item.addProperty("parentsAccessType", Rows.str(folder, "parentsAccessType"));
                item.addProperty("numberOfParticipants", Rows.ids(folder, "teacherIds").size() + Rows.ids(folder, "pupilIds").size());
                item.addProperty("size", part.content.length);
                item.addProperty("lastEditedDate", Dates.nowText());
                item.addProperty("parentItemId", Rows.str(folder, "id"));
                item.addProperty("schoolClassId", classId);
                item.addProperty("pupilId", pupilId);
                item.addProperty("accessType", "Full");
                String type = part.contentType == null ? "" : part.contentType.toLowerCase(Locale.ROOT);
                item.addProperty("hasPreview", type.startsWith("image/"));
                item.addProperty("hasShareLinks", false);
                item.addProperty("isSharingAllowed", Rows.bool(folder, "isSharingAllowed"));
                item.addProperty("hasSubFolders", false);
                JsonObject row = store.insert("FoxDriveItems", item);
                files.put("drive/" + Rows.str(row, "id"), new StoredFile(name, part.contentType, part.content));
                stored += part.content.length;
                out.add(row);
            }
            if (c != null && stored > 0) {
                JsonObject change = new JsonObject();
                change.addProperty("foxDriveUsedSize", used + stored);
                store.update("SchoolClasses", Rows.str(c, "id"), change);
            }
        }
        return Reply.ok(out);
    }

    /** A folder's zip made by "download all", for the user it was made for. */
    private Reply downloadDrivePackage(Call call) {
        JsonObject pkg = store.find(DriveApis.PACKAGES, call.arg(0));
        StoredFile f = files.get("packages/" + call.arg(0));
        if (pkg == null || f == null) {
            return Reply.error(404, "not_found");
        }
        return Rows.is(pkg, "userId", call.userId()) ? Reply.file(f.content, f.contentType) : Reply.error(403, "not_access");
    }

    private Reply downloadDriveItem(Call call) {
        JsonObject item = visible(call, "FoxDriveItems", call.arg(0));
        StoredFile f = item == null ? null : files.get("drive/" + Rows.str(item, "id"));
        return f == null ? Reply.error(404, "not_found") : Reply.file(f.content, f.contentType);
    }
}
