// Stand-in for the app's backend (test and local-run only): consultation days (details, hosts'
// availabilities, free slots, appointments) as the app's consultations service reaches them.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * A consultation day is a Consultations row (schoolId, title, start, end, frequency "Once" or
 * "Weekly", bookingStart, bookingDeadline, classIds / classes, info ...). Each host (a teacher)
 * has a ConsultationHosts row: slot length, invited classes and availabilities (date, start and end
 * time "HH:mm", UTC; weekly days repeat every week until the day's end). Free slots are cut from
 * the availabilities; an appointment (ConsultationAppointments, numeric id = the booking id) takes
 * one slot. Parents book for their own children within the booking window; hosts plan for any
 * invited pupil. Video rooms are a plain stand-in (a room address per appointment).
 */
final class ConsultationApis {

    static final String DAYS = "Consultations";
    static final String HOSTS = "ConsultationHosts";
    static final String APPOINTMENTS = "ConsultationAppointments";

    private final StandInServer server;
    private final DataStore store;

    ConsultationApis(StandInServer server, CustomApis apis, RestRoutes routes) {
        this.server = server;
        this.store = server.store;
        String base = "Consultations/{schoolId}/{consultationId}";
        routes.add("POST", "Consultations/{schoolId}", this::createConsultation);
        routes.add("GET", base, this::details);
        routes.add("DELETE", base, this::deleteConsultation);
        routes.add("GET", base + "/Translate", this::translate);
        routes.add("GET", base + "/Hosts/{userId}", this::host);
        routes.add("PATCH", base + "/Hosts/{userId}", this::setHost);
        routes.add("GET", base + "/Hosts/{userId}/Slots", this::slots);
        routes.add("POST", base + "/Hosts/{userId}/Slots/Preview", this::preview);
        routes.add("POST", base + "/Appointments", this::createAppointment);
        routes.add("PATCH", base + "/Appointments/{appointmentId}", this::moveAppointment);
        routes.add("DELETE", base + "/Appointments/{appointmentId}", this::cancelAppointment);
        routes.add("GET", base + "/Appointments/{appointmentId}/VideoRoom", this::videoRoom);
        routes.open("GET", "video/rooms/{room}", this::videoRoomPage);
        apis.register("updateConsultation", false, this::updateConsultation, "PATCH", "PUT");
    }

    // ---- lookups ----

    private JsonObject day(Call call) {
        String schoolId = call.arg(0);
        String id = call.arg(1);
        if (!Visibility.in(call.visibility().schoolIds, schoolId)) {
            return null;
        }
        for (JsonObject d : store.liveRows(DAYS)) {
            if (Rows.is(d, "schoolId", schoolId) && (Rows.is(d, "id", id) || Rows.is(d, "consultationId", id))) {
                return d;
            }
        }
        return null;
    }

    private static String dayId(JsonObject day) {
        return Rows.str(day, "consultationId") != null ? Rows.str(day, "consultationId") : Rows.str(day, "id");
    }

    private JsonObject hostRow(JsonObject day, String userId) {
        for (JsonObject h : store.liveRows(HOSTS)) {
            if (Rows.is(h, "consultationId", dayId(day)) && Rows.is(h, "userId", userId)) {
                return h;
            }
        }
        return null;
    }

    private String userName(String userId) {
        JsonObject u = store.find("Users", userId);
        return u == null ? null : ((Rows.str(u, "firstName") == null ? "" : Rows.str(u, "firstName")) + " "
                + (Rows.str(u, "lastName") == null ? "" : Rows.str(u, "lastName"))).trim();
    }

    private boolean leads(Call call, JsonObject day) {
        return Visibility.in(call.visibility().ledSchoolIds, Rows.str(day, "schoolId")) || Rows.is(day, "createdBy", call.userId());
    }

    private List<JsonObject> appointmentsOf(JsonObject day, String hostId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.liveRows(APPOINTMENTS)) {
            if (Rows.is(a, "consultationId", dayId(day)) && (hostId == null || Rows.is(a, "hostId", hostId))) {
                out.add(a);
            }
        }
        return out;
    }

    // ---- details ----

    private Reply details(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject out = day.deepCopy();
        Rows.put(out, "id", dayId(day));
        if (Rows.str(out, "frequency") == null) {
            Rows.put(out, "frequency", "Once");
        }
        if (Rows.key(out, "online") == null) {
            Rows.put(out, "online", false);
        }
        String creator = Rows.str(day, "createdBy");
        if (Rows.str(out, "createdByUserName") == null) {
            Rows.put(out, "createdByUserName", userName(creator));
        }
        if (Rows.str(out, "createdAsActorType") == null) {
            Rows.put(out, "createdAsActorType", "Teacher");
        }
        String role = call.role();
        Rows.put(out, "actorType", Visibility.PARENT.equals(role) ? "Parent" : "Teacher");
        if (Visibility.PARENT.equals(role)) {
            // A parent gets the information for the invited parents as the day's info, not the hosts'.
            Rows.put(out, "info", Rows.str(day, "inviteesInfo"));
            out.remove(Rows.key(out, "hostsInfo") == null ? "hostsInfo" : Rows.key(out, "hostsInfo"));
        }
        if (!Rows.get(out, "classes").isJsonArray()) {
            // The invited classes the caller has as their own (a parent's view lists none).
            JsonArray classes = new JsonArray();
            for (String classId : Rows.ids(day, "classIds")) {
                if (Visibility.PARENT.equals(role) || !Visibility.in(call.visibility().classIds, classId)) {
                    continue;
                }
                JsonObject c = store.find("SchoolClasses", classId);
                JsonObject o = new JsonObject();
                o.addProperty("id", classId);
                o.addProperty("name", c == null ? null : Rows.str(c, "name"));
                classes.add(o);
            }
            Rows.put(out, "classes", classes);
        }
        JsonArray colleagues = new JsonArray();
        int availabilities = 0;
        for (JsonObject h : store.liveRows(HOSTS)) {
            if (Rows.is(h, "consultationId", dayId(day))) {
                JsonObject u = store.find("Users", Rows.str(h, "userId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", Rows.str(h, "userId"));
                o.addProperty("firstName", u == null ? null : Rows.str(u, "firstName"));
                o.addProperty("lastName", u == null ? null : Rows.str(u, "lastName"));
                colleagues.add(o);
                JsonElement a = Rows.get(h, "availabilities");
                availabilities += a.isJsonArray() ? a.getAsJsonArray().size() : 0;
            }
        }
        Rows.put(out, "colleagues", colleagues);
        Rows.put(out, "availabilitiesCount", availabilities);
        JsonArray pupils = new JsonArray();
        for (String childId : call.visibility().childIds) {
            JsonObject pupil = store.find("Pupils", childId);
            if (pupil == null || !invited(day, Rows.str(pupil, "classId"))) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("pupilName", (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim());
            p.addProperty("pupilMasterDataId", Rows.str(pupil, "pupilMasterDataId"));
            JsonArray slots = new JsonArray();
            int minutes = 0;
            List<String> bookedHosts = new ArrayList<>();
            for (JsonObject a : appointmentsOf(day, null)) {
                if (Rows.is(a, "pupilId", childId) || Rows.is(a, "pupilMasterDataId", Rows.str(pupil, "pupilMasterDataId"))) {
                    slots.add(slot(Dates.parse(Rows.str(a, "start")), Rows.str(a, "hostId"), Rows.str(a, "hostName"), a));
                    minutes = Rows.get(a, "durationMinutes").isJsonPrimitive() ? Rows.get(a, "durationMinutes").getAsInt() : minutes;
                    bookedHosts.add(Rows.str(a, "hostId"));
                }
            }
            // With each host of the pupil's class not booked yet: the host's next free slot.
            for (JsonObject h : store.liveRows(HOSTS)) {
                String hostId = Rows.str(h, "userId");
                if (!Rows.is(h, "consultationId", dayId(day)) || bookedHosts.contains(hostId) || !hosts(h, Rows.str(pupil, "classId"))) {
                    continue;
                }
                Instant free = nextFreeSlot(day, h, Rows.str(pupil, "classId"));
                if (free != null) {
                    slots.add(slot(free, hostId, userName(hostId), null));
                }
            }
            p.addProperty("slotMinutes", minutes);
            p.add("slots", slots);
            pupils.add(p);
        }
        Rows.put(out, "pupils", pupils);
        return Reply.ok(out);
    }

    /** Whether the host meets pupils of the class: its invitees name the class. */
    private static boolean hosts(JsonObject host, String classId) {
        JsonElement invitees = Rows.get(host, "invitees");
        if (!invitees.isJsonArray()) {
            return false;
        }
        for (JsonElement e : invitees.getAsJsonArray()) {
            if (Rows.is(e.getAsJsonObject(), "classId", classId)) {
                return true;
            }
        }
        return false;
    }

    /** The host's first slot from now on that nobody booked, or null. */
    private Instant nextFreeSlot(JsonObject day, JsonObject host, String classId) {
        List<Instant> booked = new ArrayList<>();
        for (JsonObject a : appointmentsOf(day, Rows.str(host, "userId"))) {
            booked.add(Dates.parse(Rows.str(a, "start")));
        }
        Instant now = Instant.now();
        for (Instant start : slotStarts(day, Rows.get(host, "availabilities").getAsJsonArray(),
                Rows.get(host, "slotMinutes").getAsInt(), classId)) {
            if (start.isAfter(now) && !booked.contains(start)) {
                return start;
            }
        }
        return null;
    }

    /** A class is invited when the day names no classes or names this one. */
    private static boolean invited(JsonObject day, String classId) {
        List<String> ids = Rows.ids(day, "classIds");
        if (ids.isEmpty() && Rows.get(day, "classes").isJsonArray()) {
            ids = Rows.ids(day, "classes");
        }
        if (ids.isEmpty()) {
            return true;
        }
        for (String id : ids) {
            if (id.equalsIgnoreCase(classId)) {
                return true;
            }
        }
        return false;
    }

    private Reply translate(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        String language = call.query("to") == null ? "en" : call.query("to");
        JsonObject out = new JsonObject();
        out.addProperty("inviteesInfo", Rows.str(day, "inviteesInfo") == null ? null : "[" + language + "] " + Rows.str(day, "inviteesInfo"));
        out.addProperty("info", Rows.str(day, "info") == null ? null : "[" + language + "] " + Rows.str(day, "info"));
        return Reply.ok(out);
    }

    /** Body: the day's editable fields (Consultations). Only its creator or the school's leader changes it. */
    private Reply updateConsultation(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        if (!leads(call, day) && hostRow(day, call.userId()) == null) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = call.bodyObject().deepCopy();
        change.remove(Rows.key(change, "schoolId") == null ? "schoolId" : Rows.key(change, "schoolId"));
        Instant start = Dates.parse(Rows.str(change, "start") != null ? Rows.str(change, "start") : Rows.str(day, "start"));
        Instant end = Dates.parse(Rows.str(change, "end") != null ? Rows.str(change, "end") : Rows.str(day, "end"));
        if (start != null && end != null && end.isBefore(start)) {
            return Reply.error(400, "end_before_start");
        }
        if (Rows.get(change, "classIds").isJsonArray()) {
            change.addProperty("classNames", classNames(Rows.ids(change, "classIds")));
        }
        return Reply.ok(store.update(DAYS, Rows.str(day, "id"), change));
    }

    /** The names of the classes, comma separated, for the list of days. */
    private String classNames(List<String> classIds) {
        List<String> names = new ArrayList<>();
        for (String classId : classIds) {
            JsonObject c = store.find("SchoolClasses", classId);
            if (c != null) {
                names.add(Rows.str(c, "name"));
            }
        }
        return String.join(", ", names);
    }

    /**
     * Body: the day's fields (title, start, end, frequency, daysOfWeek, booking window, online,
     * infos, classIds). A teacher or leader of the school creates it; its host rows come after.
     */
    private Reply createConsultation(Call call) {
        String schoolId = call.arg(0);
        Visibility v = call.visibility();
        if (!Visibility.in(v.schoolIds, schoolId) || Visibility.PARENT.equals(call.role())) {
            return Reply.error(403, "not_access");
        }
        JsonObject body = call.bodyObject();
        Instant start = Dates.parse(Rows.str(body, "start"));
        Instant end = Dates.parse(Rows.str(body, "end"));
        if (Rows.str(body, "title") == null || Rows.str(body, "title").trim().isEmpty() || start == null || end == null) {
            return Reply.error(400, "consultation_data_missing");
        }
        if (end.isBefore(start)) {
            return Reply.error(400, "end_before_start");
        }
        List<String> classIds = new ArrayList<>();
        for (String classId : Rows.ids(body, "classIds")) {
            if (!Visibility.in(v.classIds, classId)) {
                return Reply.error(403, "not_access");
            }
            classIds.add(classId);
        }
        JsonObject row = body.deepCopy();
        row.addProperty("id", java.util.UUID.randomUUID().toString());
        row.addProperty("schoolId", schoolId);
        row.addProperty("classNames", classNames(classIds));
        row.addProperty("createdBy", call.userId());
        row.addProperty("createdByUserName", userName(call.userId()));
        row.addProperty("createdAsActorType", "Teacher");
        row.addProperty("actorType", "Teacher");
        row.addProperty("availabilitiesCount", 0);
        row.addProperty("appointmentsCount", 0);
        row.addProperty("hasUpdates", false);
        row.addProperty("isActive", true);
        return Reply.ok(store.insert(DAYS, row));
    }

    /** Deletes the day with its hosts and appointments; only its creator or the school's leader may. */
    private Reply deleteConsultation(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        if (!leads(call, day)) {
            return Reply.error(403, "not_access");
        }
        synchronized (store) {
            for (String table : new String[]{HOSTS, APPOINTMENTS}) {
                for (JsonObject r : store.liveRows(table)) {
                    if (Rows.is(r, "consultationId", dayId(day))) {
                        store.delete(table, Rows.str(r, "id"));
                    }
                }
            }
            store.delete(DAYS, Rows.str(day, "id"));
        }
        return Reply.empty(204);
    }

    // ---- hosts ----

    private Reply host(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        String userId = call.arg(2);
        JsonObject h = hostRow(day, userId);
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("userName", userName(userId));
        out.addProperty("slotMinutes", h == null ? 10 : Rows.get(h, "slotMinutes").getAsInt());
        JsonArray availabilities = h != null && Rows.get(h, "availabilities").isJsonArray()
                ? Rows.get(h, "availabilities").getAsJsonArray().deepCopy() : new JsonArray();
        out.addProperty("availabilitiesCount", availabilities.size());
        out.addProperty("perClassAvailabilities", h != null && Rows.bool(h, "perClassAvailabilities"));
        out.add("invitees", h != null && Rows.get(h, "invitees").isJsonArray() ? Rows.get(h, "invitees").deepCopy() : new JsonArray());
        out.add("availabilities", availabilities);
        out.addProperty("id", h == null ? null : Rows.str(h, "id"));
        return Reply.ok(out);
    }

    /** Body {hostId, slotMinutes, invitees, availabilities, id}: the host's own availabilities. */
    private Reply setHost(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        String userId = call.arg(2);
        if (!userId.equalsIgnoreCase(call.userId()) && !leads(call, day)) {
            return Reply.error(403, "not_access");
        }
        JsonObject body = call.bodyObject();
        int minutes = Rows.get(body, "slotMinutes").isJsonPrimitive() ? Rows.get(body, "slotMinutes").getAsInt() : 0;
        if (minutes <= 0) {
            return Reply.error(400, "slot_minutes_missing");
        }
        JsonArray availabilities = Rows.get(body, "availabilities").isJsonArray()
                ? Rows.get(body, "availabilities").getAsJsonArray() : new JsonArray();
        for (JsonElement e : availabilities) {
            JsonObject a = e.getAsJsonObject();
            if (Rows.bool(a, "isAvailable")) {
                LocalTime from = time(Rows.str(a, "startTime"));
                LocalTime to = time(Rows.str(a, "endTime"));
                if (from == null || to == null || !from.isBefore(to)) {
                    return Reply.error(400, "time_range_invalid");
                }
                if (java.time.Duration.between(from, to).toMinutes() % minutes != 0) {
                    return Reply.error(400, "durations_should_be_multiples");
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("consultationId", dayId(day));
        row.addProperty("schoolId", Rows.str(day, "schoolId"));
        row.addProperty("userId", userId);
        row.addProperty("slotMinutes", minutes);
        row.add("invitees", Rows.get(body, "invitees").isJsonArray() ? Rows.get(body, "invitees").deepCopy() : new JsonArray());
        boolean perClass = false;
        for (JsonElement e : availabilities) {
            perClass |= Rows.str(e.getAsJsonObject(), "classId") != null;
        }
        row.addProperty("perClassAvailabilities", perClass);
        row.add("availabilities", availabilities.deepCopy());
        synchronized (store) {
            JsonObject existing = hostRow(day, userId);
            if (existing == null) {
                store.insert(HOSTS, row);
            } else {
                store.update(HOSTS, Rows.str(existing, "id"), row);
            }
            int count = 0;
            for (JsonObject h : store.liveRows(HOSTS)) {
                if (Rows.is(h, "consultationId", dayId(day)) && Rows.get(h, "availabilities").isJsonArray()) {
                    count += Rows.get(h, "availabilities").getAsJsonArray().size();
                }
            }
            JsonObject change = new JsonObject();
            change.addProperty("availabilitiesCount", count);
            store.update(DAYS, Rows.str(day, "id"), change);
            // The app reads a body from a successful save: the host's row as stored.
            return Reply.ok(hostRow(day, userId));
        }
    }

    // ---- slots ----

    private static LocalTime time(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalTime.parse(text.length() > 5 ? text.substring(0, 5) : text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate date(String text) {
        if (text == null || text.length() < 10) {
            return null;
        }
        Instant instant = Dates.parse(text);
        if (instant != null && text.length() > 10) {
            return instant.atZone(ZoneOffset.UTC).toLocalDate();
        }
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Slot starts cut from availabilities (for one class when classId is given and the
     * availability names a class), within the day's period; weekly availabilities repeat.
     */
    private List<Instant> slotStarts(JsonObject day, JsonArray availabilities, int minutes, String classId) {
        List<Instant> out = new ArrayList<>();
        if (minutes <= 0) {
            return out;
        }
        boolean weekly = "Weekly".equalsIgnoreCase(Rows.str(day, "frequency"));
        Instant periodEnd = Dates.parse(Rows.str(day, "end"));
        LocalDate lastDay = periodEnd == null ? null : periodEnd.atZone(ZoneOffset.UTC).toLocalDate();
        for (JsonElement e : availabilities) {
            JsonObject a = e.getAsJsonObject();
            if (!Rows.bool(a, "isAvailable")) {
                continue;
            }
            String availabilityClass = Rows.str(a, "classId");
            if (classId != null && availabilityClass != null && !availabilityClass.equalsIgnoreCase(classId)) {
                continue;
            }
            LocalDate first = date(Rows.str(a, "date"));
            LocalTime from = time(Rows.str(a, "startTime"));
            LocalTime to = time(Rows.str(a, "endTime"));
            if (first == null && Rows.str(a, "dayOfWeek") != null && Rows.str(day, "start") != null) {
                LocalDate start = Dates.parse(Rows.str(day, "start")).atZone(ZoneOffset.UTC).toLocalDate();
                DayOfWeek wanted = DayOfWeek.valueOf(Rows.str(a, "dayOfWeek").toUpperCase(Locale.ROOT));
                first = start;
                while (first.getDayOfWeek() != wanted) {
                    first = first.plusDays(1);
                }
            }
            if (first == null || from == null || to == null) {
                continue;
            }
            for (LocalDate d = first; d != null; d = weekly && lastDay != null && !d.plusWeeks(1).isAfter(lastDay) ? d.plusWeeks(1) : null) {
                int endMinute = to.toSecondOfDay() / 60;
                for (int m = from.toSecondOfDay() / 60; m + minutes <= endMinute; m += minutes) {
                    out.add(d.atStartOfDay().plusMinutes(m).toInstant(ZoneOffset.UTC));
                }
            }
        }
        out.sort(null);
        return out;
    }

    private static JsonObject slot(Instant start, String hostId, String hostName, JsonObject appointment) {
        JsonObject s = new JsonObject();
        s.addProperty("start", start == null ? null : Dates.format(start));
        s.addProperty("hostId", hostId);
        s.addProperty("hostName", hostName);
        s.addProperty("position", (String) null);
        int bookingId = 0;
        if (appointment != null) {
            try {
                bookingId = Integer.parseInt(Rows.str(appointment, "id"));
            } catch (NumberFormatException e) {
                bookingId = -1;
            }
        }
        s.addProperty("bookingId", bookingId);
        s.addProperty("pupilName", appointment == null ? null : Rows.str(appointment, "pupilName"));
        return s;
    }

    /**
     * Query classId, pupilId, pupilMasterDataId, from (a date), days: the host's slots from that
     * day on, booked (bookingId, pupil) or free, with the nearest earlier and later days that
     * have slots.
     */
    private Reply slots(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        String hostId = call.arg(2);
        JsonObject h = hostRow(day, hostId);
        int minutes = h == null ? 0 : Rows.get(h, "slotMinutes").getAsInt();
        String classId = call.query("classId");
        JsonObject pupil = classId == null ? pupilOf(call, call.query("pupilId"), call.query("pupilMasterDataId")) : null;
        if (pupil != null) {
            classId = Rows.str(pupil, "classId");
        }
        List<Instant> starts = h == null ? new ArrayList<>()
                : slotStarts(day, Rows.get(h, "availabilities").getAsJsonArray(), minutes, classId);
        return Reply.ok(slotAnswer(day, hostId, minutes, starts, call.query("from"), call.query("days"), null, true));
    }

    /** Query from, to; body {slotMinutes, availabilities}: the slots those availabilities would give (all free). */
    private Reply preview(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject body = call.bodyObject();
        int minutes = Rows.get(body, "slotMinutes").isJsonPrimitive() ? Rows.get(body, "slotMinutes").getAsInt() : 0;
        JsonArray availabilities = Rows.get(body, "availabilities").isJsonArray() ? Rows.get(body, "availabilities").getAsJsonArray() : new JsonArray();
        List<Instant> starts = slotStarts(day, availabilities, minutes, null);
        return Reply.ok(slotAnswer(day, call.arg(2), minutes, starts, call.query("from"), null, call.query("to"), false));
    }

    private JsonObject slotAnswer(JsonObject day, String hostId, int minutes, List<Instant> starts, String fromText,
                                  String daysText, String toText, boolean withBookings) {
        LocalDate from = date(fromText);
        boolean upcoming = from == null && daysText == null && toText == null;
        if (upcoming) {
            // Neither day nor window asked: all the slots the consultation day has from now on.
            from = LocalDate.now(ZoneOffset.UTC);
        }
        if (from == null && !starts.isEmpty()) {
            from = starts.get(0).atZone(ZoneOffset.UTC).toLocalDate();
        }
        LocalDate until = null;
        if (toText != null && date(toText) != null) {
            until = date(toText).plusDays(1);
        } else if (!upcoming) {
            int days = daysText == null ? 1 : Math.max(1, Integer.parseInt(daysText));
            until = from == null ? null : from.plusDays(days);
        }
        TreeMap<Instant, JsonObject> booked = new TreeMap<>();
        if (withBookings) {
            for (JsonObject a : appointmentsOf(day, hostId)) {
                Instant s = Dates.parse(Rows.str(a, "start"));
                if (s != null) {
                    booked.put(s, a);
                }
            }
        }
        String hostName = userName(hostId);
        JsonArray slots = new JsonArray();
        String previous = null;
        String next = null;
        for (Instant s : starts) {
            LocalDate d = s.atZone(ZoneOffset.UTC).toLocalDate();
            if (from != null && d.isBefore(from)) {
                previous = Dates.format(d.atStartOfDay().toInstant(ZoneOffset.UTC));
            } else if (until != null && !d.isBefore(until)) {
                if (next == null) {
                    next = Dates.format(d.atStartOfDay().toInstant(ZoneOffset.UTC));
                }
            } else if (!upcoming || s.isAfter(Instant.now())) {
                slots.add(slot(s, hostId, hostName, booked.get(s)));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("slotMinutes", minutes);
        out.add("slots", slots);
        out.addProperty("start", from == null ? null : Dates.format(from.atStartOfDay().toInstant(ZoneOffset.UTC)));
        out.addProperty("previousDate", previous);
        out.addProperty("nextDate", next);
        return out;
    }

    // ---- appointments ----

    /**
     * The pupil a booking is for, by id or by master data id, among the pupils the caller sees
     * (a parent's own children); null when there is none.
     */
    private JsonObject pupilOf(Call call, String pupilId, String pupilMasterDataId) {
        for (JsonObject p : store.liveRows("Pupils")) {
            if ((pupilId != null && Rows.is(p, "id", pupilId))
                    || (pupilId == null && pupilMasterDataId != null && Rows.is(p, "pupilMasterDataId", pupilMasterDataId))) {
                if (Visibility.in(call.visibility().pupilIds, Rows.str(p, "id"))) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Checks a booking of start with the host; null when it may be made, else the error reply. */
    private Reply checkBooking(Call call, JsonObject day, JsonObject h, Instant start, String pupilId, String classId, String exceptId) {
        boolean isHost = h != null && Rows.is(h, "userId", call.userId());
        if (!isHost && !leads(call, day)) {
            if (pupilId == null || !Visibility.in(call.visibility().childIds, pupilId)) {
                return Reply.error(403, "you_do_not_have_access_to_appointment");
            }
            Instant now = Instant.now();
            Instant opens = Dates.parse(Rows.str(day, "bookingStart"));
            Instant closes = Dates.parse(Rows.str(day, "bookingDeadline"));
            if ((opens != null && now.isBefore(opens)) || (closes != null && now.isAfter(closes))) {
                return Reply.error(400, "booking_closed");
            }
        } else if (pupilId != null && !Visibility.in(call.visibility().pupilIds, pupilId)) {
            return Reply.error(403, "you_do_not_have_access_to_appointment");
        }
        if (h == null || start == null) {
            return Reply.error(400, "not_available_slot");
        }
        JsonObject pupil = pupilId == null ? null : store.find("Pupils", pupilId);
        String pupilClass = pupil != null ? Rows.str(pupil, "classId") : classId;
        if (pupilClass != null && !invited(day, pupilClass)) {
            return Reply.error(403, "you_do_not_have_access_to_appointment");
        }
        int minutes = Rows.get(h, "slotMinutes").getAsInt();
        if (!slotStarts(day, Rows.get(h, "availabilities").getAsJsonArray(), minutes, pupilClass).contains(start)) {
            return Reply.error(400, "not_available_slot");
        }
        for (JsonObject a : appointmentsOf(day, Rows.str(h, "userId"))) {
            if (start.equals(Dates.parse(Rows.str(a, "start"))) && !Rows.is(a, "id", exceptId)) {
                return Reply.error(409, "slot_already_booked");
            }
        }
        return null;
    }

    private String nextAppointmentId() {
        int max = 0;
        for (JsonObject a : store.rows(APPOINTMENTS)) {
            try {
                max = Math.max(max, Integer.parseInt(Rows.str(a, "id")));
            } catch (NumberFormatException ignored) {
                // not a booking number
            }
        }
        return Integer.toString(max + 1);
    }

    /** Body {hostId, classId, pupilId, pupilMasterDataId, start, durationMinutes}. */
    private Reply createAppointment(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "consultation_does_not_exist");
        }
        JsonObject body = call.bodyObject();
        String hostId = Rows.str(body, "hostId");
        String pupilId = Rows.str(body, "pupilId");
        if (pupilId == null && Rows.str(body, "pupilMasterDataId") != null) {
            JsonObject known = pupilOf(call, null, Rows.str(body, "pupilMasterDataId"));
            pupilId = known == null ? null : Rows.str(known, "id");
        }
        Instant start = Dates.parse(Rows.str(body, "start"));
        synchronized (store) {
            JsonObject h = hostRow(day, hostId);
            Reply refused = checkBooking(call, day, h, start, pupilId, Rows.str(body, "classId"), null);
            if (refused != null) {
                return refused;
            }
            int minutes = Rows.get(h, "slotMinutes").getAsInt();
            int duration = Rows.get(body, "durationMinutes").isJsonPrimitive() ? Rows.get(body, "durationMinutes").getAsInt() : minutes;
            if (duration <= 0 || duration % minutes != 0) {
                return Reply.error(400, "appointment_duration_error");
            }
            JsonObject pupil = pupilId == null ? null : store.find("Pupils", pupilId);
            JsonObject c = store.find("SchoolClasses", pupil != null ? Rows.str(pupil, "classId") : Rows.str(body, "classId"));
            JsonObject row = new JsonObject();
            row.addProperty("id", nextAppointmentId());
            row.addProperty("schoolId", Rows.str(day, "schoolId"));
            row.addProperty("consultationId", dayId(day));
            row.addProperty("title", Rows.str(day, "title"));
            row.addProperty("hostId", hostId);
            row.addProperty("hostName", userName(hostId));
            row.addProperty("classId", c == null ? Rows.str(body, "classId") : Rows.str(c, "id"));
            row.addProperty("classNames", c == null ? null : Rows.str(c, "name"));
            row.addProperty("pupilId", pupilId);
            row.addProperty("pupilMasterDataId", pupil != null ? Rows.str(pupil, "pupilMasterDataId") : Rows.str(body, "pupilMasterDataId"));
            row.addProperty("pupilName", pupil == null ? null : (Rows.str(pupil, "firstName") + " " + Rows.str(pupil, "lastName")).trim());
            row.addProperty("userNames", userName(call.userId()));
            row.addProperty("hostsInfo", Rows.str(day, "hostsInfo"));
            row.addProperty("inviteesInfo", Rows.str(day, "inviteesInfo"));
            row.addProperty("start", Dates.format(start));
            row.addProperty("end", Dates.format(start.plusSeconds(60L * duration)));
            row.addProperty("durationMinutes", duration);
            row.addProperty("online", Rows.get(body, "online").isJsonPrimitive() ? Rows.bool(body, "online") : Rows.bool(day, "online"));
            row.addProperty("createdBy", call.userId());
            store.insert(APPOINTMENTS, row);
            JsonObject change = new JsonObject();
            change.addProperty("appointmentsCount", appointmentsOf(day, null).size());
            store.update(DAYS, Rows.str(day, "id"), change);
        }
        return Reply.empty(201);
    }

    private JsonObject appointment(Call call, JsonObject day) {
        JsonObject a = store.find(APPOINTMENTS, call.arg(2));
        if (a == null || Rows.deleted(a) || !Rows.is(a, "consultationId", dayId(day))) {
            return null;
        }
        boolean mine = Rows.is(a, "createdBy", call.userId()) || Rows.is(a, "hostId", call.userId())
                || Visibility.in(call.visibility().childIds, Rows.str(a, "pupilId")) || leads(call, day);
        return mine ? a : null;
    }

    /** Body as for creating: moves the appointment to another free slot of the host. */
    private Reply moveAppointment(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "consultation_does_not_exist");
        }
        synchronized (store) {
            JsonObject a = appointment(call, day);
            if (a == null) {
                return Reply.error(404, "appointment_does_not_exist");
            }
            JsonObject body = call.bodyObject();
            String hostId = Rows.str(body, "hostId") != null ? Rows.str(body, "hostId") : Rows.str(a, "hostId");
            Instant start = Dates.parse(Rows.str(body, "start") != null ? Rows.str(body, "start") : Rows.str(a, "start"));
            JsonObject h = hostRow(day, hostId);
            Reply refused = checkBooking(call, day, h, start, Rows.str(a, "pupilId"), Rows.str(a, "classId"), Rows.str(a, "id"));
            if (refused != null) {
                return refused;
            }
            int duration = Rows.get(body, "durationMinutes").isJsonPrimitive() ? Rows.get(body, "durationMinutes").getAsInt()
                    : Rows.get(a, "durationMinutes").getAsInt();
            JsonObject change = new JsonObject();
            change.addProperty("hostId", hostId);
            change.addProperty("hostName", userName(hostId));
            change.addProperty("start", Dates.format(start));
            change.addProperty("end", Dates.format(start.plusSeconds(60L * duration)));
            change.addProperty("durationMinutes", duration);
            if (Rows.get(body, "online").isJsonPrimitive()) {
                change.addProperty("online", Rows.bool(body, "online"));
            }
            // The app reads a body from a successful move: the appointment as stored.
            return Reply.ok(store.update(APPOINTMENTS, Rows.str(a, "id"), change));
        }
    }

    private Reply cancelAppointment(Call call) {
        JsonObject day = day(call);
        if (day == null) {
            return Reply.error(404, "consultation_does_not_exist");
        }
        synchronized (store) {
            JsonObject a = appointment(call, day);
            if (a == null) {
                return Reply.error(404, "appointment_does_not_exist");
            }
            store.delete(APPOINTMENTS, Rows.str(a, "id"));
            JsonObject change = new JsonObject();
            change.addProperty("appointmentsCount", appointmentsOf(day, null).size());
            store.update(DAYS, Rows.str(day, "id"), change);
        }
        return Reply.empty(204);
    }

    private Reply videoRoom(Call call) {
        JsonObject day = day(call);
        JsonObject a = day == null ? null : appointment(call, day);
        if (a == null) {
            return Reply.error(404, "appointment_does_not_exist");
        }
        if (!Rows.bool(a, "online") && !Rows.bool(day, "online")) {
            return Reply.error(400, "not_online");
        }
        JsonObject out = new JsonObject();
        out.addProperty("roomLink", server.baseUrl() + "api/video/rooms/appointment-" + Rows.str(a, "id"));
        return Reply.ok(out);
    }

    /**
     * The page a room link opens: a plain stand-in room (no call is made); an appointment's room
     * only while the appointment stands.
     */
    private Reply videoRoomPage(Call call) {
        String room = call.arg(0);
        String prefix = "appointment-";
        if (room.startsWith(prefix)) {
            JsonObject a = store.find(APPOINTMENTS, room.substring(prefix.length()));
            if (a == null || Rows.deleted(a)) {
                return Reply.error(404, "appointment_does_not_exist");
            }
        }
        return Reply.bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + room + "</title></head><body><h1>"
                + room + "</h1><p>A stand-in video room: no call is made.</p></body></html>", "text/html; charset=utf-8");
    }
}
