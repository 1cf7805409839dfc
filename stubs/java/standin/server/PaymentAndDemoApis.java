// Stand-in for the app's backend (test and local-run only): payment requests of messages (no
// payment provider runs here: payments are recorded as the data holds them) and demo classes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;

/**
 * Payment requests are PaymentRequests rows (one per payment message: messageId, organizationId,
 * reason, amount, currency ...), their members PaymentRequestMembers rows (one per pupil:
 * externalKey = pupil id, dueAmount, paidAmount). The sender closes and reopens a request.
 *
 * <p>A demo class is a trial: the server makes a demo teacher account with a demo school and class
 * on the "Demo" plan whose trial ends in 30 days (purchasedUntil), and mails the sign-in
 * data (kept in the outbox). Nothing here grants a paid plan.
 */
final class PaymentAndDemoApis {

    private final StandInServer server;
    private final DataStore store;
    private final SecureRandom random = new SecureRandom();

    PaymentAndDemoApis(StandInServer server, CustomApis apis, RestRoutes routes) {
        this.server = server;
        this.store = server.store;
        routes.add("GET", "PaymentRequests/{MESSAGE_ID}", this::requestForTeacher);
        routes.add("GET", "PaymentRequests/{MESSAGE_ID}/Member/{PUPIL_ID}", this::requestForParent);
        routes.add("POST", "PaymentRequests/{PAYMENT_REQUEST_ID}/Close", c -> close(c, true));
        routes.add("POST", "PaymentRequests/{PAYMENT_REQUEST_ID}/Reopen", c -> close(c, false));
        apis.register("changePaymentStatusRequest", false, this::changeMemberStatus, "PUT", "POST");
        apis.register("createDemoClassApi", true, this::createDemoClass, "GET", "POST");
        apis.register("resendDemoEmailApi", true, this::resendDemoEmail, "GET", "POST");
    }

    // ---- payments ----

    /** The payment request of a message (by messageId, or by its own id). */
    private JsonObject request(String id) {
        for (JsonObject r : store.liveRows("PaymentRequests")) {
            if (Rows.is(r, "messageId", id) || Rows.is(r, "id", id)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject answer(JsonObject request, JsonObject member) {
        JsonObject out = request.deepCopy();
        double due = 0;
        double paid = 0;
        for (JsonObject m : store.liveRows("PaymentRequestMembers")) {
            if (Rows.is(m, "paymentRequestId", Rows.str(request, "id")) && (member == null || Rows.is(m, "id", Rows.str(member, "id")))) {
                due += number(m, "dueAmount");
                paid += number(m, "paidAmount");
            }
        }
        Rows.put(out, "dueAmount", due);
        Rows.put(out, "paidAmount", paid);
        Rows.put(out, "memberExternalKey", member == null ? null : Rows.str(member, "externalKey"));
        Rows.put(out, "reference", member == null ? null : Rows.str(member, "referenceNumber"));
        if (!Rows.get(out, "paymentMethods").isJsonArray()) {
            JsonArray methods = new JsonArray();
            for (JsonObject method : store.liveRows("PaymentMethods")) {
                if (Rows.is(method, "organizationId", Rows.str(request, "organizationId"))) {
                    JsonObject option = new JsonObject();
                    option.addProperty("paymentMethod", Rows.str(method, "paymentMethod") != null
                            ? Rows.str(method, "paymentMethod") : Rows.str(method, "name"));
                    option.addProperty("isActive", Rows.key(method, "isActive") == null || Rows.bool(method, "isActive"));
                    methods.add(option);
                }
            }
            Rows.put(out, "paymentMethods", methods);
        }
        if (Rows.key(out, "isClosed") == null) {
            Rows.put(out, "isClosed", false);
        }
        return out;
    }

    private static double number(JsonObject row, String field) {
        JsonElement e = Rows.get(row, field);
        try {
            return e.isJsonPrimitive() ? e.getAsDouble() : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Query organizationId. The sender's (or a teacher's) view: all members summed. */
    private Reply requestForTeacher(Call call) {
        JsonObject request = request(call.arg(0));
        String org = call.query("organizationId");
        if (request == null || (org != null && !Rows.is(request, "organizationId", org))) {
            return Reply.error(404, "not_found");
        }
        JsonObject message = store.find("Messages", Rows.str(request, "messageId"));
        if (message == null || !call.visibility().sees("Messages", message, null)
                || !Visibility.in(call.visibility().teacherClassIds, Rows.str(message, "schoolClassId"))
                        && !Rows.is(message, "createdBy", call.userId())) {
            return Reply.error(403, "not_access");
        }
        return Reply.ok(answer(request, null));
    }

    /** A parent's view for one child. */
    private Reply requestForParent(Call call) {
        JsonObject request = request(call.arg(0));
        String pupilId = call.arg(1);
        if (request == null) {
            return Reply.error(404, "not_found");
        }
        if (!Visibility.in(call.visibility().pupilIds, pupilId)) {
            return Reply.error(403, "not_access");
        }
        for (JsonObject m : store.liveRows("PaymentRequestMembers")) {
            if (Rows.is(m, "paymentRequestId", Rows.str(request, "id")) && Rows.is(m, "externalKey", pupilId)) {
                return Reply.ok(answer(request, m));
            }
        }
        return Reply.error(404, "not_found");
    }

    private Reply close(Call call, boolean closed) {
        JsonObject request = request(call.arg(0));
        if (request == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject message = store.find("Messages", Rows.str(request, "messageId"));
        if (message == null || !(Rows.is(message, "createdBy", call.userId())
                || Visibility.in(call.visibility().teacherClassIds, Rows.str(message, "schoolClassId")))) {
            return Reply.error(403, "not_access");
        }
        JsonObject change = new JsonObject();
        change.addProperty("isClosed", closed);
        store.update("PaymentRequests", Rows.str(request, "id"), change);
        JsonObject messageChange = new JsonObject();
        messageChange.addProperty("paymentClosed", closed);
        store.update("Messages", Rows.str(message, "id"), messageChange);
        return Reply.empty(204);
    }

    /**
     * Arguments: payment request id, pupil id. Body: paidAmount (and currency), or status "Open"
     * to set the member back to nothing paid. Only the sender or a teacher of the message's class
     * records payments. The status follows the amounts: nothing paid = Open, less than due =
     * PartiallyPaid, the whole due amount = Paid.
     */
    private Reply changeMemberStatus(Call call) {
        JsonObject request = request(call.arg(0));
        if (request == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject message = store.find("Messages", Rows.str(request, "messageId"));
        if (message == null || !(Rows.is(message, "createdBy", call.userId())
                || Visibility.in(call.visibility().teacherClassIds, Rows.str(message, "schoolClassId")))) {
            return Reply.error(403, "not_access");
        }
        if (Rows.key(request, "isClosed") != null && Rows.bool(request, "isClosed")) {
            return Reply.error(400, "payment_closed");
        }
        JsonObject member = null;
        for (JsonObject m : store.liveRows("PaymentRequestMembers")) {
            if (Rows.is(m, "paymentRequestId", Rows.str(request, "id")) && Rows.is(m, "externalKey", call.arg(1))) {
                member = m;
            }
        }
        if (member == null) {
            return Reply.error(404, "not_found");
        }
        JsonObject body = call.bodyObject();
        String currency = Rows.str(body, "currency");
        if (currency != null && Rows.str(member, "currency") != null && !Rows.is(member, "currency", currency)) {
            return Reply.error(400, "currency_mismatch");
        }
        double paid = "Open".equalsIgnoreCase(Rows.str(body, "status")) ? 0 : number(body, "paidAmount");
        double due = number(member, "dueAmount");
        if (paid < 0 || paid > due) {
            return Reply.error(400, "invalid_amount");
        }
        JsonObject change = new JsonObject();
        change.addProperty("paidAmount", paid);
        change.addProperty("status", paid <= 0 ? "Open" : paid < due ? "PartiallyPaid" : "Paid");
        store.update("PaymentRequestMembers", Rows.str(member, "id"), change);
        return Reply.empty(204);
    }

    // ---- demo classes ----

    /** Arguments: e-mail, application type, language. Answers the demo class id (a JSON string). */
    private Reply createDemoClass(Call call) {
        String email = call.arg(0);
        if (email == null || !email.contains("@")) {
            return Reply.error(400, "invalid_email");
        }
        if (server.account(email) != null) {
            return Reply.error(400, "['Email.used']");
        }
        String language = call.arg(2) == null ? "en" : call.arg(2);
        synchronized (store) {
            String trialEnd = Dates.format(Instant.now().plus(Duration.ofDays(30)));
            JsonObject school = new JsonObject();
            school.addProperty("name", "Demo school");
            school.addProperty("applicationType", call.arg(1) == null ? CustomApis.appType(call) : call.arg(1));
            school.addProperty("purchasedFeature", "Demo");
            school.addProperty("purchasedUntil", trialEnd);
            school.addProperty("isSchoolValid", false);
            school.addProperty("isTestOrganization", true);
            school.addProperty("schoolOrganizationType", "EDUCATION");
            String schoolId = Rows.str(store.insert("Schools", school), "id");
            JsonObject user = new JsonObject();
            user.addProperty("email", email.trim());
            user.addProperty("firstName", "Demo");
            user.addProperty("lastName", "Teacher");
            user.addProperty("actorType", "TEACHER");
            user.addProperty("appLanguageCode", language);
            user.addProperty("languageCode", language);
            user.addProperty("isDemoAccount", true);
            String userId = Rows.str(store.insert("Users", user), "id");
            JsonObject c = new JsonObject();
            c.addProperty("name", "Demo class");
            c.addProperty("schoolId", schoolId);
            c.addProperty("schoolName", "Demo school");
            JsonArray teachers = new JsonArray();
            teachers.add(userId);
            c.add("teachersUserIds", teachers);
            c.addProperty("purchasedFeature", "Demo");
            c.addProperty("purchasedUntil", trialEnd);
            c.addProperty("applicationType", Rows.str(school, "applicationType"));
            c.addProperty("organizationEmployeesType", "Teachers");
            c.addProperty("organizationParticipantsType", "Pupils");
            c.addProperty("isTeamClass", false);
            String classId = Rows.str(store.insert("SchoolClasses", c), "id");
            JsonObject teacher = new JsonObject();
            teacher.addProperty("userId", userId);
            teacher.addProperty("schoolId", schoolId);
            teacher.addProperty("firstName", "Demo");
            teacher.addProperty("lastName", "Teacher");
            JsonArray classes = new JsonArray();
            classes.add(classId);
            teacher.add("classes", classes);
            String teacherId = Rows.str(store.insert("Teachers", teacher), "id");
            JsonObject ttc = new JsonObject();
            ttc.addProperty("teacherId", teacherId);
            ttc.addProperty("teacherUserId", userId);
            ttc.addProperty("classId", classId);
            ttc.addProperty("teacherRole", "Admin");
            ttc.addProperty("firstName", "Demo");
            ttc.addProperty("lastName", "Teacher");
            store.insert("TeacherToClasses", ttc);
            String password = Long.toString(100000 + random.nextInt(900000)) + "demo";
            JsonObject account = new JsonObject();
            account.addProperty("email", email.trim());
            account.addProperty("password", password);
            account.addProperty("userId", userId);
            account.addProperty("demoClassId", classId);
            JsonArray roles = new JsonArray();
            roles.add(Visibility.TEACHER);
            account.add("roles", roles);
            store.insert(StandInServer.ACCOUNTS, account);
            mailDemo(email.trim(), password);
            return Reply.ok(classId);
        }
    }

    private void mailDemo(String email, String password) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("kind", "demo_class");
        mail.addProperty("text", password);
        store.insert(CustomApis.OUTBOX, mail);
    }

    /** Argument: the demo class id. Sends the sign-in mail again. */
    private Reply resendDemoEmail(Call call) {
        for (JsonObject account : store.liveRows(StandInServer.ACCOUNTS)) {
            if (Rows.is(account, "demoClassId", call.arg(0))) {
                mailDemo(Rows.str(account, "email"), Rows.str(account, "password"));
                return Reply.done();
            }
        }
        return Reply.error(404, "not_found");
    }
}
