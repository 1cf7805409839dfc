// Stand-in for the app's backend (test and local-run only): which rows a user sees in a role.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The rows a signed-in user may see, by role. A teacher sees the classes whose teachers include
 * the user (TeacherToClasses.teacherUserId or SchoolClasses.teachersUserIds), their pupils and
 * schools; a parent sees their children (ParentsToChildren, PupilsParents,
 * Pupils.pupilParentsUserIds), the children's classes and schools; a principal or holder sees the
 * schools they lead (Principals rows naming the user) with all their classes. DEFAULT is the union
 * of every role the user holds. Built fresh for each request from the data the server holds.
 */
final class Visibility {

    static final String DEFAULT = "DEFAULT";
    static final String TEACHER = "TEACHER";
    static final String PARENT = "PARENT";
    static final String PRINCIPAL = "PRINCIPAL";
    static final String HOLDER = "HOLDER";

    /** Inventory item types (the class picker's entries). */
    static final String ITEM_SCHOOL = "School";
    static final String ITEM_CLASS = "Class";
    static final String ITEM_PUPIL = "Pupil";
    static final String ITEM_HOLDER = "HolderOrganization";

    final String userId;
    final String role;
    final Set<String> classIds = new LinkedHashSet<>();
    final Set<String> teacherClassIds = new LinkedHashSet<>();
    final Set<String> childIds = new LinkedHashSet<>();
    final Set<String> pupilIds = new LinkedHashSet<>();
    final Set<String> schoolIds = new LinkedHashSet<>();
    final Set<String> ledSchoolIds = new LinkedHashSet<>();
    final Set<String> teacherSchoolIds = new LinkedHashSet<>();
    final Set<String> holderIds = new LinkedHashSet<>();
    final Set<String> userIds = new LinkedHashSet<>();
    private final DataStore store;

    private Visibility(DataStore store, String userId, String role) {
        this.store = store;
        this.userId = userId;
        this.role = role;
    }

    // ---- roles ----

    static Set<String> teacherClassesOf(DataStore store, String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "teacherUserId", userId) && Rows.str(ttc, "classId") != null) {
                out.add(Rows.str(ttc, "classId").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject c : store.liveRows("SchoolClasses")) {
            for (String id : Rows.ids(c, "teachersUserIds")) {
                if (id.equalsIgnoreCase(userId)) {
                    out.add(Rows.str(c, "id").toLowerCase(Locale.ROOT));
                }
            }
        }
        return out;
    }

    static Set<String> childrenOf(DataStore store, String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : store.liveRows("ParentsToChildren")) {
            if (Rows.is(r, "parentUserId", userId) && Rows.str(r, "childId") != null) {
                out.add(Rows.str(r, "childId").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject r : store.liveRows("PupilsParents")) {
            if (Rows.is(r, "userId", userId) && Rows.str(r, "pupilId") != null) {
                out.add(Rows.str(r, "pupilId").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject p : store.liveRows("Pupils")) {
            for (String id : Rows.ids(p, "pupilParentsUserIds")) {
                if (id.equalsIgnoreCase(userId)) {
                    out.add(Rows.str(p, "id").toLowerCase(Locale.ROOT));
                }
            }
        }
        return out;
    }

    /** Schools the user leads, with the role (PRINCIPAL or HOLDER) a Principals row gives. */
    static Map<String, String> ledSchoolsOf(DataStore store, String userId) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JsonObject r : store.liveRows("Principals")) {
            if ((Rows.is(r, "userId", userId) || Rows.is(r, "id", userId)) && Rows.str(r, "schoolId") != null) {
                String role = Rows.str(r, "role");
                out.put(Rows.str(r, "schoolId").toLowerCase(Locale.ROOT),
                        role != null && role.equalsIgnoreCase(HOLDER) ? HOLDER : PRINCIPAL);
            }
        }
        return out;
    }

    /**
     * The roles the user holds: those the account names, else those the data shows. DEFAULT
     * always comes first.
     */
    static List<String> rolesOf(DataStore store, JsonObject account, String userId) {
        Set<String> roles = new LinkedHashSet<>();
        roles.add(DEFAULT);
        if (account != null && Rows.get(account, "roles").isJsonArray()) {
            for (String r : Rows.ids(account, "roles")) {
                roles.add(r.toUpperCase(Locale.ROOT));
            }
        } else {
            boolean teacherRow = false;
            for (JsonObject t : store.liveRows("Teachers")) {
                teacherRow |= Rows.is(t, "userId", userId);
            }
            if (teacherRow || !teacherClassesOf(store, userId).isEmpty()) {
                roles.add(TEACHER);
            }
            if (!childrenOf(store, userId).isEmpty()) {
                roles.add(PARENT);
            }
            roles.addAll(ledSchoolsOf(store, userId).values());
        }
        return new ArrayList<>(roles);
    }

    // ---- building ----

    static Visibility of(DataStore store, String userId, String role, List<String> userRoles) {
        Visibility v = new Visibility(store, userId, role);
        List<String> roles = new ArrayList<>();
        if (DEFAULT.equals(role)) {
            roles.addAll(userRoles);
        } else {
            roles.add(role);
        }
        Map<String, JsonObject> classes = index(store.liveRows("SchoolClasses"));
        Map<String, JsonObject> pupils = index(store.liveRows("Pupils"));
        if (roles.contains(TEACHER)) {
            v.teacherClassIds.addAll(teacherClassesOf(store, userId));
            v.classIds.addAll(v.teacherClassIds);
            // A teacher who joined a school without a class yet still belongs to it.
            for (JsonObject t : store.liveRows("Teachers")) {
                if (Rows.is(t, "userId", userId) && Rows.str(t, "schoolId") != null) {
                    v.teacherSchoolIds.add(Rows.str(t, "schoolId").toLowerCase(Locale.ROOT));
                }
            }
            v.schoolIds.addAll(v.teacherSchoolIds);
        }
        if (roles.contains(PARENT)) {
            v.childIds.addAll(childrenOf(store, userId));
            for (String child : v.childIds) {
                JsonObject p = pupils.get(child);
                if (p != null && Rows.str(p, "classId") != null) {
                    v.classIds.add(Rows.str(p, "classId").toLowerCase(Locale.ROOT));
                }
                if (p != null && Rows.str(p, "schoolId") != null) {
                    v.schoolIds.add(Rows.str(p, "schoolId").toLowerCase(Locale.ROOT));
                }
            }
        }
        if (roles.contains(PRINCIPAL) || roles.contains(HOLDER)) {
            for (Map.Entry<String, String> e : ledSchoolsOf(store, userId).entrySet()) {
                if (roles.contains(e.getValue())) {
                    v.ledSchoolIds.add(e.getKey());
                }
            }
            v.schoolIds.addAll(v.ledSchoolIds);
            for (JsonObject c : classes.values()) {
                if (Rows.str(c, "schoolId") != null && v.ledSchoolIds.contains(Rows.str(c, "schoolId").toLowerCase(Locale.ROOT))) {
                    v.classIds.add(Rows.str(c, "id").toLowerCase(Locale.ROOT));
                }
            }
        }
        for (String classId : v.classIds) {
            JsonObject c = classes.get(classId);
            if (c != null && Rows.str(c, "schoolId") != null) {
                v.schoolIds.add(Rows.str(c, "schoolId").toLowerCase(Locale.ROOT));
            }
        }
        // A holder organisation (a Schools row listing its memberSchoolIds) belongs to the
        // community of its schools: its entry in the class picker, its news.
        for (JsonObject holder : store.liveRows("Schools")) {
            for (String member : Rows.ids(holder, "memberSchoolIds")) {
                if (in(v.schoolIds, member)) {
                    v.holderIds.add(Rows.str(holder, "id").toLowerCase(Locale.ROOT));
                }
            }
        }
        v.schoolIds.addAll(v.holderIds);
        // Pupils: all pupils of taught or led classes, and one's own children.
        v.pupilIds.addAll(v.childIds);
        Set<String> wholeClasses = new LinkedHashSet<>(v.teacherClassIds);
        for (String classId : v.classIds) {
            JsonObject c = classes.get(classId);
            if (c != null && Rows.str(c, "schoolId") != null
                    && v.ledSchoolIds.contains(Rows.str(c, "schoolId").toLowerCase(Locale.ROOT))) {
                wholeClasses.add(classId);
            }
        }
        for (JsonObject p : pupils.values()) {
            String classId = Rows.str(p, "classId");
            if (classId != null && wholeClasses.contains(classId.toLowerCase(Locale.ROOT))) {
                v.pupilIds.add(Rows.str(p, "id").toLowerCase(Locale.ROOT));
            }
        }
        v.collectUsers(classes, wholeClasses);
        return v;
    }

    /** Self, the teachers of the visible classes, the parents of the visible pupils, the leaders of the schools. */
    private void collectUsers(Map<String, JsonObject> classes, Set<String> wholeClasses) {
        userIds.add(userId.toLowerCase(Locale.ROOT));
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (in(classIds, Rows.str(ttc, "classId")) && Rows.str(ttc, "teacherUserId") != null) {
                userIds.add(Rows.str(ttc, "teacherUserId").toLowerCase(Locale.ROOT));
            }
        }
        for (String classId : classIds) {
            JsonObject c = classes.get(classId);
            if (c != null) {
                for (String id : Rows.ids(c, "teachersUserIds")) {
                    userIds.add(id.toLowerCase(Locale.ROOT));
                }
            }
        }
        for (JsonObject r : store.liveRows("ParentsToChildren")) {
            if (in(pupilIds, Rows.str(r, "childId")) && Rows.str(r, "parentUserId") != null) {
                userIds.add(Rows.str(r, "parentUserId").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject r : store.liveRows("PupilsParents")) {
            if (in(pupilIds, Rows.str(r, "pupilId")) && Rows.str(r, "userId") != null) {
                userIds.add(Rows.str(r, "userId").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject r : store.liveRows("Pupils")) {
            if (in(pupilIds, Rows.str(r, "id"))) {
                for (String id : Rows.ids(r, "pupilParentsUserIds")) {
                    userIds.add(id.toLowerCase(Locale.ROOT));
                }
            }
        }
        for (JsonObject r : store.liveRows("Principals")) {
            if (in(schoolIds, Rows.str(r, "schoolId"))) {
                String id = Rows.str(r, "userId") != null ? Rows.str(r, "userId") : Rows.str(r, "id");
                userIds.add(id.toLowerCase(Locale.ROOT));
            }
        }
    }

    private static Map<String, JsonObject> index(List<JsonObject> rows) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            String id = Rows.str(r, "id");
            if (id != null) {
                out.put(id.toLowerCase(Locale.ROOT), r);
            }
        }
        return out;
    }

    static boolean in(Set<String> set, String id) {
        return id != null && set.contains(id.toLowerCase(Locale.ROOT));
    }

    // ---- the rule per table ----

    /**
     * Whether the row of the table is visible. classHeader narrows the users of a class (the
     * X-FOX-CLASS-ID the app sends with the pull of the current class's users).
     */
    boolean sees(String table, JsonObject row, String classHeader) {
        switch (DataStore.canonical(table)) {
            case "users":
                if (Rows.is(row, "id", userId)) {
                    return true;
                }
                if (!in(userIds, Rows.str(row, "id"))) {
                    return false;
                }
                return classHeader == null || classHeader.isEmpty() || !in(classIds, classHeader)
                        || usersOfClass(classHeader).contains(Rows.str(row, "id").toLowerCase(Locale.ROOT));
            case "schools":
                return in(schoolIds, Rows.str(row, "id"));
            case "schoolclasses":
                return in(classIds, Rows.str(row, "id"));
            case "pupils":
                return in(pupilIds, Rows.str(row, "id"));
            case "teachers":
                if (Rows.is(row, "userId", userId)) {
                    return true;
                }
                if (in(schoolIds, Rows.str(row, "schoolId")) && !ledSchoolIds.isEmpty()) {
                    return true;
                }
                for (String id : Rows.ids(row, "classes")) {
                    if (in(classIds, id)) {
                        return true;
                    }
                }
                return in(userIds, Rows.str(row, "userId")) && teachesVisibleClass(Rows.str(row, "userId"));
            case "teachertoclasses":
                return in(classIds, Rows.str(row, "classId"));
            case "schoolproperties":
            case "organizationclassesnames":
            case "principals":
                return in(schoolIds, Rows.str(row, "schoolId"));
            case "parentstochildren":
                return in(pupilIds, Rows.str(row, "childId"));
            case "pupilsparents":
                return in(classIds, Rows.str(row, "classId")) && in(pupilIds, Rows.str(row, "pupilId"));
            case "systemmessages": {
                String recipient = Rows.str(row, "recipientId");
                if (recipient != null) {
                    return recipient.equalsIgnoreCase(userId);
                }
                String classId = Rows.str(row, "schoolClassId");
                String pupilId = Rows.str(row, "pupilId");
                String schoolId = Rows.str(row, "schoolId");
                if (classId == null && pupilId == null && schoolId == null) {
                    return true;
                }
                return (classId == null || in(classIds, classId)) && (pupilId == null || in(pupilIds, pupilId))
                        && (schoolId == null || in(schoolIds, schoolId));
            }
            case "conversations":
                return ConversationApis.membership(store, Rows.str(row, "id"), userId) != null;
            case "conversationmessages":
                if (Rows.bool(row, "isDraft") && !Rows.is(row, "createdBy", userId)) {
                    return false;
                }
                return ConversationApis.membership(store, Rows.str(row, "conversationId"), userId) != null;
            case "conversationattachments":
            case "conversationusers":
            case "conversationusergroups":
            case "conversationusergroupusers":
                return ConversationApis.membership(store, Rows.str(row, "conversationId"), userId) != null;
            case "consultationappointments":
                return Rows.is(row, "hostId", userId) || Rows.is(row, "createdBy", userId) || plainRule(row);
            case "consultationhosts":
                return in(schoolIds, Rows.str(row, "schoolId"));
            case "parentteachermeetingslots":
                // Every slot of a class's meetings, booked or free, so parents see which are taken.
                return in(classIds, Rows.str(row, "classId")) || Rows.is(row, "teacherId", userId);
            case "foxdriveitems":
                return seesDriveItem(row);
            case "activityfeeditems":
                // A feed entry addressed to a user is that user's alone.
                return Rows.str(row, "userId") == null ? plainRule(row) : Rows.is(row, "userId", userId);
            case "messages":
                return ClassWorkApis.sees(this, store, row);
            default:
                return plainRule(row);
        }
    }

    /**
     * Drive entries: all of a class for its teachers and leaders; for a parent, the entries of
     * folders shared with one of their children (and entries they made), a child's own entries.
     */
    private boolean seesDriveItem(JsonObject row) {
        String classId = Rows.str(row, "schoolClassId");
        if (!in(classIds, classId)) {
            return Rows.is(row, "createdBy", userId);
        }
        if (teacherClassIds.contains(classId.toLowerCase(Locale.ROOT)) || Rows.is(row, "createdBy", userId)) {
            return true;
        }
        JsonObject c = store.find("SchoolClasses", classId);
        if (c != null && in(ledSchoolIds, Rows.str(c, "schoolId"))) {
            return true;
        }
        String pupilId = Rows.str(row, "pupilId");
        if (pupilId != null && !pupilId.isEmpty()) {
            return in(childIds, pupilId);
        }
        JsonObject folder = "Folder".equalsIgnoreCase(Rows.str(row, "itemType")) ? row
                : store.find("FoxDriveItems", Rows.str(row, "parentItemId"));
        if (folder == null) {
            return false;
        }
        for (String id : Rows.ids(folder, "pupilIds")) {
            if (in(childIds, id)) {
                return true;
            }
        }
        return false;
    }

    private boolean teachesVisibleClass(String teacherUserId) {
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "teacherUserId", teacherUserId) && in(classIds, Rows.str(ttc, "classId"))) {
                return true;
            }
        }
        return false;
    }

    /** Users of one class: its teachers and the parents of its pupils. */
    Set<String> usersOfClass(String classId) {
        Set<String> out = new LinkedHashSet<>();
        out.add(userId.toLowerCase(Locale.ROOT));
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "classId", classId) && Rows.str(ttc, "teacherUserId") != null) {
                out.add(Rows.str(ttc, "teacherUserId").toLowerCase(Locale.ROOT));
            }
        }
        JsonObject c = store.find("SchoolClasses", classId);
        if (c != null) {
            for (String id : Rows.ids(c, "teachersUserIds")) {
                out.add(id.toLowerCase(Locale.ROOT));
            }
        }
        Set<String> classPupils = new LinkedHashSet<>();
        for (JsonObject p : store.liveRows("Pupils")) {
            if (Rows.is(p, "classId", classId) && in(pupilIds, Rows.str(p, "id"))) {
                classPupils.add(Rows.str(p, "id").toLowerCase(Locale.ROOT));
                for (String id : Rows.ids(p, "pupilParentsUserIds")) {
                    out.add(id.toLowerCase(Locale.ROOT));
                }
            }
        }
        for (JsonObject r : store.liveRows("ParentsToChildren")) {
            if (in(classPupils, Rows.str(r, "childId")) && Rows.str(r, "parentUserId") != null) {
                out.add(Rows.str(r, "parentUserId").toLowerCase(Locale.ROOT));
            }
        }
        for (JsonObject r : store.liveRows("PupilsParents")) {
            if (in(classPupils, Rows.str(r, "pupilId")) && Rows.str(r, "userId") != null) {
                out.add(Rows.str(r, "userId").toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }

    /**
     * Tables without their own rule: a row addressed to or made by the user is visible; otherwise
     * each scoping column it fills (class, pupil, school/organization) must be one the user sees.
     * Rows without scoping columns (countries, lookups) are visible to everyone signed in.
     */
    private boolean plainRule(JsonObject row) {
        for (String own : new String[]{"userId", "recipientId", "teacherUserId", "parentUserId", "createdBy"}) {
            if (Rows.is(row, own, userId)) {
                return true;
            }
        }
        boolean any = false;
        for (String col : new String[]{"schoolClassId", "classId"}) {
            String v = Rows.str(row, col);
            if (v != null && !v.isEmpty()) {
                any = true;
                if (!in(classIds, v)) {
                    return false;
                }
            }
        }
        for (String col : new String[]{"pupilId", "childId"}) {
            String v = Rows.str(row, col);
            if (v != null && !v.isEmpty()) {
                any = true;
                if (!in(pupilIds, v)) {
                    return false;
                }
            }
        }
        for (String col : new String[]{"schoolId", "organizationId"}) {
            String v = Rows.str(row, col);
            if (v != null && !v.isEmpty()) {
                any = true;
                if (!in(schoolIds, v) && !in(classIds, v)) {
                    return false;
                }
            }
        }
        if (!any) {
            for (String col : new String[]{"classesIds", "teachersUserIds"}) {
                List<String> ids = Rows.ids(row, col);
                if (!ids.isEmpty()) {
                    for (String id : ids) {
                        if (in(classIds, id) || in(userIds, id)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    // ---- the class picker ----

    /**
     * The class picker's entries (table "common"), made from the data: one School entry per school
     * the user belongs to, a Class entry per class the user teaches, a Pupil entry per child. Plans
     * and dates are copied from the class and school rows; nothing here grants a plan.
     */
    List<JsonObject> inventory(String applicationTypeDefault) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, JsonObject> schools = index(store.liveRows("Schools"));
        Map<String, JsonObject> classes = index(store.liveRows("SchoolClasses"));
        Map<String, JsonObject> pupils = index(store.liveRows("Pupils"));
        Set<String> entrySchools = new LinkedHashSet<>();
        for (String classId : teacherClassIds) {
            JsonObject c = classes.get(classId);
            if (c == null) {
                continue;
            }
            String schoolId = Rows.str(c, "schoolId");
            JsonObject school = schoolId == null ? null : schools.get(schoolId.toLowerCase(Locale.ROOT));
            JsonObject item = base(Rows.str(c, "id"), Rows.str(c, "name"), ITEM_CLASS, c, school, applicationTypeDefault);
            Rows.put(item, "schoolClassId", Rows.str(c, "id"));
            Rows.put(item, "schoolClassName", Rows.str(c, "name"));
            Rows.put(item, "schoolClassPictureId", Rows.str(c, "pictureId"));
            Rows.put(item, "purchasedFeature", plan(Rows.str(c, "purchasedFeature")));
            Rows.put(item, "purchasedUntil", Rows.get(c, "purchasedUntil").deepCopy());
            Rows.put(item, "isActive", Rows.key(c, "isActive") == null || Rows.bool(c, "isActive"));
            Rows.put(item, "isConnectedToPrincipal", Rows.bool(c, "isConnectedToPrincipal"));
            Rows.put(item, "colorCode", Rows.str(c, "colorCode"));
            Rows.put(item, "isTeamClass", Rows.bool(c, "isTeamClass"));
            Rows.put(item, "organizationParticipantsType", Rows.str(c, "organizationParticipantsType"));
            Rows.put(item, "teacherRole", teacherRole(Rows.str(c, "id")));
            out.add(item);
            if (schoolId != null) {
                entrySchools.add(schoolId.toLowerCase(Locale.ROOT));
            }
        }
        for (String childId : childIds) {
            JsonObject p = pupils.get(childId);
            if (p == null) {
                continue;
            }
            String classId = Rows.str(p, "classId");
            JsonObject c = classId == null ? null : classes.get(classId.toLowerCase(Locale.ROOT));
            String schoolId = Rows.str(p, "schoolId") != null ? Rows.str(p, "schoolId") : c == null ? null : Rows.str(c, "schoolId");
            JsonObject school = schoolId == null ? null : schools.get(schoolId.toLowerCase(Locale.ROOT));
            String name = join(Rows.str(p, "firstName"), Rows.str(p, "lastName"));
            JsonObject item = base(Rows.str(p, "id"), name, ITEM_PUPIL, c, school, applicationTypeDefault);
            Rows.put(item, "schoolClassId", classId);
            Rows.put(item, "schoolClassName", c == null ? Rows.str(p, "className") : Rows.str(c, "name"));
            Rows.put(item, "purchasedFeature", plan(c == null ? null : Rows.str(c, "purchasedFeature")));
            Rows.put(item, "purchasedUntil", c == null ? null : Rows.get(c, "purchasedUntil").deepCopy());
            Rows.put(item, "isActive", Rows.key(p, "isActive") == null || Rows.bool(p, "isActive"));
            Rows.put(item, "colorCode", c == null ? null : Rows.str(c, "colorCode"));
            out.add(item);
            if (schoolId != null) {
                entrySchools.add(schoolId.toLowerCase(Locale.ROOT));
            }
        }
        entrySchools.addAll(ledSchoolIds);
        entrySchools.addAll(teacherSchoolIds);
        entrySchools.removeAll(holderIds);
        for (String holderId : holderIds) {
            JsonObject holder = schools.get(holderId);
            JsonObject item = base(Rows.str(holder, "id"), Rows.str(holder, "name"), ITEM_HOLDER, null, holder, applicationTypeDefault);
            Rows.put(item, "purchasedFeature", plan(Rows.str(holder, "purchasedFeature")));
            Rows.put(item, "isFoxAdmin", ledSchoolIds.contains(holderId));
            out.add(item);
        }
        for (String schoolId : entrySchools) {
            JsonObject school = schools.get(schoolId);
            if (school == null) {
                continue;
            }
            JsonObject item = base(Rows.str(school, "id"), Rows.str(school, "name"), ITEM_SCHOOL, null, school, applicationTypeDefault);
            Rows.put(item, "purchasedFeature", plan(Rows.str(school, "purchasedFeature")));
            Rows.put(item, "purchasedUntil", Rows.get(school, "purchasedUntil").deepCopy());
            Rows.put(item, "isFoxAdmin", ledSchoolIds.contains(schoolId));
            Rows.put(item, "canCreateClasses", Rows.bool(school, "canCreateClasses") || ledSchoolIds.contains(schoolId));
            Rows.put(item, "isActive", Rows.key(school, "isActive") == null || Rows.bool(school, "isActive"));
            out.add(item);
        }
        return out;
    }

    private JsonObject base(String id, String name, String type, JsonObject schoolClass, JsonObject school, String appDefault) {
        JsonObject item = new JsonObject();
        Rows.put(item, "id", id);
        Rows.put(item, "name", name);
        Rows.put(item, "itemType", type);
        String schoolId = school != null ? Rows.str(school, "id") : schoolClass == null ? null : Rows.str(schoolClass, "schoolId");
        Rows.put(item, "schoolId", schoolId);
        Rows.put(item, "schoolName", school != null ? Rows.str(school, "name") : schoolClass == null ? null : Rows.str(schoolClass, "schoolName"));
        String app = schoolClass != null ? Rows.str(schoolClass, "applicationType") : null;
        if (app == null && school != null) {
            app = Rows.str(school, "applicationType");
        }
        Rows.put(item, "applicationType", app == null ? appDefault : app);
        Rows.put(item, "hasUnreadMessages", false);
        Rows.put(item, "hasUnreadDiscussions", false);
        Rows.put(item, "hasUnreadNews", false);
        Rows.put(item, "teacherRole", (String) null);
        Rows.put(item, "isFoxAdmin", false);
        Rows.put(item, "canCreateClasses", false);
        Rows.put(item, "isSchoolValid", school != null && Rows.bool(school, "isSchoolValid"));
        Rows.put(item, "isSchoolTerminated", school != null && Rows.bool(school, "isSchoolTerminated"));
        Rows.put(item, "isConnectedToPrincipal", false);
        Rows.put(item, "isTeamClass", false);
        Rows.put(item, "schoolHolder", school == null ? null : Rows.str(school, "schoolHolder"));
        Rows.put(item, "migrationPending", false);
        Rows.put(item, "isTestOrganization", school != null && Rows.bool(school, "isTestOrganization"));
        Rows.put(item, "schoolOrganizationType", school == null ? null : Rows.str(school, "schoolOrganizationType"));
        // The entry changes whenever its class, pupil or school row does.
        String stamp = null;
        for (JsonObject source : new JsonObject[]{schoolClass, school}) {
            String u = source == null ? null : Rows.str(source, "updatedAt");
            if (u != null && (stamp == null || u.compareTo(stamp) > 0)) {
                stamp = u;
            }
        }
        Rows.put(item, "updatedAt", stamp);
        Rows.put(item, "deleted", false);
        return item;
    }

    private String teacherRole(String classId) {
        for (JsonObject ttc : store.liveRows("TeacherToClasses")) {
            if (Rows.is(ttc, "classId", classId) && Rows.is(ttc, "teacherUserId", userId)) {
                return Rows.str(ttc, "teacherRole");
            }
        }
        return null;
    }

    /** A class or school without a plan is on the basic plan. */
    static String plan(String purchasedFeature) {
        return purchasedFeature == null || purchasedFeature.isEmpty() ? "Basic" : purchasedFeature;
    }

    private static String join(String first, String last) {
        StringBuilder b = new StringBuilder();
        if (first != null) {
            b.append(first);
        }
        if (last != null) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(last);
        }
        return b.toString();
    }

    /** The user's highest role per school, as the sign-in answer lists it. */
    JsonObject organizationMaxRoles() {
        JsonObject out = new JsonObject();
        for (String classId : classIds) {
            JsonObject c = store.find("SchoolClasses", classId);
            if (c == null || Rows.str(c, "schoolId") == null) {
                continue;
            }
            String schoolId = Rows.str(c, "schoolId");
            String current = out.has(schoolId) ? out.get(schoolId).getAsString() : null;
            String role = teacherClassIds.contains(classId) ? TEACHER : PARENT;
            if (current == null || rank(role) > rank(current)) {
                out.add(schoolId, new JsonPrimitive(role));
            }
        }
        for (String schoolId : teacherSchoolIds) {
            JsonObject school = store.find("Schools", schoolId);
            String key = school == null ? schoolId : Rows.str(school, "id");
            if (!out.has(key) || rank(TEACHER) > rank(out.get(key).getAsString())) {
                out.add(key, new JsonPrimitive(TEACHER));
            }
        }
        for (String schoolId : ledSchoolIds) {
            JsonObject school = store.find("Schools", schoolId);
            out.add(school == null ? schoolId : Rows.str(school, "id"), new JsonPrimitive(PRINCIPAL));
        }
        return out;
    }

    private static int rank(String role) {
        switch (role) {
            case PRINCIPAL: return 3;
            case HOLDER: return 2;
            case TEACHER: return 1;
            default: return 0;
        }
    }

    static JsonArray array(Iterable<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            a.add(id);
        }
        return a;
    }
}
