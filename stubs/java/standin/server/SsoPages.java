// Stand-in for the app's backend (test and local-run only): the sign-in pages of the SSO providers
// (Untis, Bildungsportal, Univention) and their school searches. No outside sign-in system runs
// here: a provider account is an _SsoIdentities row, a provider's school an _SsoSchools row.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * The pages the app opens in its web view for an SSO sign-up or login ({@code /sso/{provider}/login}
 * with the app's new id, {@code /sso/{provider}/register} with its new token): a form for the
 * provider account (login and password of an _SsoIdentities row of that provider). A login binds the
 * id to the identity's user (_SsoSessions, which the app's loginWithSso redeems); a sign-up keeps the
 * identity's data under the token (_SsoRegistrations, read through "Sso/{id}/Registration"), and the
 * registration with {@code ?ssoToken=} then links the identity to the new account. Success ends on
 * {@code /sso/{provider}/sso-success}, the address the app's web view waits for. The account's
 * other REST path, its removal, is routed here too ({@link RegistrationApis#removeAccount}).
 */
final class SsoPages {

    static final String IDENTITIES = "_SsoIdentities";
    static final String SESSIONS = "_SsoSessions";
    static final String REGISTRATIONS = "_SsoRegistrations";
    static final String SCHOOLS = "_SsoSchools";

    private final DataStore store;

    SsoPages(StandInServer server, RestRoutes routes) {
        this.store = server.store;
        routes.open("GET", "Sso/Untis/Schools", c -> schools(c, "untis"));
        routes.open("GET", "Sso/Univention/Schools", c -> schools(c, "univention"));
        routes.add("POST", "Users/RemoveAccount", server.customApis.registration::removeAccount);
    }

    /** Query search: the provider's schools whose name or town holds the text. */
    private Reply schools(Call call, String provider) {
        String text = call.query("search") == null ? "" : call.query("search").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject s : store.liveRows(SCHOOLS)) {
            String name = String.valueOf(Rows.str(s, "name")).toLowerCase(Locale.ROOT);
            String city = String.valueOf(Rows.str(s, "city")).toLowerCase(Locale.ROOT);
            if (Rows.is(s, "provider", provider) && (name.contains(text) || city.contains(text))) {
                JsonObject school = s.deepCopy();
                school.remove("provider");
                out.add(school);
            }
        }
        return Reply.ok(out);
    }

    /** GET shows the provider's form, POST signs in with it: {@code /sso/{provider}/{login|register|sso-success}}. */
    Reply page(String method, String path, Map<String, String> query, String rawBody) {
        String[] parts = path.split("/");
        if (parts.length != 4) {
            return Reply.error(404, "not_found");
        }
        String provider = parts[2].toLowerCase(Locale.ROOT);
        String action = parts[3].toLowerCase(Locale.ROOT);
        if (action.equals("sso-success")) {
            return html("Signed in", "<p>You are signed in. The app goes on.</p>");
        }
        boolean register = action.equals("register");
        String id = register ? query.get("token") : query.containsKey("ssoId") ? query.get("ssoId") : query.get("id");
        if (id == null || id.isEmpty() || !register && !action.equals("login")) {
            return Reply.error(404, "not_found");
        }
        String error = "";
        if (method.equals("POST")) {
            Map<String, String> form = StandInServer.parseQuery(rawBody);
            JsonObject identity = identity(provider, form.get("login"), form.get("password"));
            if (identity != null) {
                JsonObject row = new JsonObject();
                row.addProperty("ssoId", id);
                row.addProperty("identityId", Rows.str(identity, "id"));
                if (register) {
                    for (String field : new String[]{"email", "firstName", "lastName", "title"}) {
                        row.addProperty(field, Rows.str(identity, field));
                    }
                    row.addProperty("ssoType", provider);
                    row.addProperty("isDummyEmail", Rows.bool(identity, "isDummyEmail"));
                    store.insert(REGISTRATIONS, row);
                } else {
                    row.addProperty("userId", Rows.str(identity, "userId"));
                    store.insert(SESSIONS, row);
                }
                String success = "/sso/" + provider + "/sso-success";
                return html("Signed in", "<meta http-equiv=\"refresh\" content=\"0; url=" + success + "\">"
                        + "<p><a id=\"success\" href=\"" + success + "\">Continue</a></p>");
            }
            error = "<p id=\"error\">Wrong login or password.</p>";
        }
        return html("Sign in with " + provider, error + "<form method=\"post\">"
                + "<input name=\"login\" placeholder=\"Login\"><input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    private JsonObject identity(String provider, String login, String password) {
        for (JsonObject r : store.liveRows(IDENTITIES)) {
            if (Rows.is(r, "provider", provider) && Rows.is(r, "login", login) && password != null
                    && password.equals(Rows.str(r, "password"))) {
                return r;
            }
        }
        return null;
    }

    /** The user an SSO login id was bound to by the provider's page; null when none. */
    String userOfLogin(String ssoId) {
        for (JsonObject r : store.liveRows(SESSIONS)) {
            if (Rows.is(r, "ssoId", ssoId)) {
                return Rows.str(r, "userId");
            }
        }
        return null;
    }

    /** The account registered with an SSO token now owns the token's identity, and the token signs it in. */
    void linkRegistration(String token, String userId) {
        for (JsonObject r : store.liveRows(REGISTRATIONS)) {
            if (token != null && Rows.is(r, "ssoId", token)) {
                JsonObject change = new JsonObject();
                change.addProperty("userId", userId);
                store.update(IDENTITIES, Rows.str(r, "identityId"), change);
                JsonObject session = new JsonObject();
                session.addProperty("ssoId", token);
                session.addProperty("identityId", Rows.str(r, "identityId"));
                session.addProperty("userId", userId);
                store.insert(SESSIONS, session);
            }
        }
    }

    private static Reply html(String title, String body) {
        return Reply.bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
    }
}
