// Stand-in for the app's backend (test and local-run only): the class register's entries, their
// attachments, subjects and week approvals (REST paths below api/ClassRegisterRecords and
// api/ClassRegisters).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Class register entries (table ClassRegisterRecords, pulled by the app per class and week) are
 * made here (with the id the app gives, if any), under a register of the class (table
 * ClassRegisters); their files are rows of
 * ClassRegisterRecordAttachments with the content in the file store under
 * "classregister/{recordId}/{attachmentId}". The class register is a module a school buys: only
 * a school whose row says classRegisterEnabled gets entries or files made (403 "not_purchased"
 * otherwise). Entries are made, changed and removed by the class's teachers and the school's
 * leaders; changing an entry of an approved week (a ClassRegisterApprovals row {classRegisterId,
 * weekOfYear, approvedBy}) takes the approval back. They and the parents of the class see them. Subjects are the
 * school's ClassRegisterSubjects rows {schoolId, name}; a class may switch some off.
 */
final class ClassRegisterApis {

    static final String REGISTERS = "ClassRegisters";
    static final String RECORDS = "ClassRegisterRecords";
    static final String ATTACHMENTS = "ClassRegisterRecordAttachments";

    /** At most this many files per entry, and this many bytes in all (as the app checks too). */
    static final int MAX_FILES = 10;
    static final long MAX_BYTES = 10L * 1024 * 1024;

    private final StandInServer server;
    private final DataStore store;

    ClassRegisterApis(StandInServer server, RestRoutes routes) {
        this.server = server;
        this.store = server.store;
        routes.add("POST", "ClassRegisterRecords", this::createRecord);
        routes.add("GET", "ClassRegisterRecords/{recordId}/Attachments", this::listAttachments);
        routes.add("POST", "ClassRegisterRecords/{recordId}/Attachments", this::addAttachments);
        routes.add("GET", "ClassRegisterRecords/{recordId}/Attachments/{attachmentId}", this::downloadAttachment);
        routes.add("DELETE", "ClassRegisterRecords/{recordId}/Attachments/{attachmentId}", this::deleteAttachment);
        routes.add("PATCH", "ClassRegisterRecords/{recordId}", this::updateRecord);
        routes.add("DELETE", "ClassRegisterRecords/{recordId}", this::deleteRecord);
        routes.add("GET", "ClassRegisters/{schoolId}/Subjects", this::schoolSubjects);
        routes.add("GET", "ClassRegisters/{schoolId}/{classRegisterId}/Subjects", this::registerSubjects);
        routes.add("PUT", "ClassRegisters/{schoolId}/Classes/{classId}/DisabledSubjects", this::disableSubjects);
        routes.add("GET", "ClassRegisters/{schoolId}/{classRegisterId}/Weeks/{weekOfYear}/ApproveStatus", this::approveStatus);
    }

    /** Bookkeeping (not served): the subjects a class does not use, rows {classId, subjectIds}. */
    static final String DISABLED_SUBJECTS = "_ClassRegisterDisabledSubjects";

    /** The ISO week of the date as the app keys its pulls: "2026-51". */
    static String weekOfYear(Instant date) {
        ZonedDateTime utc = date.atZone(ZoneOffset.UTC);
        return String.format(Locale.ROOT, "%d-%02d",
                utc.get(IsoFields.WEEK_BASED_YEAR), utc.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    private boolean purchased(String schoolId) {
        JsonObject school = store.find("Schools", schoolId);
        return school != null && Rows.bool(school, "classRegisterEnabled");
    }

    private static boolean writes(Visibility v, String schoolId, String classId) {
        return Visibility.in(v.teacherClassIds, classId) || Visibility.in(v.ledSchoolIds, schoolId);
    }

    private String userName(String userId) {
        JsonObject u = store.find("Users", userId);
        if (u == null) {
            return null;
        }
        String first = Rows.str(u, "firstName") == null ? "" : Rows.str(u, "firstName");
        String last = Rows.str(u, "lastName") == null ? "" : Rows.str(u, "lastName");
        return (first + " " + last).trim();
    }

    /**
     * Body {id?, schoolId, classId, classRegisterId?, date (ISO), lesson?, subjectId?, topic?, notes?, homework?}:
     * the new entry, filed under the week of its date in the given register (or the class's
     * newest one).
     */
    private Reply createRecord(Call call) {
        JsonObject body = call.bodyObject();
        String schoolId = Rows.str(body, "schoolId") != null ? Rows.str(body, "schoolId") : call.query("schoolId");
        String classId = Rows.str(body, "classId");
        Visibility v = call.visibility();
        if (schoolId == null || classId == null) {
            return Reply.error(400, "school_and_class_expected");
        }
        JsonObject schoolClass = store.find("SchoolClasses", classId);
        if (schoolClass == null || Rows.deleted(schoolClass) || !Rows.is(schoolClass, "schoolId", schoolId)) {
            return Reply.error(404, "class_not_found");
        }
        if (!writes(v, schoolId, classId)) {
            return Reply.error(403, "not_access");
        }
        if (!purchased(schoolId)) {
            return Reply.error(403, "not_purchased");
        }
        Instant date = Dates.parse(Rows.str(body, "date"));
        if (date == null) {
            return Reply.error(400, "date_missing");
        }
        JsonObject register = register(Rows.str(body, "classRegisterId"), schoolId, classId);
        if (register == null) {
            return Reply.error(404, "class_register_not_found");
        }
        String id = Rows.str(body, "id");
        if (id != null && store.find(RECORDS, id) != null) {
            return Reply.error(409, "id_taken");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("classRegisterId", Rows.str(register, "id"));
        row.addProperty("schoolId", schoolId);
        row.addProperty("classId", classId);
        row.addProperty("weekOfYear", weekOfYear(date));
        row.addProperty("date", Dates.format(date));
        if (Rows.get(body, "lesson") != null && !Rows.get(body, "lesson").isJsonNull()) {
            row.addProperty("lesson", Rows.get(body, "lesson").getAsInt());
        }
        String subjectId = Rows.str(body, "subjectId");
        row.addProperty("subjectId", subjectId);
        JsonObject subject = subjectId == null ? null : store.find("ClassRegisterSubjects", subjectId);
        row.addProperty("subjectName", subject == null ? null : Rows.str(subject, "name"));
        row.addProperty("topic", Rows.str(body, "topic"));
        row.addProperty("notes", Rows.str(body, "notes"));
        row.addProperty("homework", Rows.str(body, "homework"));
        row.addProperty("attachmentsCount", 0);
        row.addProperty("createdBy", call.userId());
        row.addProperty("createdByName", userName(call.userId()));
        row.addProperty("updatedBy", call.userId());
        row.addProperty("lastEditedByName", userName(call.userId()));
        return Reply.json(201, store.insert(RECORDS, row));
    }

    /** The named register when it belongs to the class, else (no name given) the class's newest one. */
    private JsonObject register(String registerId, String schoolId, String classId) {
        if (registerId != null && !registerId.isEmpty()) {
            JsonObject r = store.find(REGISTERS, registerId);
            return r != null && !Rows.deleted(r) && Rows.is(r, "classId", classId) && Rows.is(r, "schoolId", schoolId) ? r : null;
        }
        JsonObject newest = null;
        for (JsonObject r : store.liveRows(REGISTERS)) {
            if (Rows.is(r, "classId", classId) && Rows.is(r, "schoolId", schoolId)
                    && (newest == null || year(r) > year(newest))) {
                newest = r;
            }
        }
        return newest;
    }

    private static int year(JsonObject register) {
        return Rows.get(register, "schoolYearStart") == null || Rows.get(register, "schoolYearStart").isJsonNull()
                ? 0 : Rows.get(register, "schoolYearStart").getAsInt();
    }

    /** The entry of arg 0 when the caller sees it (and it lies in the ?schoolId given), else null. */
    private JsonObject record(Call call) {
        JsonObject r = store.find(RECORDS, call.arg(0));
        if (r == null || Rows.deleted(r) || !call.visibility().sees(RECORDS, r, null)) {
            return null;
        }
        String schoolId = call.query("schoolId");
        return schoolId == null || Rows.is(r, "schoolId", schoolId) ? r : null;
    }

    private List<JsonObject> attachmentsOf(String recordId) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject a : store.liveRows(ATTACHMENTS)) {
            if (Rows.is(a, "classRegisterRecordId", recordId)) {
                out.add(a);
            }
        }
        return out;
    }

    private void countAttachments(JsonObject record) {
        JsonObject change = new JsonObject();
        change.addProperty("attachmentsCount", attachmentsOf(Rows.str(record, "id")).size());
        store.update(RECORDS, Rows.str(record, "id"), change);
    }

    private Reply listAttachments(Call call) {
        JsonObject r = record(call);
        if (r == null) {
            return Reply.error(404, "not_found");
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : attachmentsOf(Rows.str(r, "id"))) {
            out.add(a.deepCopy());
        }
        return Reply.ok(out);
    }

    /** Multipart parts named "file": each becomes an attachment of the entry. */
    private Reply addAttachments(Call call) {
        JsonObject r = record(call);
        if (r == null) {
            return Reply.error(404, "not_found");
        }
        if (!writes(call.visibility(), Rows.str(r, "schoolId"), Rows.str(r, "classId"))) {
            return Reply.error(403, "not_access");
        }
        if (!purchased(Rows.str(r, "schoolId"))) {
            return Reply.error(403, "not_purchased");
        }
        List<FileApis.Part> parts = FileApis.parts(call);
        List<JsonObject> existing = attachmentsOf(Rows.str(r, "id"));
        long total = 0;
        for (JsonObject a : existing) {
            total += Rows.get(a, "size") == null ? 0 : Rows.get(a, "size").getAsLong();
        }
        int files = existing.size();
        for (FileApis.Part p : parts) {
            if ("file".equals(p.name)) {
                files++;
                total += p.content.length;
            }
        }
        if (files == existing.size()) {
            return Reply.error(400, "file_missing");
        }
        if (files > MAX_FILES) {
            return Reply.error(400, "attachment_limit");
        }
        if (total > MAX_BYTES) {
            return Reply.error(400, "attachment_size_limit");
        }
        synchronized (store) {
            for (FileApis.Part p : parts) {
                if (!"file".equals(p.name)) {
                    continue;
                }
                String name = p.fileName == null || p.fileName.isEmpty() ? "file" : p.fileName;
                JsonObject row = new JsonObject();
                row.addProperty("id", UUID.randomUUID().toString());
                row.addProperty("classRegisterRecordId", Rows.str(r, "id"));
                row.addProperty("name", name);
                row.addProperty("size", p.content.length);
                row.addProperty("hasPreview", false);
                row.addProperty("isActive", true);
                row.addProperty("createdBy", call.userId());
                JsonObject stored = store.insert(ATTACHMENTS, row);
                server.files.put("classregister/" + Rows.str(r, "id") + "/" + Rows.str(stored, "id"),
                        new FileApis.StoredFile(name, p.contentType, p.content));
            }
            countAttachments(r);
        }
        return Reply.done();
    }

    private JsonObject attachment(JsonObject record, String attachmentId) {
        JsonObject a = store.find(ATTACHMENTS, attachmentId);
        return a != null && !Rows.deleted(a) && Rows.is(a, "classRegisterRecordId", Rows.str(record, "id")) ? a : null;
    }

    private Reply downloadAttachment(Call call) {
        JsonObject r = record(call);
        JsonObject a = r == null ? null : attachment(r, call.arg(1));
        FileApis.StoredFile f = a == null ? null
                : server.files.get("classregister/" + Rows.str(r, "id") + "/" + Rows.str(a, "id"));
        return f == null ? Reply.error(404, "not_found") : Reply.file(f.content, f.contentType);
    }

    /** The uploader, the class's teachers and the school's leaders may remove a file. */
    private Reply deleteAttachment(Call call) {
        JsonObject r = record(call);
        JsonObject a = r == null ? null : attachment(r, call.arg(1));
        if (a == null) {
            return Reply.error(404, "not_found");
        }
        if (!Rows.is(a, "createdBy", call.userId()) && !writes(call.visibility(), Rows.str(r, "schoolId"), Rows.str(r, "classId"))) {
            return Reply.error(403, "not_access");
        }
        synchronized (store) {
            store.delete(ATTACHMENTS, Rows.str(a, "id"));
            server.files.remove("classregister/" + Rows.str(r, "id") + "/" + Rows.str(a, "id"));
            countAttachments(r);
        }
        return Reply.done();
    }

    // ---- entries ----

    /**
     * Body {schoolId, subjectId?, topic?, notes?, homework?, date?}: the given fields change (a new
     * date files the entry under its week); the approval of the entry's week is taken back.
     */
    private Reply updateRecord(Call call) {
        JsonObject r = store.find(RECORDS, call.arg(0));
        if (r == null || Rows.deleted(r) || !call.visibility().sees(RECORDS, r, null)) {
            return Reply.error(404, "not_found");
        }
        if (!writes(call.visibility(), Rows.str(r, "schoolId"), Rows.str(r, "classId"))) {
            return Reply.error(403, "not_access");
        }
        if (!purchased(Rows.str(r, "schoolId"))) {
            return Reply.error(403, "not_purchased");
        }
        JsonObject body = call.bodyObject();
        Instant date = Dates.parse(Rows.str(body, "date"));
        JsonObject approval = approval(Rows.str(r, "classRegisterId"), Rows.str(r, "weekOfYear"));
        if (approval != null) {
            store.delete("ClassRegisterApprovals", Rows.str(approval, "id"));
        }
        JsonObject change = new JsonObject();
        if (date != null) {
            change.addProperty("date", Dates.format(date));
            change.addProperty("weekOfYear", weekOfYear(date));
        }
        for (String field : new String[]{"subjectId", "topic", "notes", "homework"}) {
            if (Rows.key(body, field) != null) {
                change.add(field, Rows.get(body, field).deepCopy());
            }
        }
        if (Rows.key(body, "subjectId") != null) {
            JsonObject subject = store.find("ClassRegisterSubjects", Rows.str(body, "subjectId"));
            change.addProperty("subjectName", subject == null ? null : Rows.str(subject, "name"));
        }
        change.addProperty("updatedBy", call.userId());
        change.addProperty("lastEditedByName", userName(call.userId()));
        store.update(RECORDS, Rows.str(r, "id"), change);
        return Reply.done();
    }

    /** Removes the entry (and its files); the app's next pull of the week drops it. */
    private Reply deleteRecord(Call call) {
        JsonObject r = record(call);
        if (r == null) {
            return Reply.error(404, "not_found");
        }
        if (!writes(call.visibility(), Rows.str(r, "schoolId"), Rows.str(r, "classId"))) {
            return Reply.error(403, "not_access");
        }
        if (approval(Rows.str(r, "classRegisterId"), Rows.str(r, "weekOfYear")) != null) {
            return Reply.error(409, "week_approved");
        }
        synchronized (store) {
            for (JsonObject a : attachmentsOf(Rows.str(r, "id"))) {
                store.delete(ATTACHMENTS, Rows.str(a, "id"));
                server.files.remove("classregister/" + Rows.str(r, "id") + "/" + Rows.str(a, "id"));
            }
            store.delete(RECORDS, Rows.str(r, "id"));
        }
        return Reply.done();
    }

    // ---- subjects and approvals ----

    private JsonObject subjects(String schoolId, java.util.Set<String> disabled) {
        JsonArray list = new JsonArray();
        for (JsonObject subject : store.liveRows("ClassRegisterSubjects")) {
            if (Rows.is(subject, "schoolId", schoolId)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Rows.str(subject, "id"));
                item.addProperty("name", Rows.str(subject, "name"));
                item.addProperty("isDisabled", disabled.contains(Rows.str(subject, "id").toLowerCase(Locale.ROOT)));
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("subjects", list);
        return out;
    }

    private JsonObject disabledRow(String classId) {
        for (JsonObject d : store.liveRows(DISABLED_SUBJECTS)) {
            if (Rows.is(d, "classId", classId)) {
                return d;
            }
        }
        return null;
    }

    private java.util.Set<String> disabledOf(String classId) {
        java.util.Set<String> out = new java.util.HashSet<>();
        JsonObject d = disabledRow(classId);
        if (d != null) {
            for (String id : Rows.ids(d, "subjectIds")) {
                out.add(id.toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }

    /** {subjects: [{id, name, isDisabled=false}]}: the school's subjects. */
    private Reply schoolSubjects(Call call) {
        if (!Visibility.in(call.visibility().schoolIds, call.arg(0))) {
            return Reply.error(403, "not_access");
        }
        return Reply.ok(subjects(call.arg(0), new java.util.HashSet<>()));
    }

    /** The school's subjects, marked where the register's class has switched them off. */
    private Reply registerSubjects(Call call) {
        JsonObject register = store.find(REGISTERS, call.arg(1));
        if (register == null || Rows.deleted(register) || !Rows.is(register, "schoolId", call.arg(0))
                || !call.visibility().sees(REGISTERS, register, null)) {
            return Reply.error(404, "not_found");
        }
        return Reply.ok(subjects(call.arg(0), disabledOf(Rows.str(register, "classId"))));
    }

    /** Body {disabledSubjectIds}: the subjects the class does not use from now on. */
    private Reply disableSubjects(Call call) {
        String schoolId = call.arg(0);
        String classId = call.arg(1);
        JsonObject schoolClass = store.find("SchoolClasses", classId);
        if (schoolClass == null || !Rows.is(schoolClass, "schoolId", schoolId)) {
            return Reply.error(404, "class_not_found");
        }
        if (!writes(call.visibility(), schoolId, classId)) {
            return Reply.error(403, "not_access");
        }
        if (!purchased(schoolId)) {
            return Reply.error(403, "not_purchased");
        }
        JsonArray ids = new JsonArray();
        for (String id : Rows.ids(call.bodyObject(), "disabledSubjectIds")) {
            JsonObject subject = store.find("ClassRegisterSubjects", id);
            if (subject == null || !Rows.is(subject, "schoolId", schoolId)) {
                return Reply.error(400, "unknown_subject");
            }
            ids.add(Rows.str(subject, "id"));
        }
        synchronized (store) {
            JsonObject existing = disabledRow(classId);
            JsonObject row = new JsonObject();
            row.addProperty("classId", classId);
            row.add("subjectIds", ids);
            if (existing == null) {
                store.insert(DISABLED_SUBJECTS, row);
            } else {
                store.update(DISABLED_SUBJECTS, Rows.str(existing, "id"), row);
            }
        }
        return Reply.done();
    }

    /** The ClassRegisterApprovals row of the register's week, or null when the week is not approved. */
    private JsonObject approval(String registerId, String weekOfYear) {
        for (JsonObject a : store.liveRows("ClassRegisterApprovals")) {
            if (Rows.is(a, "classRegisterId", registerId) && Rows.is(a, "weekOfYear", weekOfYear)) {
                return a;
            }
        }
        return null;
    }

    /** {isApproved, approvedByName}: whether the school has approved the week of the register. */
    private Reply approveStatus(Call call) {
        JsonObject register = store.find(REGISTERS, call.arg(1));
        if (register == null || Rows.deleted(register) || !Rows.is(register, "schoolId", call.arg(0))
                || !call.visibility().sees(REGISTERS, register, null)) {
            return Reply.error(404, "not_found");
        }
        JsonObject a = approval(Rows.str(register, "id"), call.arg(2));
        JsonObject out = new JsonObject();
        out.addProperty("isApproved", a != null);
        out.addProperty("approvedByName", a == null ? null : userName(Rows.str(a, "approvedBy")));
        return Reply.ok(out);
    }
}
